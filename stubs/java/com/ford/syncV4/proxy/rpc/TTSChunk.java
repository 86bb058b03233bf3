package com.ford.syncV4.proxy.rpc;

import com.ford.syncV4.proxy.rpc.enums.SpeechCapabilities;

/** Stand-in (head-unit proxy library, not served): a piece of text the head unit speaks. */
public class TTSChunk {
    private SpeechCapabilities type;
    private String text;

    public SpeechCapabilities getType() {
        return type;
    }

    public void setType(SpeechCapabilities type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
