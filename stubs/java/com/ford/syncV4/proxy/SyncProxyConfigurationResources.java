package com.ford.syncV4.proxy;

/** Stand-in (head-unit proxy library, not served): proxy settings; the app passes null. */
public class SyncProxyConfigurationResources {
}
