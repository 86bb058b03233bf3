// Stand-in for the Google Maps GoogleMap's map type constants. The only served play-services
// (17.0.0) is AndroidX-only and talks to the Google Play services app, a host that does not run here.
package com.google.android.gms.maps;

public final class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    private GoogleMap() {
    }
}
