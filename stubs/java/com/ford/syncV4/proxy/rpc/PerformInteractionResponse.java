/*
 * Unlike this stub, the library's class extends RPCResponse, which adds success and info.
 */
package com.ford.syncV4.proxy.rpc;

import com.ford.syncV4.proxy.rpc.enums.Result;
import com.ford.syncV4.proxy.rpc.enums.TriggerSource;

/** Stand-in (head-unit proxy library, not served): the head unit's answer to performInteraction. */
public class PerformInteractionResponse {
    private Result resultCode;
    private Integer choiceID;
    private TriggerSource triggerSource;

    public Result getResultCode() {
        return resultCode;
    }

    public void setResultCode(Result resultCode) {
        this.resultCode = resultCode;
    }

    public Integer getChoiceID() {
        return choiceID;
    }

    public void setChoiceID(Integer choiceID) {
        this.choiceID = choiceID;
    }

    public TriggerSource getTriggerSource() {
        return triggerSource;
    }

    public void setTriggerSource(TriggerSource triggerSource) {
        this.triggerSource = triggerSource;
    }
}
