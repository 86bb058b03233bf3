// Stand-in for the Google Maps CameraPosition. The only served play-services (17.0.0) is
// AndroidX-only and talks to the Google Play services app, a host that does not run here.
package com.google.android.gms.maps.model;

/**
 * The point at the centre of the map and the zoom level (the world is 256 * 2^zoom dp wide).
 */
public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
