package com.ford.syncV4.proxy.rpc.enums;

/** Stand-in (head-unit proxy library, not served): the head unit's buttons. */
public enum ButtonName {
    CUSTOM_BUTTON, PRESET_0, PRESET_1, PRESET_2, PRESET_3, PRESET_4, PRESET_5, PRESET_6, PRESET_7, PRESET_8,
    PRESET_9
}
