// Stand-in for Google Play services' GooglePlayServicesUtil. The only served play-services (17.0.0)
// is AndroidX-only and talks to the Google Play services app, a host that does not run here; the
// stand-in services are always there.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    /**
     * The stand-in services are part of the app, so they are always available.
     */
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /**
     * A dialog telling that the services are unavailable, with the error code.
     */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services are not available (error " + errorCode + ").")
                .create();
    }

    public static String getOpenSourceSoftwareLicenseInfo(Context context) {
        return "Maps and location are provided by a plain stand-in for Google Play services"
                + " that is part of this app; it has no further licence terms.";
    }
}
