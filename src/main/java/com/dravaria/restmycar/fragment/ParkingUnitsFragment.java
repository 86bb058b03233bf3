/*
 * Lists the parking units of one city from the content provider through a CursorLoader and shows
 * them in a list with a custom cursor adapter. The city comes from the "ZCITY" fragment argument
 * when the activity is created, or later from setCityName or setData. Each city change, successful
 * unit sync or non-null location fix goes through refreshList, which restarts the loader.
 * onCreateLoader builds the query from the city, the preference filters, the chosen sort order and
 * the current location. onLoadFinished then configures the adapter, swaps in the cursor and hides
 * the loading screen. Tapping a row opens that unit's details through the base activity.
 */
package com.dravaria.restmycar.fragment;

import android.app.Activity;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dravaria.restmycar.Constants;
import com.dravaria.restmycar.ParkingApplication;
import com.dravaria.restmycar.R;
import com.dravaria.restmycar.Util;
import com.dravaria.restmycar.adapter.ParkingUnitCursorAdapter;
import com.dravaria.restmycar.data.AdvertismentInfo;
import com.dravaria.restmycar.data.ContentHelper;
import com.dravaria.restmycar.data.ParkingContentProvider;
import com.dravaria.restmycar.data.ParkingUnitFeature;
import com.dravaria.restmycar.data.UserData;
import com.dravaria.restmycar.sync.SynchronizationListener;
import com.dravaria.restmycar.util.MyLog;

import java.util.List;
import java.util.Set;

