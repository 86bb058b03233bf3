/*
 * Unlike this stub's plain fields, the library's class extends RPCNotification.
 */
package com.ford.syncV4.proxy.rpc;

import com.ford.syncV4.proxy.rpc.enums.ButtonName;

/** Stand-in (head-unit proxy library, not served): notification: a subscribed button was pressed. */
public class OnButtonPress {
    private ButtonName buttonName;
    private Integer customButtonName;

    public ButtonName getButtonName() {
        return buttonName;
    }

    public void setButtonName(ButtonName buttonName) {
        this.buttonName = buttonName;
    }

    public Integer getCustomButtonName() {
        return customButtonName;
    }

    public void setCustomButtonName(Integer customButtonName) {
        this.customButtonName = customButtonName;
    }
}
