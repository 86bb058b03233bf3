package com.dravaria.restmycar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;

import com.dravaria.restmycar.data.AdvertismentInfo;
import com.dravaria.restmycar.data.UserData;
import com.dravaria.restmycar.map.listener.OnLocationChangedListener;
import com.dravaria.restmycar.sync.SynchronizationListener;
import com.dravaria.restmycar.sync.SynchronizationServiceDelegate;
import com.google.android.gms.location.LocationListener;

import java.util.List;

/**
 * Shared base of the app's activities. While started it follows the device location and hands
 * each better fix, and each reply of the sync service, to the shown fragments.
 */
public abstract class BaseActivity extends ActionBarActivity implements LocationListener
{
    private static final String[] SYNC_ACTIONS = new String[] {
            SynchronizationServiceDelegate.ACTION_FETCH_UNITS,
            SynchronizationServiceDelegate.ACTION_FETCH_UNIT,
            SynchronizationServiceDelegate.ACTION_FETCH_UNITS_CAPACITY,
            SynchronizationServiceDelegate.ACTION_FETCH_ADVERTISMENT,
            SynchronizationServiceDelegate.ACTION_USER_REGISTRATION,
            SynchronizationServiceDelegate.ACTION_DEVICE_REGISTRATION,
            SynchronizationServiceDelegate.ACTION_DEVICE_UNREGISTRATION };

    private GoogleLocationServiceHandler locationServiceHandler;

    /**
     * The last device fix; a custom location set by the user takes precedence over it.
     */
    private Location deviceLocation;

    private final BroadcastReceiver syncReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            onSynchronizationResult(intent);
        }
    };

    /**
     * The fragments shown now, which receive location updates and sync results.
     */
    protected abstract List<Fragment> getFragments();

    @Override
    protected void onStart()
    {
        super.onStart();
        locationServiceHandler = new GoogleLocationServiceHandler(this, this);
        locationServiceHandler.initLocationClient();

        IntentFilter filter = new IntentFilter();
        for (String action : SYNC_ACTIONS)
        {
            filter.addAction(action);
        }
        // The delegate adds this category to every request, and the reply carries it on.
        filter.addCategory(getString(R.string.value_access_key));
        registerReceiver(syncReceiver, filter);
    }

    @Override
    protected void onStop()
    {
        unregisterReceiver(syncReceiver);
        locationServiceHandler.releaseLocationClient();
        locationServiceHandler = null;
        super.onStop();
    }

    public Location getCurrentLocation()
    {
        Location customLocation = ParkingApplication.getInstance().getCustomLocation();
        return customLocation != null ? customLocation : deviceLocation;
    }

    /**
     * Keeps a device fix; null and a chosen spot (made without a provider) leave the last one in
     * place.
     */
    public void setCurrentLocation(Location location)
    {
        if (location != null && location.getProvider() != null)
        {
            deviceLocation = location;
        }
    }

    /**
     * Asks the location service for its last fix, keeps it when it is better than the known one,
     * and hands the current location on.
     * 
     * @return true when the device fix changed.
     */
    public boolean refreshCurrentLocation()
    {
        if (locationServiceHandler == null)
        {
            return false;
        }
        Location location = locationServiceHandler.getLocation(deviceLocation);
        boolean changed = location != deviceLocation;
        deviceLocation = location;
        updateLocation();
        return changed;
    }

    @Override
    public void onLocationChanged(Location location)
    {
        if (Util.isBetterLocation(location, deviceLocation))
        {
            deviceLocation = location;
            updateLocation();
        }
    }

    /**
     * Hands the shown fragments the location they measure from: the chosen spot, else the device
     * fix.
     */
    private void updateLocation()
    {
        Location location = getCurrentLocation();
        for (Fragment fragment : getFragments())
        {
            if (fragment instanceof OnLocationChangedListener)
            {
                ((OnLocationChangedListener) fragment).onLocationChanged(location);
            }
        }
    }

    @SuppressWarnings("unchecked")
    protected void onSynchronizationResult(Intent intent)
    {
        String action = intent.getAction();
        int result = intent.getIntExtra(SynchronizationServiceDelegate.INTENT_DATA_RESULT, 0);
        long unitId = intent.getLongExtra(SynchronizationServiceDelegate.INTENT_DATA_UNITID, -1);
        AdvertismentInfo advertismentInfo = null;
        if (SynchronizationServiceDelegate.ACTION_FETCH_ADVERTISMENT.equals(action))
        {
            ParkingApplication application = ParkingApplication.getInstance();
            advertismentInfo = unitId >= 0 ? application.getAdvertismentInfo(unitId) : null;
            if (advertismentInfo == null)
            {
                advertismentInfo = application.getAdvertismentInfo();
            }
            if (advertismentInfo == null)
            {
                // no promotion stored that a listener could show
                return;
            }
        }
        for (Fragment fragment : getFragments())
        {
            if (!(fragment instanceof SynchronizationListener))
            {
                continue;
            }
            SynchronizationListener listener = (SynchronizationListener) fragment;
            if (SynchronizationServiceDelegate.ACTION_FETCH_UNITS.equals(action))
            {
                listener.onUnitsUpdated(result);
            }
            else if (SynchronizationServiceDelegate.ACTION_FETCH_UNITS_CAPACITY.equals(action))
            {
                listener.onUnitsUpdated(result,
                        (List<Long>) intent.getSerializableExtra(SynchronizationServiceDelegate.INTENT_DATA_UNITIDS));
            }
            else if (SynchronizationServiceDelegate.ACTION_FETCH_UNIT.equals(action))
            {
                listener.onUnitUpdated(result, unitId);
            }
            else if (advertismentInfo != null)
            {
                listener.onAdvertismentUpdated(result, advertismentInfo);
            }
            else if (SynchronizationServiceDelegate.ACTION_USER_REGISTRATION.equals(action))
            {
                listener.onRegistrationSent(result,
                        (UserData) intent.getSerializableExtra(SynchronizationServiceDelegate.INTENT_DATA_USER_DATA));
            }
        }
    }
}
