/*
 * Wraps a GoogleApiClient that uses the fused location API. initLocationClient must run first: it
 * builds and connects the client and prepares the request. Location updates begin in onConnected
 * and go to the supplied listener, and releaseLocationClient stops them and disconnects.
 * getLocation compares the client's last known fix with a caller-supplied default. When a
 * connection fails with a resolution, that resolution is launched only if the context is an
 * Activity.
 */
package com.dravaria.restmycar;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.dravaria.restmycar.util.MyLog;

public class GoogleLocationServiceHandler implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener
{

    /**
     * Passed to startResolutionForResult, so the activity receives the resolution result under
     * this request code.
     */
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 10002;

    private final LocationListener locationListener;
    private Context context;
    private GoogleApiClient mLocationClient;
    private LocationRequest mLocationRequest;

    public GoogleLocationServiceHandler(Context context, LocationListener locationListener)
    {
        this.context = context;
        this.locationListener = locationListener;
    }

    public void initLocationClient()
    {
        mLocationClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        mLocationClient.connect();
        // connect() only starts an asynchronous connection; onConnected passes this request to
        // requestLocationUpdates, so it must already be set when that callback arrives.
        mLocationRequest = LocationRequest.create();
        // Preferred update interval is 300000 ms, which is 5 minutes, at balanced power and
        // accuracy. Updates never arrive faster than every 30000 ms, which is 30 seconds.
        mLocationRequest.setInterval(300000L);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        mLocationRequest.setFastestInterval(30000L);

    }

    protected void startLocationUpdates()
    {
        LocationServices.FusedLocationApi.requestLocationUpdates(mLocationClient, mLocationRequest, locationListener);
    }

    protected void stopLocationUpdates()
    {
        LocationServices.FusedLocationApi.removeLocationUpdates(mLocationClient, locationListener);
    }

    public void releaseLocationClient()
    {
        // Updates must be removed while the client is still connected, so this runs before
        // disconnect. A client that is still connecting is disconnected too, so it never starts
        // updates.
        if (mLocationClient != null && mLocationClient.isConnected())
        {
            stopLocationUpdates();
        }
        if (mLocationClient != null)
        {
            mLocationClient.disconnect();
        }
    }

    public Location getLocation(Location defaultLocation)
    {
        Location location = defaultLocation;
        // If init has not run or the client is not connected yet, the default is returned
        // unchanged, and it may be null.
        if (mLocationClient != null && mLocationClient.isConnected())
        {
            Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(mLocationClient);
            if (lastLocation != null)
            {
                // The last fix replaces the default only when Util.isBetterLocation rates it
                // better.
                if (Util.isBetterLocation(lastLocation, defaultLocation))
                {
                    location = lastLocation;
                }
            }
        }
        return location;
    }

    @Override
    public void onConnected(Bundle connectionHint)
    {
        MyLog.i("Location Client is Connected");
        startLocationUpdates();
        MyLog.i("Service Connect status :: " + isGooglePlayServicesAvailable());
    }

    @Override
    public void onConnectionSuspended(int cause)
    {
        MyLog.i("Connection suspended");
        // Reconnecting leads back to onConnected, which requests updates again.
        mLocationClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult)
    {
        if (connectionResult.hasResolution())
        {
            try
            {
                // A resolution can only be started from an Activity; with any other context it is
                // only logged.
                if (context instanceof Activity)
                {
                    connectionResult.startResolutionForResult((Activity) context, CONNECTION_FAILURE_RESOLUTION_REQUEST);
                }
                else
                {
                    MyLog.e("Connection Failed, Resolution available, but not usable since we do not have an acitivty, intent:" + connectionResult.getResolution());
                }
            }
            catch (IntentSender.SendIntentException e)
            {
                MyLog.e(e);
            }
        }
        else
        {
            MyLog.i("No resolution is available");
        }
    }

    public boolean isGooglePlayServicesAvailable()
    {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        // Any result code other than SUCCESS counts as unavailable.
        return resultCode == ConnectionResult.SUCCESS;
    }

}
