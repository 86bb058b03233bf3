// Stand-in for the old GCM client's GCMBroadcastReceiver. That client is not served, and its push
// service is a host that does not run here.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Declared in the manifest for the push service's REGISTRATION and RECEIVE intents; hands each on
 * to the app's service, <package name>.GCMIntentService.
 */
public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(intent).setClassName(context, context.getPackageName() + ".GCMIntentService"));
    }
}
