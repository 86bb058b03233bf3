package com.ford.syncV4.proxy.rpc;

/** Stand-in (head-unit proxy library, not served): a line of the head unit's voice help. */
public class VrHelpItem {
    private Integer position;
    private String text;

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
