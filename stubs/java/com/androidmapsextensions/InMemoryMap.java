// Stand-in for the Android Maps Extensions map behind SupportMapFragment. The served 2.4.0 runs only
// on the real Google Maps renderer, which is not here: this map keeps markers, camera, map type,
// traffic, padding, clustering settings and listeners in memory, groups the markers into clusters
// and draws nothing; a run gives it the user's taps, long presses and drags.
package com.androidmapsextensions;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * With clustering set, markers of the default cluster group whose screen points lie within the
 * cluster size of each other form a group, and a group of at least minMarkersCount markers shows as
 * one cluster marker; the groups are formed anew from the markers and camera of the moment each time
 * the displayed markers are asked for. As on the real map, markers are added on the main thread only.
 * The camera follows each update at once (animations included), with the zoom kept between 2 and 21;
 * the projection works on the map view's size. The my-location layer takes its fixes from the fused
 * location provider.
 */
public class InMemoryMap implements GoogleMap {

    private static final float MIN_ZOOM = 2;
    private static final float MAX_ZOOM = 21;
    /** The cluster size, in dp. */
    private static final float CLUSTER_SIZE = 180;

    final List<Marker> markers = new ArrayList<Marker>();
    /** The view the map fills; its size is the projection's. */
    View view;

    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private int mapType = com.google.android.gms.maps.GoogleMap.MAP_TYPE_NORMAL;
    private boolean trafficEnabled;
    private final int[] padding = new int[4];
    private ClusteringSettings clustering;

    private final GoogleApiClient locationClient;
    private Location myLocation;

    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnMapLongClickListener onMapLongClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMarkerDragListener onMarkerDragListener;
    private OnMyLocationChangeListener onMyLocationChangeListener;
    private Marker infoWindowMarker;
    private View infoWindow;

    private final LocationListener myLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            myLocation = location;
            if (onMyLocationChangeListener != null) {
                onMyLocationChangeListener.onMyLocationChange(location);
            }
        }
    };

    InMemoryMap(Context context) {
        locationClient = new GoogleApiClient.Builder(context).addApi(LocationServices.API).build();
    }

    @Override
    public Marker addMarker(MarkerOptions options) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Not on the main thread");
        }
        Marker marker = new InMemoryMarker(this, options);
        markers.add(marker);
        return marker;
    }

    @Override
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    @Override
    public void moveCamera(CameraUpdate update) {
        CameraPosition next = update.apply(getProjection());
        camera = new CameraPosition(next.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom)));
    }

    @Override
    public CameraPosition getCameraPosition() {
        return camera;
    }

    @Override
    public List<Marker> getDisplayedMarkers() {
        if (clustering == null) {
            return new ArrayList<Marker>(markers);
        }
        // Each marker of the default group joins the first group it is near to all of, else
        // starts one.
        Projection projection = getProjection();
        float size = CLUSTER_SIZE * view.getResources().getDisplayMetrics().density;
        List<List<Marker>> groups = new ArrayList<List<Marker>>();
        Map<Marker, List<Marker>> groupOf = new HashMap<Marker, List<Marker>>();
        for (Marker marker : markers) {
            if (((InMemoryMarker) marker).clusterGroup == ClusterGroup.DEFAULT) {
                List<Marker> group = null;
                for (int i = 0; i < groups.size() && group == null; i++) {
                    if (near(projection, size, marker, groups.get(i))) {
                        group = groups.get(i);
                    }
                }
                if (group == null) {
                    group = new ArrayList<Marker>();
                    groups.add(group);
                }
                group.add(marker);
                groupOf.put(marker, group);
            }
        }
        // A big enough group shows as a cluster where its first marker was.
        List<Marker> displayed = new ArrayList<Marker>();
        for (Marker marker : markers) {
            List<Marker> group = groupOf.get(marker);
            if (group == null || group.size() < clustering.minMarkersCount) {
                displayed.add(marker);
            } else if (group.get(0) == marker) {
                displayed.add(new InMemoryMarker(this, group, clustering.clusterOptionsProvider.getClusterOptions(group)));
            }
        }
        return displayed;
    }

    /** Whether the marker's screen point lies within size pixels of those of all the group. */
    private static boolean near(Projection projection, float size, Marker marker, List<Marker> group) {
        Point point = projection.toScreenLocation(marker.getPosition());
        for (Marker other : group) {
            Point otherPoint = projection.toScreenLocation(other.getPosition());
            if (Math.hypot(point.x - otherPoint.x, point.y - otherPoint.y) > size) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int getMapType() {
        return mapType;
    }

    @Override
    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    @Override
    public Location getMyLocation() {
        return myLocation;
    }

    @Override
    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight(), view.getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    @Override
    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    @Override
    public void setClustering(ClusteringSettings settings) {
        clustering = settings;
    }

    @Override
    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /**
     * On, the layer starts from the last known location and then follows each fix, telling the
     * OnMyLocationChangeListener; off, it has no location.
     */
    @Override
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled) {
            myLocation = LocationServices.FusedLocationApi.getLastLocation(locationClient);
            LocationServices.FusedLocationApi.requestLocationUpdates(locationClient, LocationRequest.create(), myLocationListener);
        } else {
            LocationServices.FusedLocationApi.removeLocationUpdates(locationClient, myLocationListener);
            myLocation = null;
        }
    }

    @Override
    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    @Override
    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        onMapLongClickListener = listener;
    }

    @Override
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    @Override
    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        onMarkerDragListener = listener;
    }

    @Override
    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        onMyLocationChangeListener = listener;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    /**
     * A tap on the marker, as the touch screen gives it: unless the click listener consumes it,
     * the marker's info window opens, from the adapter's getInfoWindow, else its getInfoContents.
     */
    public void clickMarker(Marker marker) {
        if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
            infoWindowMarker = marker;
            infoWindow = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
            if (infoWindow == null && infoWindowAdapter != null) {
                infoWindow = infoWindowAdapter.getInfoContents(marker);
            }
        }
    }

    /** The view of the open info window, or null when none is open or the adapter gave none. */
    public View getInfoWindow() {
        return infoWindow;
    }

    /** A tap on the open info window. */
    public void clickInfoWindow() {
        if (infoWindowMarker != null && onInfoWindowClickListener != null) {
            onInfoWindowClickListener.onInfoWindowClick(infoWindowMarker);
        }
    }

    public void longClick(LatLng point) {
        if (onMapLongClickListener != null) {
            onMapLongClickListener.onMapLongClick(point);
        }
    }

    /** Drags a draggable marker to the point and drops it there. */
    public void dragMarker(Marker marker, LatLng point) {
        if (((InMemoryMarker) marker).isDraggable() && onMarkerDragListener != null) {
            onMarkerDragListener.onMarkerDragStart(marker);
            marker.setPosition(point);
            onMarkerDragListener.onMarkerDrag(marker);
            onMarkerDragListener.onMarkerDragEnd(marker);
        }
    }
}
