package com.ford.syncV4.proxy.interfaces;

import com.ford.syncV4.proxy.rpc.GetVehicleDataResponse;
import com.ford.syncV4.proxy.rpc.OnButtonPress;
import com.ford.syncV4.proxy.rpc.OnCommand;
import com.ford.syncV4.proxy.rpc.OnDriverDistraction;
import com.ford.syncV4.proxy.rpc.OnHMIStatus;
import com.ford.syncV4.proxy.rpc.OnLanguageChange;
import com.ford.syncV4.proxy.rpc.PerformInteractionResponse;

/**
 * Stand-in for the head-unit proxy library's listener (not served; the head unit is a device):
 * the notifications and responses the head unit sends to the app through the proxy.
 */
public interface IProxyListenerALM {
    void onOnHMIStatus(OnHMIStatus notification);

    void onProxyClosed(String info, Exception e);

    void onOnCommand(OnCommand notification);

    void onOnButtonPress(OnButtonPress notification);

    void onPerformInteractionResponse(PerformInteractionResponse response);

    void onGetVehicleDataResponse(GetVehicleDataResponse response);

    void onOnDriverDistraction(OnDriverDistraction notification);

    void onOnLanguageChange(OnLanguageChange notification);
}
