// Stand-in for the Android Maps Extensions marker. The served 2.4.0 runs only on the real Google Maps
// renderer, which is not here: this marker keeps the values it was added with, and their changes;
// a cluster marker stands for the markers the map grouped.
package com.androidmapsextensions;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;

import java.util.Collections;
import java.util.List;

/**
 * A single marker, or a cluster marker that InMemoryMap makes for a group of markers. A run can read
 * its icon and whether it can be dragged.
 */
public class InMemoryMarker implements Marker {

    private final InMemoryMap map;
    private Object data;
    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;
    private float anchorU;
    private float anchorV;
    private boolean draggable;
    int clusterGroup;
    /** The markers this cluster stands for; null for a single marker. */
    private List<Marker> markers;

    InMemoryMarker(InMemoryMap map, MarkerOptions options) {
        this.map = map;
        data = options.data;
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        icon = options.icon;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
        clusterGroup = options.clusterGroup;
    }

    /**
     * A cluster of the markers, at their mean position, with the icon and anchor of the options.
     */
    InMemoryMarker(InMemoryMap map, List<Marker> markers, ClusterOptions options) {
        this.map = map;
        this.markers = markers;
        double latitude = 0;
        double longitude = 0;
        for (Marker marker : markers) {
            latitude += marker.getPosition().latitude;
            longitude += marker.getPosition().longitude;
        }
        position = new LatLng(latitude / markers.size(), longitude / markers.size());
        icon = options.icon;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
    }

    @Override
    public Object getData() {
        return data;
    }

    @Override
    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public void setPosition(LatLng position) {
        this.position = position;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getSnippet() {
        return snippet;
    }

    @Override
    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    @Override
    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    @Override
    public void setAnchor(float u, float v) {
        anchorU = u;
        anchorV = v;
    }

    @Override
    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public boolean isDraggable() {
        return draggable;
    }

    @Override
    public void setClusterGroup(int clusterGroup) {
        this.clusterGroup = clusterGroup;
    }

    @Override
    public boolean isCluster() {
        return markers != null;
    }

    @Override
    public List<Marker> getMarkers() {
        return markers != null ? markers : Collections.<Marker>singletonList(this);
    }

    @Override
    public void remove() {
        map.markers.remove(this);
    }
}
