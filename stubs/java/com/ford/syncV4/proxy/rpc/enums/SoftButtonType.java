package com.ford.syncV4.proxy.rpc.enums;

/** Stand-in (head-unit proxy library, not served): what a soft button shows. */
public enum SoftButtonType {
    SBT_BOTH
}
