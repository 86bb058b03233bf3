/*
 * Shared integer and string constants for the app, in groups: a sync request code, loader ids, the
 * two display types, action codes, the parking picture file name, and preference keys. There are
 * two sets of preference keys, one for the parked car's stored position and one for the device's
 * last known location. TabId names the app's screens.
 */
package com.dravaria.restmycar;

public interface Constants
{

    /**
     * Values are distinct within each group but repeat across groups, e.g. REQUEST_SYNC and
     * LOADER_PARKING_MAP_UNITS are both 1, so a value only has meaning together with its group.
     */
    int REQUEST_SYNC = 0x1;
    int LOADER_PARKING_MAP_UNITS = 0x1;
    int LOADER_PARKING_CITIES = 0x2;
    int LOADER_PARKING_UNITS = 0x3;
    int LOADER_PARKING_FAVORITES = 0x4;

    int DISPLAY_TYPE_CAPACITY = 0;
    int DISPLAY_TYPE_DISTANCE = 1;

    int ACTION_TAKE_PICTURE = 0x2;
    int ACTION_PREFERENCES = 0x3;
    int ACTION_SHOW_LEGEND = 98;
    int ACTION_SHOW_IMPRINT = 99;

    String PARKING_PICTURE_PATH = "parkinglot.jpg";
    /**
     * Keys for the saved parked-car record; each one pairs with the same field of the
     * current-location keys below, under a different prefix.
     */
    String PREF_KEY_CAR_LATITUDE = "restmycar.car.latitudeF";
    String PREF_KEY_CAR_LONGITUDE = "restmycar.car.longitudeF";
    String PREF_KEY_CAR_MESSAGE = "restmycar.car.message";
    String PREF_KEY_CAR_PROVIDER = "restmycar.car.provider";
    String PREF_KEY_CAR_PICTURE = "restmycar.car.picture";
    String PREF_KEY_CAR_ACCURACY = "restmycar.car.accuracy";
    String PREF_KEY_CAR_CREATION_DATE = "restmycar.car.creationDate";

    String PREF_KEY_LOCATION_LATITUDE = "restmycar.current.latitude";
    String PREF_KEY_LOCATION_LONGITUDE = "restmycar.current.longitude";
    String PREF_KEY_LOCATION_PROVIDER = "restmycar.current.provider";
    String PREF_KEY_LOCATION_ACCURACY = "restmycar.current.accuracy";
    String PREF_KEY_LOCATION_CREATION_DATE = "restmycar.current.creationDate";

    /**
     * Identifiers for the app's screens and tabs, used by name; no ordinal values are assigned.
     */
    enum TabId
    {
        Map, Favorites, Cities, Units, More, FindMyCar, Registration, Imprint, Legend, UnitDetails, Settings, Web
    }
}
