// Stand-in for the Android Maps Extensions ClusterOptionsProvider. The served 2.4.0 runs only on
// the real Google Maps renderer, which is not here.
package com.androidmapsextensions;

import java.util.List;

/**
 * Gives the look of a cluster marker from the markers it groups.
 */
public interface ClusterOptionsProvider {
    ClusterOptions getClusterOptions(List<Marker> markers);
}
