package com.ford.syncV4.exception;

/** Stand-in (head-unit proxy library, not served): why the proxy closed. */
public enum SyncExceptionCause {
    SYNC_PROXY_CYCLED, BLUETOOTH_DISABLED
}
