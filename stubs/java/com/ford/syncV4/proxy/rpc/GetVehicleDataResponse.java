package com.ford.syncV4.proxy.rpc;

import com.ford.syncV4.proxy.rpc.enums.Result;

/** Stand-in (head-unit proxy library, not served): the head unit's answer to getvehicledata. */
public class GetVehicleDataResponse {
    private Result resultCode;
    private GPSData gps;

    public Result getResultCode() {
        return resultCode;
    }

    public void setResultCode(Result resultCode) {
        this.resultCode = resultCode;
    }

    public GPSData getGps() {
        return gps;
    }

    public void setGps(GPSData gps) {
        this.gps = gps;
    }
}
