package com.dravaria.restmycar.data;

import android.graphics.Bitmap;
import android.location.Location;

import java.util.Date;

/**
 * The parked car: its location (null when parked without a GPS fix), a message, a picture and the
 * date it was parked.
 */
public class CarLocationInfo {
    private Location location;
    private String message;
    private Bitmap picture;
    private Date creationDate;

    public CarLocationInfo() {
    }

    public CarLocationInfo(Location location, String message, Bitmap picture, Date creationDate) {
        this.location = location;
        this.message = message;
        this.picture = picture;
        this.creationDate = creationDate;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Bitmap getPicture() {
        return picture;
    }

    public void setPicture(Bitmap picture) {
        this.picture = picture;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    /**
     * True when nothing is parked: parking always stamps a creation date, even without a location.
     */
    public boolean isEmpty() {
        return location == null && creationDate == null;
    }
}
