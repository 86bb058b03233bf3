package com.ford.syncV4.proxy.rpc.enums;

/** Stand-in (head-unit proxy library, not served): the kind of a speech chunk. */
public enum SpeechCapabilities {
    TEXT
}
