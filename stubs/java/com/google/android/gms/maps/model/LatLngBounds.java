// Stand-in for the Google Maps LatLngBounds. The only served play-services (17.0.0) is AndroidX-only
// and talks to the Google Play services app, a host that does not run here.
package com.google.android.gms.maps.model;

/**
 * A latitude/longitude rectangle. When southwest lies east of northeast the bounds cross the
 * 180th meridian.
 */
public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public boolean contains(LatLng point) {
        if (point.latitude < southwest.latitude || point.latitude > northeast.latitude) {
            return false;
        }
        if (southwest.longitude <= northeast.longitude) {
            return point.longitude >= southwest.longitude && point.longitude <= northeast.longitude;
        }
        return point.longitude >= southwest.longitude || point.longitude <= northeast.longitude;
    }
}
