package com.ford.syncV4.proxy.rpc;

import com.ford.syncV4.proxy.rpc.enums.Language;

/** Stand-in (head-unit proxy library, not served): notification: the head unit's language changed. */
public class OnLanguageChange {
    private Language language;

    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }
}
