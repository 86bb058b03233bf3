// Stand-in for the Google Maps LatLng. The only served play-services (17.0.0) is AndroidX-only and
// talks to the Google Play services app, a host that does not run here.
package com.google.android.gms.maps.model;

/**
 * A point in degrees; two points with the same coordinates are equal.
 */
public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LatLng && ((LatLng) o).latitude == latitude && ((LatLng) o).longitude == longitude;
    }

    @Override
    public int hashCode() {
        return Double.valueOf(latitude).hashCode() * 31 + Double.valueOf(longitude).hashCode();
    }
}
