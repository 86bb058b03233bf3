package com.ford.syncV4.proxy.rpc;

import com.ford.syncV4.proxy.rpc.enums.DriverDistractionState;

/** Stand-in (head-unit proxy library, not served): notification: the driver-distraction state changed. */
public class OnDriverDistraction {
    private DriverDistractionState state;

    public DriverDistractionState getState() {
        return state;
    }

    public void setState(DriverDistractionState state) {
        this.state = state;
    }
}
