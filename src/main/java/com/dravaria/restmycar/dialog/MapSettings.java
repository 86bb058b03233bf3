/*
 * Holds the map's traffic-info flag and map type, which openSettings reads to preset its checkbox
 * and spinner and overwrites when OK is pressed.
 */
package com.dravaria.restmycar.dialog;

public class MapSettings implements Settings {
    private boolean trafficInfo;
    private int displayType;

    public boolean isTrafficInfo() {
        return trafficInfo;
    }

    public void setTrafficInfo(boolean trafficInfo) {
        this.trafficInfo = trafficInfo;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }
}
