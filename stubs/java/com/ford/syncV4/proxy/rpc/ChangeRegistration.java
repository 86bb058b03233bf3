package com.ford.syncV4.proxy.rpc;

import com.ford.syncV4.proxy.RPCRequest;
import com.ford.syncV4.proxy.rpc.enums.Language;

/** Stand-in (head-unit proxy library, not served): request: the language the app is registered in. */
public class ChangeRegistration extends RPCRequest {
    private Language language;
    private Language hmiDisplayLanguage;

    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    public Language getHmiDisplayLanguage() {
        return hmiDisplayLanguage;
    }

    public void setHmiDisplayLanguage(Language hmiDisplayLanguage) {
        this.hmiDisplayLanguage = hmiDisplayLanguage;
    }
}
