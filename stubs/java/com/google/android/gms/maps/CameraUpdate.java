// Stand-in for the Google Maps CameraUpdate. The only served play-services (17.0.0) is AndroidX-only
// and talks to the Google Play services app, a host that does not run here.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * A camera change, made by CameraUpdateFactory and applied by the map.
 */
public abstract class CameraUpdate {

    /**
     * The camera this update leads to from the camera (and view size) of the given projection.
     */
    public abstract CameraPosition apply(Projection current);
}
