// Stand-in for the Android Maps Extensions GoogleMap. The served 2.4.0 runs only on the real Google
// Maps renderer, which is not here; the stand-in map (InMemoryMap) keeps its state in memory and
// draws nothing.
package com.androidmapsextensions;

import android.location.Location;
import android.view.View;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public interface GoogleMap {

    interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    Marker addMarker(MarkerOptions options);

    void animateCamera(CameraUpdate update);

    void moveCamera(CameraUpdate update);

    CameraPosition getCameraPosition();

    /** The markers on the map, in the order they were added, each cluster in place of its markers. */
    List<Marker> getDisplayedMarkers();

    int getMapType();

    void setMapType(int mapType);

    /** The last fix of the my-location layer, or null while it is off or has none. */
    Location getMyLocation();

    Projection getProjection();

    boolean isTrafficEnabled();

    void setTrafficEnabled(boolean enabled);

    void setClustering(ClusteringSettings settings);

    void setInfoWindowAdapter(InfoWindowAdapter adapter);

    void setMyLocationEnabled(boolean enabled);

    void setOnInfoWindowClickListener(OnInfoWindowClickListener listener);

    void setOnMapLongClickListener(OnMapLongClickListener listener);

    void setOnMarkerClickListener(OnMarkerClickListener listener);

    void setOnMarkerDragListener(OnMarkerDragListener listener);

    void setOnMyLocationChangeListener(OnMyLocationChangeListener listener);

    void setPadding(int left, int top, int right, int bottom);
}
