package com.dravaria.restmycar;

/**
 * Optional features of the app. Every feature refers to an integer resource.
 */
public enum Feature
{
    /**
     * Each entry holds the id of an integer resource. ParkingApplication.hasFeature takes an
     * entry, as LockScreenActivity does with FordAppLink.
     */
    ParkMyCar(R.integer.feature_park_my_car),
    OnlineReservation(R.integer.feature_reservation),
    LicenseCheck(R.integer.feature_license_check),
    SplashAdvertisment(R.integer.feature_splash_advertisment),
    UserRegistration(R.integer.feature_user_registration),
    FordAppLink(R.integer.feature_ford_applink);

    private int resourceId;

    Feature(final int resId)
    {
        resourceId = resId;
    }

    public int resourceId()
    {
        return resourceId;
    }
}
