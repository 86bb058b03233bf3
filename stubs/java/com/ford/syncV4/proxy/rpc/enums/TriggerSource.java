package com.ford.syncV4.proxy.rpc.enums;

/** Stand-in (head-unit proxy library, not served): how a command or choice was made. */
public enum TriggerSource {
    TS_MENU
}
