package com.ford.syncV4.proxy.rpc.enums;

/** Stand-in (head-unit proxy library, not served): what the head unit is showing. */
public enum SystemContext {
    SYSCTXT_MAIN, SYSCTXT_VRSESSION, SYSCTXT_MENU
}
