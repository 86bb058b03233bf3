package com.ford.syncV4.exception;

/**
 * Stand-in for the head-unit proxy library's exception (not served; the head unit is a device).
 */
public class SyncException extends Exception {
    private final SyncExceptionCause syncExceptionCause;

    public SyncException(String message, SyncExceptionCause syncExceptionCause) {
        super(message);
        this.syncExceptionCause = syncExceptionCause;
    }

    public SyncExceptionCause getSyncExceptionCause() {
        return syncExceptionCause;
    }
}
