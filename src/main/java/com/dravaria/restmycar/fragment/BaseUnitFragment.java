/*
 * Base for screens showing one parking unit, held in parkingUnit by subclasses. From it they can
 * start turn-by-turn navigation, show the unit on the activity's map under a given tab, and open
 * the unit's prebooking or long-term parking web address in another app. The menu's refresh item
 * is enabled only while a connection exists.
 */
package com.dravaria.restmycar.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Menu;

import com.dravaria.restmycar.Constants;
import com.dravaria.restmycar.R;
import com.dravaria.restmycar.Util;
import com.dravaria.restmycar.data.ParkingUnit;
import com.dravaria.restmycar.util.MyLog;

public abstract class BaseUnitFragment extends BaseFragment {
    /**
     * Intent extra key, kept public so other classes can use it.
     */
    public static final String INTENT_DATA_PARENT = "com.dravaria.restmycar.intent.extra.PARENT";
    protected ParkingUnit parkingUnit;

    protected void routeUnit() {
        // Does nothing until a unit is set; navigation goes through
        // BaseFragment.showParkingUnitRoute.
        if (parkingUnit != null) {
            showParkingUnitRoute(parkingUnit.getLatitude(), parkingUnit.getLongitude());
        }
    }

    protected void locateUnit(TabId parentTabId) {
        if (parkingUnit != null) {
            // The hosting activity shows the unit on its map, with parentTabId passed along to it.
            getBaseActivity().showParkingUnitOnMap(parkingUnit, parentTabId);
        }
    }

    protected void reserveUnit() {
        // Reads parkingUnit without a null check, so a unit must be set before calling; an empty
        // or missing URL does nothing.
        if (!TextUtils.isEmpty(parkingUnit.getPrebookingUrl())) {
            String urlString = Util.normalizeUrl(parkingUnit.getPrebookingUrl());
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(urlString));
            try {
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                // no app found on device to open the url
                MyLog.w(e);
            }
        }
    }

    protected void contractParkingUnit() {
        // Same flow as reserveUnit, but for the long-term parking URL, and parkingUnit must
        // likewise be set.
        if (!TextUtils.isEmpty(parkingUnit.getLongTermParkingUrl())) {
            String urlString = Util.normalizeUrl(parkingUnit.getLongTermParkingUrl());
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(urlString));
            try {
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                // no app found on device to open the url
                MyLog.w(e);
            }
        }
    }

    public void onPrepareOptionsMenu(Menu menu) {
        // Refresh is disabled while the device is offline; the menu resource may lack the item,
        // hence the lookup check.
        if (menu.findItem(R.id.option_refresh) != null) {
            menu.findItem(R.id.option_refresh).setEnabled(Util.isConnected(getActivity()));
        }
        super.onPrepareOptionsMenu(menu);
    }
}
