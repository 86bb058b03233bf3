// Stand-in for the Android Maps Extensions ClusterGroup. The served 2.4.0 runs only on the real
// Google Maps renderer, which is not here.
package com.androidmapsextensions;

public final class ClusterGroup {

    /** Markers clustered together with the other markers of this group. */
    public static final int DEFAULT = 0;
    /** Markers that are never clustered. */
    public static final int NOT_CLUSTERED = -1;

    private ClusterGroup() {
    }
}
