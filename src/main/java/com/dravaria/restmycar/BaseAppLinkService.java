package com.dravaria.restmycar;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ford.syncV4.proxy.interfaces.IProxyListenerALM;

/**
 * Base of the head-unit link service: a started service that listens to the head-unit proxy.
 * Nothing binds to it.
 */
public abstract class BaseAppLinkService extends Service implements IProxyListenerALM {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
