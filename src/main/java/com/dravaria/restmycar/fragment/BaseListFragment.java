/*
 * Base for the parking-unit lists, built on a SectionCursorAdapter with a side index, loading
 * overlay, swipe-to-refresh and a settings dialog. Sort order and display type are read from the
 * activity's private preferences in onCreate and written back in onPause, keyed per subclass.
 * Views are found in onViewCreated and onActivityCreated, while the scroll listener is attached
 * only between onStart and onStop. Scrolling shows the side index, and a shared Runnable posted on
 * a Handler hides it one second after scrolling or touching ends. Closing the settings dialog
 * copies the chosen options back and calls the subclass's refreshList.
 */
package com.dravaria.restmycar.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dravaria.restmycar.Config;
import com.dravaria.restmycar.Constants;
import com.dravaria.restmycar.ParkingApplication;
import com.dravaria.restmycar.R;
import com.dravaria.restmycar.RestMyCarActivity;
import com.dravaria.restmycar.Util;
import com.dravaria.restmycar.adapter.SectionCursorAdapter;
import com.dravaria.restmycar.data.ParkingContentProvider;
import com.dravaria.restmycar.data.ParkingUnitFeature;
import com.dravaria.restmycar.data.SearchResult;
import com.dravaria.restmycar.dialog.DialogHelper;
import com.dravaria.restmycar.dialog.ListSettings;
import com.dravaria.restmycar.map.listener.OnLocationChangedListener;
import com.dravaria.restmycar.sync.SynchronizationServiceDelegate;
import com.dravaria.restmycar.view.SideIndex;

import java.util.List;
import java.util.Set;