public class ParkingUnitsFragment extends BaseListFragment implements SynchronizationListener, Constants,
        LoaderManager.LoaderCallbacks<Cursor>, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Argument key for a row to show as checked when the list is first set up; a missing key reads
     * as -1, which means no row is checked.
     */
    public static final String INTENT_DATA_SELECTED_INDEX = "com.dravaria.restmycar.intent.extra.SELECTED_INDEX";
    /**
     * Bundle key read by onCreateLoader for a name filter; both loader starts in this class pass
     * null args, so no name filter comes from them.
     */
    private static final String KEY_CONSTRAINT = "constraint";


    /**
     * Created in onCreate with no cursor; it gets its cursor only in onLoadFinished and drops it
     * in onLoaderReset.
     */
    protected ParkingUnitCursorAdapter unitsAdapter;


    /**
     * City whose units are queried and which is used for the title and the advertisment; it stays
     * null until set from the arguments, setCityName or setData.
     */
    private String cityName;

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // with custom advertisment!
        this.hasCustomAdvertisment = true;

        // Binds the "ZNAME" column to the row's text1 view; the null cursor is replaced once the
        // loader delivers data.
        String[] from = new String[] { "ZNAME" };
        int[] to = new int[] { android.R.id.text1 };

        unitsAdapter = new ParkingUnitCursorAdapter(getActivity(), R.layout.parking_unit_list_item, null, from, to, 0);

    }

    @Override
    protected List<ParkingContentProvider.SortOption> getListSortOrders() {
        return ParkingContentProvider.getParkingUnitSortOrders();
    }



    @Override
    protected List<ParkingContentProvider.DisplayOption> getListDisplayTypes() {
        return ParkingContentProvider.getParkingUnitDisplayTypes();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.Fragment#onStart()
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.Fragment#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshCurrentLocation();


        // Only the tab the user sees pushes its city advertisment; a hidden tab does this later in
        // onVisibilityChanged when it becomes visible.
        if (getUserVisibleHint()) {
            this.getBaseActivity()
                    .updateAdvertisment(getCityName(), false);
        }
    }

    /* (non-Javadoc)
    * @see com.dravaria.restmycar.fragment.BaseFragment#onVisibilityChanged(boolean)
    */
    @Override
    public void onVisibilityChanged(final boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {
            this.getBaseActivity()
                    .updateAdvertisment(getCityName(), false);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.parking_units_menu, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result;
        switch (item.getItemId()) {
        case android.R.id.home:
            // app icon in action bar clicked; goto parent activity.
            getFragmentManager().popBackStackImmediate();
            result = true;
            break;
        default:
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup,
     * android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.tab_parking_units, container, false);

        return root;
    }

    @Override
    protected void updateFilterFeatures(Set<ParkingUnitFeature> features) {
        super.updateFilterFeatures(features);
        // A changed filter set can switch between the plain and the filtered empty message, so the
        // text is chosen again here.
        updateEmptyText();
    }

    @Override
    protected void updateEmptyText() {
        // The empty list is explained differently depending on whether any preference filter is
        // active.
        if (!MyPreferencesFragment.hasFilter(getActivity())) {
            this.setEmptyText(R.string.message_empty_parking_units);
        } else {
            this.setEmptyText(R.string.message_empty_parking_units_filtered);
        }
    }

    @Override
    protected void refreshList() {
        // refresh data of cursor loader
        if (getActivity() != null) {
            // restartLoader drops the current loader and calls onCreateLoader again, so the new
            // query picks up the current city, sort order and location.
            getLoaderManager().restartLoader(LOADER_PARKING_UNITS, null, ParkingUnitsFragment.this);
        }
    }

    @Override
    public String getTitle() {
        // Falls back to the generic tab title when no city is set or the city name is empty.
        return !TextUtils.isEmpty(getCityName()) ? getCityName() : ParkingApplication.getInstance().getString(
                R.string.tab_parking_units);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A city already set through setCityName or setData takes priority over the argument.
        if (cityName == null && getArguments() != null) {
            cityName = getArguments().getString("ZCITY");
        }

        MyLog.v("Loading parking units for city: " + getCityName());

        if (!MyPreferencesFragment.hasFilter(getActivity())) {
            this.setEmptyText(R.string.message_empty_parking_units);
        } else {
            this.setEmptyText(R.string.message_empty_parking_units_filtered);
        }

        getListView().setTextFilterEnabled(true);

        this.setListAdapter(unitsAdapter);

        // The loading screen stays until onLoadFinished or a failed unit sync hides it.
        showLoadingScreen();

        // check for initially selected position
        int selectedPosition = -1;
        if (getArguments() != null) {
            selectedPosition = getArguments().getInt(INTENT_DATA_SELECTED_INDEX, -1);
        }
        // Example: an argument of 3 checks the fourth row, while the default -1 leaves every row
        // unchecked.
        if (selectedPosition != -1) {
            getListView().setItemChecked(selectedPosition, true);
        }

        // Prepare the loader. Either re-connect with an existing one,
        // or start a new one.
        getLoaderManager().initLoader(LOADER_PARKING_UNITS, null, this);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.dravaria.restmycar.sync.SynchronizationListener#onAdvertismentUpdated(int,
     * com.dravaria.restmycar.data.AdvertismentInfo)
     */
    @Override
    public void onAdvertismentUpdated(int resultCode, AdvertismentInfo info) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dravaria.restmycar.sync.SynchronizationListener#onUnitsUpdated(int)
     */
    @Override
    public void onUnitsUpdated(int resultCode) {
        // On failure no new load starts, so the loading screen is hidden here and the list keeps
        // its current rows.
        if (resultCode == Activity.RESULT_OK) {
            refreshList();
        } else {
            // something went wrong. just show list.
            this.hideLoadingScreen();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dravaria.restmycar.sync.SynchronizationListener#onUnitsUpdated(int, java.util.List)
     */
    @Override
    public void onUnitsUpdated(int resultCode, List<Long> unitIds) {
        if (resultCode == Activity.RESULT_OK) {
            // restart async data load with new information
            refreshList();
        } else {
            // something went wrong. just show list.
            hideLoadingScreen();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dravaria.restmycar.sync.SynchronizationListener#onUnitUpdated(int, long)
     */
    @Override
    public void onUnitUpdated(int resultCode, long unitId) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.dravaria.restmycar.sync.SynchronizationListener#onRegistrationSent(int,
     * com.dravaria.restmycar.data.UserData)
     */
    @Override
    public void onRegistrationSent(int resultCode, UserData userData) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dravaria.restmycar.sync.SynchronizationListener#onLocationChanged(android.location.Location)
     */
    @Override
    public void onLocationChanged(Location location) {
        // getLoaderManager needs an attached fragment, so events that arrive after detaching are
        // ignored.
        if (isAdded()) {
            if (unitsAdapter != null) {
                // The adapter also receives a null location; only a real fix reloads the list,
                // because the sort expression depends on the location.
                unitsAdapter.setCurrentLocation(location);
            }

            // update list to refresh directions
            if (location != null) {
                refreshList();
            }
        }
    }

    private String getCityName() {
        return cityName;
    }

    /**
     * Sets/changes the city name to show parking units. This fragment will reload the list in the background.
     * 
     * @param cityName
     */
    public void setCityName(String cityName) {
        // The field is set before refreshList so that the restarted loader queries the new city.
        this.cityName = cityName;
        this.refreshList();
    }

    /**
     * Retrieves data out of given bundle to set up view.
     * 
     * @param args
     */
    @Override
    public void setData(Bundle args) {
        // A bundle without "ZCITY" sets the city to null, which makes the title fall back to the
        // tab name.
        if (args != null) {
            setCityName(args.getString("ZCITY"));
        }
    }

    // ---------------------------------------------------------------------------------------
    //
    // LoaderCallbacks implementation
    //
    // ---------------------------------------------------------------------------------------

    /**
     * This creates a new CursorLoader with the name filter (KEY_CONSTRAINT in args) applied.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // This is called when a new Loader needs to be created. The ID is not used.
        String filter = null;
        if (args != null) {
            filter = args.getString(KEY_CONSTRAINT);
        }
        if (!TextUtils.isEmpty(filter)) {
            // Wraps the filter for a substring LIKE match, so "Main" becomes "%Main%"; a null or
            // empty filter is passed on unchanged.
            filter = "%" + filter + "%";
        }

        MyLog.v("Creating CursorLoader in unitsList for " + getCityName() + "/" + filter);

        // The where clause and its arguments are built from the same city and filter values, so
        // the placeholders match the argument list.
        String where = ContentHelper.getParkingCitiesWhereClause(getCityName(), filter, getActivity());
        List<String> whereArgs = ContentHelper.getParkingCitiesWhereArgs(getCityName(), filter, getActivity());
        // The sort expression is built from the current sortOrder and location, which is why
        // location changes restart the loader.
        String sortExpression = ParkingContentProvider
                .getParkingUnitSortOrderExpression(sortOrder, getCurrentLocation());

        MyLog.d("where =" + where + " args =" + whereArgs + " sorting by " + sortExpression);

        // The argument list is turned into the String array that the ContentResolver query
        // expects.
        return new CursorLoader(getActivity(), // Parent activity context
                ParkingContentProvider.getUnitContentUri(getActivity()), // Table to query
                ParkingUnitCursorAdapter.PROJECTION, // Projection to return
                where, // Selection clause
                whereArgs.toArray(new String[] {}), // Selection arguments
                sortExpression // Sort order
                );
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference to the cursor, since the loader is about to close it.
        unitsAdapter.swapCursor(null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // The section indexer only makes sense when rows are in alphabetical order.
        unitsAdapter.setUseIndexer(sortOrder == ParkingContentProvider.SortOption.Alphabet);

        refreshCapacity(cursor);

        // refresh icon visibility depending on adapter sort option
        unitsAdapter.setDisplayOption(getDisplayOption());

        // The adapter is configured before the swap so that rows bound from the new cursor already
        // use the current indexer and display option.
        unitsAdapter.swapCursor(cursor);
        this.hideLoadingScreen();
    }



    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.ListFragment#onListItemClick(android.widget.ListView, android.view.View, int, long)
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Only the multi-pane layout keeps the tapped row highlighted.
        if (isMultiPane()) {
            l.setItemChecked(position, true);
        }
        Util.hideKeyboard(getView());
        // get zparkingunit_id
        Cursor cursor = (Cursor) getListAdapter().getItem(position);
        int idIndex = cursor.getColumnIndex("_id");
        long unitId = cursor.getLong(idIndex);

        // The city and position are passed along with the id so the details view can refer back to
        // this list and row.
        getBaseActivity().showParkingUnitDetails(unitId, getCityName(), position, TabId.Units, true);
    }
}
