package com.dravaria.restmycar;

/**
 * Configuration values of the app. Every entry refers to an integer resource.
 */
public enum Config
{
    /**
     * The resource id is kept, not the value; the integer is read from resources wherever the
     * entry is used.
     */
    ShowTrafficLight(R.integer.value_parking_unit_display_traffic_light);

    private int resourceId;

    Config(final int resId)
    {
        resourceId = resId;
    }

    public int resourceId()
    {
        return resourceId;
    }
}
