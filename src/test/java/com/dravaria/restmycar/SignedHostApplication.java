package com.dravaria.restmycar;

import android.content.pm.Signature;

import com.dravaria.restmycar.sync.SynchronizationServiceDelegate;

import java.lang.reflect.Field;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as the test host starts it. Robolectric installs the package without a signing
 * certificate, where a device always reports one (ParkingApplication reads it on start), so this
 * gives the package one first. Robolectric also keeps the app's classes from test to test, where a
 * new process starts with the sync service's pending state empty.
 */
public class SignedHostApplication extends ParkingApplication {
    @Override
    public void onCreate() {
        try {
            Field lastCheck = SynchronizationServiceDelegate.class.getDeclaredField("lastParkingUnitsCheck");
            lastCheck.setAccessible(true);
            lastCheck.setLong(null, 0);
            Field pending = SynchronizationServiceDelegate.class.getDeclaredField("processedUnitIds");
            pending.setAccessible(true);
            ((List<?>) pending.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signatures =
                new Signature[] { new Signature("0123456789abcdef") };
        super.onCreate();
    }
}
