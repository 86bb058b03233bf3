// Stand-in for Google Play services' LocationServices. The only served play-services (17.0.0) is
// AndroidX-only and talks to the Google Play services app, a host that does not run here.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {

    public static final Api API = new Api();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
