package com.ford.syncV4.proxy.rpc.enums;

/** Stand-in (head-unit proxy library, not served): whether the head unit plays the app's audio. */
public enum AudioStreamingState {
    AUDIBLE, NOT_AUDIBLE
}
