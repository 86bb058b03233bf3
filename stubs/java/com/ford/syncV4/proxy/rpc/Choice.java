/*
 * Holds one choice's id, menu name, voice commands and image in plain fields with getters and
 * setters.
 */
package com.ford.syncV4.proxy.rpc;

import java.util.Vector;

/** Stand-in (head-unit proxy library, not served): one entry of an interaction choice set. */
public class Choice {
    private Integer choiceID;
    private String menuName;
    private Vector<String> vrCommands;
    private Image image;

    public Integer getChoiceID() {
        return choiceID;
    }

    public void setChoiceID(Integer choiceID) {
        this.choiceID = choiceID;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public Vector<String> getVrCommands() {
        return vrCommands;
    }

    public void setVrCommands(Vector<String> vrCommands) {
        this.vrCommands = vrCommands;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }
}
