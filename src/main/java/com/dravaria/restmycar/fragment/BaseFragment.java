/*
 * Base for the app's plain (non-list) screens, hosting a loading overlay, advert refresh on
 * visibility, location access through the hosting activity and a navigation intent. The overlay is
 * looked up once the activity exists and is toggled together with the toolbar refresh indicator.
 * Visibility changes arrive either through onResume or through setUserVisibleHint, and both routes
 * ask the activity to refresh the advert unless a subclass shows its own.
 */
package com.dravaria.restmycar.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.dravaria.restmycar.BaseActivity;
import com.dravaria.restmycar.Constants;
import com.dravaria.restmycar.R;
import com.dravaria.restmycar.RestMyCarActivity;
import com.dravaria.restmycar.data.SearchResult;
import com.dravaria.restmycar.map.listener.OnLocationChangedListener;

public abstract class BaseFragment extends Fragment implements Constants, OnLocationChangedListener,
        FragmentContainer {

    /**
     * When true, onResume and onVisibilityChanged leave the advert alone so the subclass can
     * manage it.
     */
    protected boolean hasCustomAdvertisment = false;

    /**
     * Stays null when the layout has no R.id.loading view, which is why every use checks it first.
     */
    private View loadingScreen;

    protected TabId parentTabId = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps fields such as parentTabId across activity recreation, for
        // example on rotation.
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requires the subclass to have created a view; getView() is dereferenced without a check.
        loadingScreen = getView().findViewById(R.id.loading);
        if (loadingScreen != null) {
            // Tapping the overlay dismisses it, so a slow load never blocks the screen.
            loadingScreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideLoadingScreen();
                }
            });
        }
    }

    public TabId getParentTabId() {
        return parentTabId;
    }

    @Override
    public void setParentTabId(TabId parentTabId) {
        this.parentTabId = parentTabId;
    }

    @Override
    public void setData(Bundle data) {
    }

    @Override
    public boolean handleSearch(SearchResult searchResult) {
        return false;
    }

    protected ActionBarActivity getActionBarActivity() {
        // Returns null when detached or when the host is not an ActionBarActivity.
        return getActivity() instanceof ActionBarActivity ? (ActionBarActivity) getActivity() : null;
    }

    protected void showLoadingScreen() {
        // The visibility test skips redundant work when the overlay is already showing; the
        // toolbar indicator is still switched on below.
        if (loadingScreen != null && loadingScreen.getVisibility() != View.VISIBLE) {
            loadingScreen.setVisibility(View.VISIBLE);
        }
        getBaseActivity().setToolbarRefreshing(true);
    }

    protected void hideLoadingScreen() {
        if (loadingScreen != null && loadingScreen.getVisibility() == View.VISIBLE) {
            // The fade is started only when the overlay was visible, so repeated hide calls do not
            // replay the animation.
            loadingScreen.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
            loadingScreen.setVisibility(View.GONE);
        }
        getBaseActivity().setToolbarRefreshing(false);
    }


    protected RestMyCarActivity getBaseActivity() {
        return getActivity() instanceof RestMyCarActivity ? (RestMyCarActivity) getActivity() : null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Pages of a pager can be resumed while off screen; the user-visible hint limits the
        // advert update to the page actually shown.
        if (getUserVisibleHint() && getBaseActivity() != null && !hasCustomAdvertisment) {
            getBaseActivity().updateAdvertisment(false);
        }
    }

    public void onVisibilityChanged(boolean isVisible) {
        if (isVisible && getBaseActivity() != null && !hasCustomAdvertisment) {
            getBaseActivity().updateAdvertisment(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The comparison must run before super stores the new value, otherwise getUserVisibleHint
        // would already equal isVisibleToUser and no change would be seen.
        if (isVisibleToUser != getUserVisibleHint() && getActivity() != null) {
            onVisibilityChanged(isVisibleToUser);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public abstract String getTitle();

    protected void showParkingUnitRoute(double lat, double lng) {
        // Builds a navigation URI from the coordinates, e.g. lat 48.1 and lng 11.5 give
        // "google.navigation:ll=48.1,11.5".
        String uri = "google.navigation:ll=" + lat + "," + lng;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), R.string.message_navigation_app_missing, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Single-pane by default; subclasses override for split layouts.
     */
    protected boolean isMultiPane() {
        return false;
    }

    @Override
    public void onLocationChanged(Location location) {
        // override to handle location updates
    }

    public Location getCurrentLocation() {
        // Null when not attached to a BaseActivity.
        return (getActivity() instanceof BaseActivity) ? ((BaseActivity) getActivity()).getCurrentLocation() : null;
    }

    public boolean refreshCurrentLocation() {
        // Reports false when there is no BaseActivity to ask.
        return (getActivity() instanceof BaseActivity) ? ((BaseActivity) getActivity()).refreshCurrentLocation() : false;
    }

}