public abstract class BaseListFragment extends ListFragment implements Constants, OnLocationChangedListener,
        AbsListView.OnScrollListener, SideIndex.SideIndexListener, SectionCursorAdapter.OnCursorChangedListener,
        SwipeRefreshLayout.OnRefreshListener, FragmentContainer {
    /**
     * Both keys get the subclass's simple name appended, e.g. a subclass Foo stores its sort order
     * under "com.dravaria.restmycar.sortOrderFoo", so each list keeps its own choice.
     */
    private static final String PREF_KEY_DISPLAY_TYPE = "com.dravaria.restmycar.dispay_type";

    private static final String PREF_KEY_SORT_ORDER = "com.dravaria.restmycar.sortOrder";

    /**
     * Milliseconds between the end of scrolling or touching and hiding the side index.
     */
    private static final int SHOW_HIDE_DELAY = 1000;

    protected boolean hasCustomAdvertisment = false;

    private SideIndex sideIndex;

    /**
     * Mirrors the adapter's isShowSections; while false, showSideIndex does nothing, so scrolling
     * cannot reveal an index without sections.
     */
    private boolean sideIndexEnabled = false;

    private View empty;

    private View loadingScreen;

    private TextView emptyText;

    protected SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Makes refreshCapacity start its capacity check at most once per fragment instance.
     */
    private boolean capacityRefreshed = false;

    protected TabId parentTabId = null;

    protected ParkingContentProvider.DisplayOption displayType;

    protected ParkingContentProvider.SortOption sortOrder;

    /**
     * Bound to the looper of the thread that constructs the fragment; it runs the delayed hide.
     */
    private Handler mHandler = new Handler();

    /**
     * A single instance is posted and removed, so removeCallbacks can cancel whichever hide is
     * pending.
     */
    protected SideIndexHider sideIndexHider = new SideIndexHider();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        Integer defaultDisplayType = getResources().getInteger(R.integer.value_parking_units_default_display_type);
        Integer defaultSortOrder = getResources().getInteger(R.integer.value_parking_units_default_sort_order);

        SharedPreferences p = getActivity().getPreferences(Context.MODE_PRIVATE);

        // The stored int indexes SortOption.values() directly, so it must be a valid ordinal;
        // onPause writes exactly that ordinal.
        sortOrder = ParkingContentProvider.SortOption.values()[p.getInt(PREF_KEY_SORT_ORDER + getClass().getSimpleName(), defaultSortOrder.intValue())];

        // Only when the default display type is distance does a stored user choice apply.
        // Otherwise the display is fixed to a capacity form chosen by the ShowTrafficLight config,
        // and any stale stored value is deleted.
        if (defaultDisplayType == DISPLAY_TYPE_DISTANCE) {
            displayType = ParkingContentProvider.DisplayOption.values()[p.getInt(PREF_KEY_DISPLAY_TYPE + getClass().getSimpleName(), defaultDisplayType.intValue())];
        } else {
            if (ParkingApplication.getInstance().hasConfig(Config.ShowTrafficLight)) {
                displayType = ParkingContentProvider.DisplayOption.CapacityInImage;
            } else {
                displayType = ParkingContentProvider.DisplayOption.CapacityText;
            }
            // remove setting
            if (p.contains(PREF_KEY_DISPLAY_TYPE + getClass().getSimpleName())) {
                SharedPreferences.Editor editor = p.edit();
                editor.remove(PREF_KEY_DISPLAY_TYPE + getClass().getSimpleName());
                editor.commit();
            }
        }
    }

    private void hideSideIndex(boolean animate) {
        if (sideIndex != null) {
            // Animate only if the index was actually showing; hiding an already hidden index stays
            // silent.
            animate &= (sideIndex.getVisibility() != View.GONE);
            sideIndex.setVisibility(View.GONE);
            if (animate && getActivity() != null) {
                Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out);
                sideIndex.startAnimation(fadeOut);
            }
        }
    }

    private void showSideIndex(boolean animate) {
        if (sideIndex != null && sideIndexEnabled) {
            // Fading in is skipped when the index is already visible, so repeated scroll events do
            // not restart the animation.
            animate &= (sideIndex.getVisibility() != View.VISIBLE);
            sideIndex.setVisibility(View.VISIBLE);
            if (animate && getActivity() != null) {
                Animation fadeIn = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
                sideIndex.startAnimation(fadeIn);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The index starts hidden and disabled; onCursorChanged enables it once the adapter
        // reports sections.
        sideIndex = (SideIndex) getView().findViewById(R.id.side_index);
        if (sideIndex != null) {
            sideIndexEnabled = false;
            sideIndex.setVisibility(View.GONE);
            sideIndex.setOnSideIndexListener(this);

            sideIndex.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A finger on the index cancels any pending hide, so it stays visible while in
                    // use.
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        // Remove any pending hide operations
                        mHandler.removeCallbacks(sideIndexHider);
                    }
                    // Releasing the finger schedules the hide after SHOW_HIDE_DELAY.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        // hide with a delay
                        mHandler.postDelayed(sideIndexHider, SHOW_HIDE_DELAY);
                    }
                    // Returning false leaves the touch to the SideIndex's own handling, so
                    // selection still works.
                    return false;
                }
            });
        }
        if (getView() != null) {
            loadingScreen = getView().findViewById(R.id.loading);
            if (loadingScreen != null) {
                loadingScreen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideLoadingScreen();
                    }
                });
            }
            empty = getView().findViewById(android.R.id.empty);
            // Reset so setEmptyText looks the TextView up again inside the newly found empty view.
            emptyText = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs before onActivityCreated, so the refresh layout is wired before the
        // other views are found.
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.list_refresh);
        if (swipeRefreshLayout != null) {
            // wire refresh
            swipeRefreshLayout.setOnRefreshListener(this);
            swipeRefreshLayout.setColorSchemeResources(R.color.holo_blue, R.color.holo_green, R.color.holo_orange, R.color.holo_red);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        if (getListView() != null) {
            // The listener is removed again in onStop, so scroll callbacks arrive only while the
            // fragment is started.
            getListView().setOnScrollListener(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getListView() != null) {
            getListView().setOnScrollListener(null);
        }
    }

    protected void setEmptyText(int textResId) {
        // Sets text on empty view. This assumes empty view is either textview
        // itself, or has textview child
        if (empty != null && emptyText == null) {
            if (empty instanceof TextView) {
                emptyText = (TextView) empty;
            } else if (empty instanceof ViewGroup) {
                ViewGroup emptyGroup = (ViewGroup) empty;
                for (int i = 0; i < emptyGroup.getChildCount(); i++) {
                    if (emptyGroup.getChildAt(i) instanceof TextView) {
                        emptyText = (TextView) emptyGroup.getChildAt(i);
                        break;
                    }
                }
            }
        }
        // Nothing happens when no empty view or TextView was found.
        if (emptyText != null) {
            emptyText.setText(textResId);
        }
    }

    @Override
    public void setListAdapter(final ListAdapter newAdapter) {
        // Detaching from the old adapter stops its cursor changes from toggling this fragment's
        // side index.
        if (getListAdapter() instanceof SectionCursorAdapter) {
            ((SectionCursorAdapter) getListAdapter()).setOnCursorChangedListener(null);
        }
        if (newAdapter instanceof SectionCursorAdapter) {
            final SectionCursorAdapter sectionAdapter = (SectionCursorAdapter) newAdapter;
            sectionAdapter.setOnCursorChangedListener(this);
        }
        super.setListAdapter(newAdapter);
    }

    @Override
    public void onCursorChanged(Cursor c) {
        // Each new cursor re-decides whether sections, and thus the index, are shown; the change
        // is applied without animation.
        if (sideIndex != null && getListAdapter() instanceof SectionCursorAdapter) {
            SectionCursorAdapter adapter = (SectionCursorAdapter) getListAdapter();
            sideIndexEnabled = adapter.isShowSections();
            if (sideIndexEnabled) {
                showSideIndex(false);
            } else {
                hideSideIndex(false);
            }
        }
    }

    public void onPrepareOptionsMenu(Menu menu) {
        if (menu.findItem(R.id.option_refresh) != null) {
            // Refresh is disabled while the device is offline.
            menu.findItem(R.id.option_refresh).setEnabled(Util.isConnected(getActivity()));
        }
        MenuItem item = menu.findItem(R.id.option_listfilter);
        if (item != null) {
            // The filter icon is tinted with the accent colour while a filter is active; a null
            // filter restores the plain icon.
            if (MyPreferencesFragment.hasFilter(getActivity())) {
                final int color = getResources().getColor(R.color.accent);
                item.getIcon().setColorFilter(
                        new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
            } else {
                item.getIcon().setColorFilter(null);
            }
        }
        super.onPrepareOptionsMenu(menu);
    }

    protected ParkingContentProvider.DisplayOption getDisplayOption() {
        return displayType;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumedEvent = true;
        if (item.getItemId() == R.id.option_listfilter) {
            openListSettings();
        } else if (item.getItemId() == R.id.option_refresh) {
            // The cast requires the adapter to be a SectionCursorAdapter. The overlay is shown
            // only when the capacity update reports that it started.
            SectionCursorAdapter adapter = (SectionCursorAdapter) getListAdapter();
            if (SynchronizationServiceDelegate.startParkingUnitsCapacityUpdating(adapter.getCursor(), getActivity())) {
                showLoadingScreen();
            }
        } else {
            consumedEvent = super.onOptionsItemSelected(item);
        }
        return consumedEvent;
    }

    @Override
    public void onPause() {
        super.onPause();
        SharedPreferences sharedPreferences = getActivity().getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Ordinals are stored so onCreate can index values(); the display type is written even
        // when fixed, and the next onCreate removes it in that case.
        editor.putInt(PREF_KEY_SORT_ORDER + getClass().getSimpleName(), sortOrder.ordinal());
        editor.putInt(PREF_KEY_DISPLAY_TYPE + getClass().getSimpleName(), displayType.ordinal());
        editor.commit();

        // Cancels a pending hide so it cannot run while the fragment is paused.
        mHandler.removeCallbacks(sideIndexHider);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && getBaseActivity() != null && !hasCustomAdvertisment) {
            getBaseActivity().updateAdvertisment(false);
        }
    }

    public void onVisibilityChanged(boolean isVisible) {
        if (isVisible && getBaseActivity() != null && !hasCustomAdvertisment) {
            getBaseActivity().updateAdvertisment(false);
        }
        if (isVisible) {
            // update actionbar, as menu options belong to each page in pager
            getActionBarActivity().supportInvalidateOptionsMenu();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser != getUserVisibleHint() && getActivity() != null) {
            onVisibilityChanged(isVisibleToUser);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (sideIndex != null && getListAdapter() instanceof SectionCursorAdapter) {
            SectionCursorAdapter adapter = (SectionCursorAdapter) getListAdapter();
            // Adapter sections and index entries are offset by one: adapter section 3 highlights
            // index entry 2, and onIndexSelected adds the one back.
            int index = adapter.getSectionForPosition(firstVisibleItem);
            sideIndex.setSelectedIndex(index - 1);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Dragging or flinging shows the index at once and cancels a scheduled hide; going idle
        // schedules the hide after 1000 ms.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            // immediately show
            showSideIndex(true);
            // remove hide operation
            mHandler.removeCallbacks(sideIndexHider);
        }
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // hide with a short delay
            mHandler.postDelayed(sideIndexHider, SHOW_HIDE_DELAY);
        }
    }

    @Override
    public void onIndexSelected(int position) {

        if (getListView() != null && getListAdapter() instanceof SectionCursorAdapter) {
            SectionCursorAdapter adapter = (SectionCursorAdapter) getListAdapter();
            // Tapping index entry 0 asks for adapter section 1 and jumps the list to that
            // section's first row.
            int pos = adapter.getPositionForSection(position + 1);
            getListView().setSelection(pos);
        }
    }

    protected abstract List<ParkingContentProvider.DisplayOption> getListDisplayTypes();

    protected abstract List<ParkingContentProvider.SortOption> getListSortOrders();


    protected void showLoadingScreen() {
        if (loadingScreen != null && loadingScreen.getVisibility() != View.VISIBLE) {
            loadingScreen.setVisibility(View.VISIBLE);
        }

        if (empty != null) {
            // The empty view is made invisible while loading so a "no results" text does not sit
            // beside the overlay.
            empty.setVisibility(View.INVISIBLE);
        }

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }

        getBaseActivity().setToolbarRefreshing(true);
    }

    protected void hideLoadingScreen() {
        if (loadingScreen != null && loadingScreen.getVisibility() == View.VISIBLE) {
            loadingScreen.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
            loadingScreen.setVisibility(View.GONE);
        }

        if (swipeRefreshLayout != null) {
            // Stops the swipe spinner whether the load came from a swipe, the menu or code.
            swipeRefreshLayout.setRefreshing(false);
        }
        getBaseActivity().setToolbarRefreshing(false);
    }

    protected RestMyCarActivity getBaseActivity() {
        return getActivity() instanceof RestMyCarActivity ? (RestMyCarActivity) getActivity() : null;
    }

    protected ActionBarActivity getActionBarActivity() {
        return getActivity() instanceof ActionBarActivity ? (ActionBarActivity) getActivity() : null;
    }

    protected boolean isMultiPane() {
        return false;
    }

    protected void refreshCapacity(Cursor cursor) {
        // The flag is set before the call, so later cursor loads do not trigger the check again.
        if (!capacityRefreshed) {
            capacityRefreshed = true;
            SynchronizationServiceDelegate.checkParkingUnitsCapacityUpdating(cursor, getActivity());
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // override to handle location updates
    }

    public Location getCurrentLocation() {
        return (getActivity() instanceof RestMyCarActivity) ? ((RestMyCarActivity) getActivity()).getCurrentLocation() : null;
    }

    public boolean refreshCurrentLocation() {
        return (getActivity() instanceof RestMyCarActivity) ? ((RestMyCarActivity) getActivity()).refreshCurrentLocation() : false;
    }

    public abstract String getTitle();

    protected void updateEmptyText() {
        // override to update empty text if possible
    }

    protected abstract void refreshList();

    @Override
    public void onRefresh() {
        // A swipe gesture leaves the reload to the subclass through refreshList.
        refreshList();
    }

    /**
     * Posted through mHandler; run() fades the side index out.
     */
    class SideIndexHider implements Runnable {
        public void run() {
            hideSideIndex(true);
        }
    }

    protected void openListSettings() {
        final ListSettings listSettings = new ListSettings();
        // The dialog is seeded with this list's allowed options and its current choices.
        listSettings.setDisplayTypes(getListDisplayTypes());
        listSettings.setSortOrders(getListSortOrders());
        listSettings.setDisplayOption(displayType);
        listSettings.setSortOrder(sortOrder);
        AlertDialog dialog = DialogHelper.openSettings(getActivity(), listSettings);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Sort order and display type are copied back only when the list offered them,
                // i.e. the lists were non-null.
                if (listSettings.getSortOrders() != null) {
                    sortOrder = listSettings.getSortOrder();
                }
                if (listSettings.getDisplayTypes() != null) {
                    displayType = listSettings.getDisplayOption();
                }

                // Every dismissal, including cancelling, rereads the filter features from
                // preferences and reloads the list.
                Set<ParkingUnitFeature> selectedFeatures = MyPreferencesFragment.getFilterFeatures(getActivity());
                updateFilterFeatures(selectedFeatures);
                refreshList();
            }
        });
    }

    protected void updateFilterFeatures(Set<ParkingUnitFeature> selectedFeatures) {
        // By default only rebuilds the menu, so onPrepareOptionsMenu re-tints the filter icon;
        // subclasses extend this to apply the features.
        getActionBarActivity().supportInvalidateOptionsMenu();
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

}
