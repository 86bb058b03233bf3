// Stand-in for the Android Maps Extensions LatLngBoundsUtils. The served 2.4.0 runs only on the
// real Google Maps renderer, which is not here.
package com.androidmapsextensions.utils;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class LatLngBoundsUtils {

    private LatLngBoundsUtils() {
    }

    /**
     * The smallest bounds centred on center that hold all positions.
     */
    public static LatLngBounds fromCenterAndPositions(LatLng center, Iterable<LatLng> positions) {
        double latitudeSpan = 0;
        double longitudeSpan = 0;
        for (LatLng position : positions) {
            latitudeSpan = Math.max(latitudeSpan, Math.abs(position.latitude - center.latitude));
            longitudeSpan = Math.max(longitudeSpan, Math.abs(position.longitude - center.longitude));
        }
        return new LatLngBounds(new LatLng(center.latitude - latitudeSpan, center.longitude - longitudeSpan),
                new LatLng(center.latitude + latitudeSpan, center.longitude + longitudeSpan));
    }
}
