// Stand-in for the Google Maps Projection. The only served play-services (17.0.0) is AndroidX-only
// and talks to the Google Play services app, a host that does not run here.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Web-mercator projection between the world and the pixels of a map view whose centre shows the
 * camera target. World coordinates run from 0 to 1 (west to east, north to south); at zoom z the
 * world is 256 * 2^z dp wide.
 */
public class Projection {

    final CameraPosition camera;
    final int width;
    final int height;
    final float density;
    /** Pixels per world width. */
    final double scale;

    public Projection(CameraPosition camera, int width, int height, float density) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.density = density;
        this.scale = 256 * density * Math.pow(2, camera.zoom);
    }

    static double toX(double longitude) {
        return (longitude + 180) / 360;
    }

    static double toY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double toLongitude(double x) {
        return x * 360 - 180;
    }

    static double toLatitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }

    /** Brings a longitude into [-180, 180). */
    static double wrap(double longitude) {
        return ((longitude + 180) % 360 + 360) % 360 - 180;
    }

    public Point toScreenLocation(LatLng point) {
        return new Point((int) Math.round(width / 2.0 + (toX(point.longitude) - toX(camera.target.longitude)) * scale),
                (int) Math.round(height / 2.0 + (toY(point.latitude) - toY(camera.target.latitude)) * scale));
    }

    LatLng fromScreenLocation(double x, double y) {
        return new LatLng(toLatitude(toY(camera.target.latitude) + (y - height / 2.0) / scale),
                wrap(toLongitude(toX(camera.target.longitude) + (x - width / 2.0) / scale)));
    }

    /**
     * The bounds from the view's bottom-left to its top-right corner; a view wider than the world
     * shows all longitudes.
     */
    public VisibleRegion getVisibleRegion() {
        LatLng southwest = fromScreenLocation(0, height);
        LatLng northeast = fromScreenLocation(width, 0);
        if (width >= scale) {
            southwest = new LatLng(southwest.latitude, -180);
            northeast = new LatLng(northeast.latitude, 180);
        }
        return new VisibleRegion(new LatLngBounds(southwest, northeast));
    }
}
