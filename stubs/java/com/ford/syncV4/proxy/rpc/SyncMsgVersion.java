package com.ford.syncV4.proxy.rpc;

/** Stand-in (head-unit proxy library, not served): protocol version; the app passes null. */
public class SyncMsgVersion {
}
