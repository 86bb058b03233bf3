package com.ford.syncV4.proxy.rpc.enums;

/** Stand-in (head-unit proxy library, not served): where an image comes from. */
public enum ImageType {
    STATIC
}
