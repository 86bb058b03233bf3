package com.ford.syncV4.proxy.rpc.enums;

/** Stand-in (head-unit proxy library, not served): how far the app is in front on the head unit. */
public enum HMILevel {
    HMI_FULL, HMI_LIMITED, HMI_BACKGROUND, HMI_NONE
}
