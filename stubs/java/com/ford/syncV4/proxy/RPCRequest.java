package com.ford.syncV4.proxy;

/** Stand-in (head-unit proxy library, not served): base of the requests sent to the head unit. */
public class RPCRequest {
    private Integer correlationID;

    public Integer getCorrelationID() {
        return correlationID;
    }

    public void setCorrelationID(Integer correlationID) {
        this.correlationID = correlationID;
    }
}
