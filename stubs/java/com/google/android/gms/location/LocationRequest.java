// Stand-in for Google Play services' LocationRequest. The only served play-services (17.0.0) is
// AndroidX-only and talks to the Google Play services app, a host that does not run here.
package com.google.android.gms.location;

/**
 * How often and how precisely updates are wanted. The fastest interval is the one handed on to
 * LocationManager as its minimum time between updates.
 */
public class LocationRequest {

    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    long interval;
    long fastestInterval;
    int priority = PRIORITY_BALANCED_POWER_ACCURACY;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }
}
