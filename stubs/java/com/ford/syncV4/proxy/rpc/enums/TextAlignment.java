package com.ford.syncV4.proxy.rpc.enums;

/** Stand-in (head-unit proxy library, not served): alignment of shown text. */
public enum TextAlignment {
    CENTERED
}
