package com.ford.syncV4.proxy.rpc;

/** Stand-in (head-unit proxy library, not served): the vehicle's GPS position; each field may be missing. */
public class GPSData {
    /**
     * Only these five fields exist here; the real struct has more, such as UTC time, which a run
     * cannot set.
     */
    private Double latitudeDegrees;
    private Double longitudeDegrees;
    private Double altitude;
    private Double heading;
    private Double speed;

    public Double getLatitudeDegrees() {
        return latitudeDegrees;
    }

    public void setLatitudeDegrees(Double latitudeDegrees) {
        this.latitudeDegrees = latitudeDegrees;
    }

    public Double getLongitudeDegrees() {
        return longitudeDegrees;
    }

    public void setLongitudeDegrees(Double longitudeDegrees) {
        this.longitudeDegrees = longitudeDegrees;
    }

    public Double getAltitude() {
        return altitude;
    }

    public void setAltitude(Double altitude) {
        this.altitude = altitude;
    }

    public Double getHeading() {
        return heading;
    }

    public void setHeading(Double heading) {
        this.heading = heading;
    }

    public Double getSpeed() {
        return speed;
    }

    public void setSpeed(Double speed) {
        this.speed = speed;
    }
}
