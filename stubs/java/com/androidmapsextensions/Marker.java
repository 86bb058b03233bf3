// Stand-in for the Android Maps Extensions Marker. The served 2.4.0 runs only on the real Google
// Maps renderer, which is not here.
package com.androidmapsextensions;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public interface Marker {

    Object getData();

    void setData(Object data);

    LatLng getPosition();

    void setPosition(LatLng position);

    String getTitle();

    void setTitle(String title);

    String getSnippet();

    void setSnippet(String snippet);

    void setIcon(BitmapDescriptor icon);

    void setAnchor(float u, float v);

    void setDraggable(boolean draggable);

    void setClusterGroup(int clusterGroup);

    /** True for a marker that stands for a group of markers. */
    boolean isCluster();

    /** The markers a cluster stands for; a single marker stands for itself. */
    List<Marker> getMarkers();

    void remove();
}
