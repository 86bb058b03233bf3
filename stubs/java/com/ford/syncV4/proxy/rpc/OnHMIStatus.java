/*
 * Unlike this stub's plain fields, the library's class extends RPCNotification.
 */
package com.ford.syncV4.proxy.rpc;

import com.ford.syncV4.proxy.rpc.enums.AudioStreamingState;
import com.ford.syncV4.proxy.rpc.enums.HMILevel;
import com.ford.syncV4.proxy.rpc.enums.SystemContext;

/** Stand-in (head-unit proxy library, not served): notification: the app's state on the head unit. */
public class OnHMIStatus {
    private SystemContext systemContext;
    private AudioStreamingState audioStreamingState;
    private HMILevel hmiLevel;

    public SystemContext getSystemContext() {
        return systemContext;
    }

    public void setSystemContext(SystemContext systemContext) {
        this.systemContext = systemContext;
    }

    public AudioStreamingState getAudioStreamingState() {
        return audioStreamingState;
    }

    public void setAudioStreamingState(AudioStreamingState audioStreamingState) {
        this.audioStreamingState = audioStreamingState;
    }

    public HMILevel getHmiLevel() {
        return hmiLevel;
    }

    public void setHmiLevel(HMILevel hmiLevel) {
        this.hmiLevel = hmiLevel;
    }
}
