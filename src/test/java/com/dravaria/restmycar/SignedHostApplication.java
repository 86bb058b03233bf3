package com.dravaria.restmycar;

import android.content.pm.Signature;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as the test host starts it. Robolectric installs the package without a signing
 * certificate, where a device always reports one (ParkingApplication reads it on start), so this
 * gives the package one first.
 */
public class SignedHostApplication extends ParkingApplication {
    @Override
    public void onCreate() {
        shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signatures =
                new Signature[] { new Signature("0123456789abcdef") };
        super.onCreate();
    }
}
