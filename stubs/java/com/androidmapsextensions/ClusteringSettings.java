// Stand-in for the Android Maps Extensions ClusteringSettings. The served 2.4.0 runs only on the
// real Google Maps renderer, which is not here; the stand-in map groups markers by these settings.
// Adding markers dynamically (only those in view) changes nothing there, as it draws nothing.
package com.androidmapsextensions;

public class ClusteringSettings {

    int minMarkersCount;
    ClusterOptionsProvider clusterOptionsProvider;
    boolean addMarkersDynamically;

    public ClusteringSettings minMarkersCount(int minMarkersCount) {
        this.minMarkersCount = minMarkersCount;
        return this;
    }

    public ClusteringSettings clusterOptionsProvider(ClusterOptionsProvider provider) {
        clusterOptionsProvider = provider;
        return this;
    }

    public ClusteringSettings addMarkersDynamically(boolean addMarkersDynamically) {
        this.addMarkersDynamically = addMarkersDynamically;
        return this;
    }
}
