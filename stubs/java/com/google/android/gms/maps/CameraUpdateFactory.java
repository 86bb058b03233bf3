// Stand-in for the Google Maps CameraUpdateFactory. The only served play-services (17.0.0) is
// AndroidX-only and talks to the Google Play services app, a host that does not run here.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate() {
            @Override
            public CameraPosition apply(Projection current) {
                return new CameraPosition(target, zoom);
            }
        };
    }

    /**
     * Centres on the middle of the bounds with the highest zoom at which they fit in the view,
     * less padding pixels on each side.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            public CameraPosition apply(Projection current) {
                double west = Projection.toX(bounds.southwest.longitude);
                double east = Projection.toX(bounds.northeast.longitude);
                if (east < west) {
                    east += 1;
                }
                double north = Projection.toY(bounds.northeast.latitude);
                double south = Projection.toY(bounds.southwest.latitude);
                LatLng centre = new LatLng(Projection.toLatitude((north + south) / 2),
                        Projection.wrap(Projection.toLongitude((west + east) / 2)));
                double scale = Math.min((current.width - 2 * padding) / (east - west),
                        (current.height - 2 * padding) / (south - north));
                return new CameraPosition(centre, (float) (Math.log(scale / (256 * current.density)) / Math.log(2)));
            }
        };
    }

    /**
     * Changes the zoom by amount, keeping the map point under focus (a screen location) in place.
     */
    public static CameraUpdate zoomBy(final float amount, final Point focus) {
        return new CameraUpdate() {
            @Override
            public CameraPosition apply(Projection current) {
                float zoom = current.camera.zoom + amount;
                LatLng focusPoint = current.fromScreenLocation(focus.x, focus.y);
                // With the focus point centred, the new target lies as far from the centre as the
                // centre lies from the focus.
                Projection centred = new Projection(new CameraPosition(focusPoint, zoom), current.width, current.height,
                        current.density);
                return new CameraPosition(centred.fromScreenLocation(current.width - focus.x, current.height - focus.y), zoom);
            }
        };
    }
}
