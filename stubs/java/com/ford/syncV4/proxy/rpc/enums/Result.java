package com.ford.syncV4.proxy.rpc.enums;

/** Stand-in (head-unit proxy library, not served): a response's result. */
public enum Result {
    SUCCESS
}
