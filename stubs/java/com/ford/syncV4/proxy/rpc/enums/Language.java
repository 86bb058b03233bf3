package com.ford.syncV4.proxy.rpc.enums;

/** Stand-in (head-unit proxy library, not served): a head-unit language; names read as locales ("EN_GB"). */
public enum Language {
    EN_GB, DE_DE
}
