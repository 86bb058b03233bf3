package com.ford.syncV4.proxy.rpc.enums;

/** Stand-in (head-unit proxy library, not served): how the driver answers an interaction. */
public enum InteractionMode {
    MANUAL_ONLY, BOTH
}
