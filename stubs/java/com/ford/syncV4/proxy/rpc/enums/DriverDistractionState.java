package com.ford.syncV4.proxy.rpc.enums;

/** Stand-in (head-unit proxy library, not served): whether the car is being driven. */
public enum DriverDistractionState {
    DD_ON, DD_OFF
}
