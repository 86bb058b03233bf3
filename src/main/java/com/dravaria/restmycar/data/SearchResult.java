/*
 * Holds one search hit (a parking unit, a city or an address) with its position and display
 * fields. Instances come from a cursor row or from explicit values. toObject emits a row in the
 * same order as COLUMNS, whose title, description and icon names are the search-suggestion column
 * names used by Android's SearchManager.
 */
package com.dravaria.restmycar.data;

import android.database.Cursor;

import com.google.android.gms.maps.model.LatLng;

public class SearchResult
{
    private long id;
    private double latitude;
    private double longitude;
    private SearchType type;
    private String title;
    private String description;
    private int icon;
    
    public static final String COLUMN_ID = "_ID";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_LATITUDE = "latitude";
    public static final String COLUMN_LONGITUDE = "longitude";
    public static final String COLUMN_TITLE = "suggest_text_1";
    public static final String COLUMN_DESCRIPTION = "suggest_text_2";
    public static final String COLUMN_ICON = "suggest_icon_1";
    /**
     * This order must stay in step with toObject, which builds rows in exactly this sequence.
     */
    public static final String[] COLUMNS = new String[] { COLUMN_ID, COLUMN_TYPE, COLUMN_TITLE, COLUMN_DESCRIPTION, COLUMN_LATITUDE, COLUMN_LONGITUDE, COLUMN_ICON };

    /**
     * Reads only id, type, position and title. Description stays null and icon stays 0 because
     * those columns are not read.
     */
    public SearchResult(Cursor c)
    {
        int idColumn = c.getColumnIndex(COLUMN_ID);
        int latitudeColumn = c.getColumnIndex(COLUMN_LATITUDE);
        int longitudeColumn = c.getColumnIndex(COLUMN_LONGITUDE);
        int typeColumn = c.getColumnIndex(COLUMN_TYPE);
        int titleColumn = c.getColumnIndex(COLUMN_TITLE);

        id = c.getLong(idColumn);
        // The stored string must be an exact SearchType name. valueOf throws
        // IllegalArgumentException otherwise, and NullPointerException for a null value.
        type = SearchType.valueOf(c.getString(typeColumn));
        latitude = c.getDouble(latitudeColumn);
        longitude = c.getDouble(longitudeColumn);
        title = c.getString(titleColumn);
    }
    
    public SearchResult(long id, SearchType type, String title, String description, double latitude, double longitude, int icon)
    {
        this.id = id;
        this.type = type;
        this.title = title;
        this.description = description;
        this.latitude = latitude;
        this.longitude = longitude;
        this.icon = icon;
    }
    
    public static enum SearchType
    {
        ParkingUnit, ParkingCity, Address
    }
    
    public long getId()
    {
        return id;
    }
    
    public SearchType getType()
    {
        return type;
    }
    
    public double getLatitude()
    {
        return latitude;
    }
    
    public double getLongitude()
    {
        return longitude;
    }
    
    public String getTitle()
    {
        return title;
    }
    
    public String getDescription()
    {
        return description;
    }
    
    public int getIcon()
    {
        return icon;
    }
    
    public LatLng getLocation()
    {
        // Treats 0,0 as no position and returns null, so a real hit at that exact point would also
        // be reported as unlocated.
        return (latitude == 0 && longitude == 0) ? null : new LatLng(latitude, longitude);
    }
    
    /**
     * Boxes the fields into a row array. Type goes in as the enum itself, whose string form is the
     * name the cursor constructor parses back.
     */
    public Object[] toObject()
    {
        return new Object[] { id, type, title, description, latitude, longitude, icon };
    }
}
