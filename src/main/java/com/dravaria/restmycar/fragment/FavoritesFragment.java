/*
 * Lists the parking units marked as favorites, queried by a CursorLoader from the parking content
 * provider and shown through a ParkingUnitCursorAdapter. onActivityCreated builds the adapter with
 * no cursor, shows the loading screen and starts the loader. onCreateLoader adds "ZFAVORITE = ?"
 * to the city where clause and sorts by the chosen sort option and the current location.
 * onLoadFinished swaps the new cursor in and hides the loading screen. Successful syncs, non-null
 * location changes and removing a favorite each call refreshList, which restarts the query; failed
 * syncs only hide the loading screen. Tapping a row, or choosing view in its context menu, opens
 * that unit's details under the Favorites tab.
 */
package com.dravaria.restmycar.fragment;

import android.app.Activity;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dravaria.restmycar.Constants;
import com.dravaria.restmycar.ParkingApplication;
import com.dravaria.restmycar.R;
import com.dravaria.restmycar.adapter.ParkingUnitCursorAdapter;
import com.dravaria.restmycar.data.AdvertismentInfo;
import com.dravaria.restmycar.data.ContentHelper;
import com.dravaria.restmycar.data.ParkingContentProvider;
import com.dravaria.restmycar.data.ParkingUnit;
import com.dravaria.restmycar.data.ParkingUnitFeature;
import com.dravaria.restmycar.data.UserData;
import com.dravaria.restmycar.sync.SynchronizationListener;
import com.dravaria.restmycar.util.MyLog;

import java.util.List;
import java.util.Set;

public class FavoritesFragment extends BaseListFragment implements
        SynchronizationListener, Constants,
        LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Null until onActivityCreated runs; after that the loader callbacks swap cursors in and out
     * of it.
     */
    protected ParkingUnitCursorAdapter unitsAdapter;

    public FavoritesFragment() {
        super();
    }

    /**
     * Called when the fragment is first created.
     *
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Creates view
     *
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.tab_favorites, container, false);
        return root;
    }

    /**
     * This method is called when it's time to set the fragment title.
     *
     */
    @Override
    public String getTitle() {

        return ParkingApplication.getInstance().getString(
                R.string.tab_favorites);
    }

    /**
     * Sets up the list once the activity has been created.
     *
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // set empty view text
        if (!MyPreferencesFragment.hasFilter(getActivity())) {
            setEmptyText(R.string.message_empty_favorites);
        } else {
            setEmptyText(R.string.message_empty_favorites_filtered);
        }

        // Only ZNAME is bound directly, to text1; the adapter gets a null cursor here because rows
        // arrive later through onLoadFinished.
        String[] from = {
            "ZNAME"
        };
        int[] to = {
            android.R.id.text1
        };

        unitsAdapter = new ParkingUnitCursorAdapter(getActivity(), R.layout.parking_unit_list_item,
                null, from, to, 0);
        // Every row passes the ZFAVORITE = "1" condition, so a favorite marker on each row would
        // add nothing.
        unitsAdapter.setFavoriteIndicatorVisible(false);

        // Long-pressing a row then reaches onCreateContextMenu, which adds the favorites popup
        // menu.
        registerForContextMenu(getListView());

        setListAdapter(unitsAdapter);

        // show loading until the favorites are loaded
        showLoadingScreen();

        // initLoader reuses an existing loader with this id, for example after a configuration
        // change; refreshList uses restartLoader when a fresh query is needed.
        getLoaderManager().initLoader(LOADER_PARKING_FAVORITES, null, this);
    }

    @Override
    protected List<ParkingContentProvider.SortOption> getListSortOrders() {

        return ParkingContentProvider.getParkingUnitSortOrders();
    }

    @Override
    protected List<ParkingContentProvider.DisplayOption> getListDisplayTypes() {

        return ParkingContentProvider.getParkingUnitDisplayTypes();
    }

    /**
     * Creates the menu for this context.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // add menus
        inflater.inflate(R.menu.favorites_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    protected void updateFilterFeatures(Set<ParkingUnitFeature> features) {
        super.updateFilterFeatures(features);
        if (!MyPreferencesFragment.hasFilter(getActivity())) {
            setEmptyText(R.string.message_empty_favorites);
        } else {
            setEmptyText(R.string.message_empty_favorites_filtered);
        }
    }

    @Override
    protected void refreshList() {

        // Sync and location callbacks can arrive while the fragment is detached, when
        // getActivity() is null; the query is skipped then.
        if (getActivity() != null) {
            getLoaderManager().restartLoader(LOADER_PARKING_FAVORITES, null, this);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle data) {

        String sortOrder = ParkingContentProvider
                .getParkingUnitSortOrderExpression(super.sortOrder,
                        getCurrentLocation());

        // The city clause and its argument list are built as a pair, so their placeholders and
        // values stay in the same order.
        String whereClause = ContentHelper.getParkingCitiesWhereClause(null, null,
                getActivity());
        List<String> selectionArgs = ContentHelper.getParkingCitiesWhereArgs(
                null, null, getActivity());

        StringBuilder where = new StringBuilder(whereClause);
        // " and " is added only when a city clause exists. An empty clause gives "ZFAVORITE = ?"
        // with args ["1"]; a clause "C" gives "C and ZFAVORITE = ?".
        if (where.length() > 0) {
            where.append(" and ");
        }
        where.append("ZFAVORITE = ?");
        // Appended after the city arguments because the favorite placeholder is the last one in
        // the where string.
        selectionArgs.add("1");

        return new CursorLoader(getActivity(), ParkingContentProvider.getUnitContentUri(getActivity()),
                ParkingUnitCursorAdapter.PROJECTION, where
                .toString(), selectionArgs.toArray(new String[0]),
                sortOrder);

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

        // Drops the adapter's reference to a cursor the loader is about to release.
        unitsAdapter.swapCursor(null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        refreshCapacity(cursor);

        // The display option is set before the swap, so rows bound from the new cursor use the
        // current option.
        unitsAdapter.setDisplayOption(getDisplayOption());
        // swapCursor does not close the previous cursor; the loader keeps ownership of the cursors
        // it delivers.
        unitsAdapter.swapCursor(cursor);

        hideLoadingScreen();
    }

    @Override
    public void onAdvertismentUpdated(int resultCode, AdvertismentInfo adv) {
        // not relevant
    }

    /**
     * On success the list is queried again; on failure the current rows stay and only the loading
     * screen goes away.
     */
    @Override
    public void onUnitsUpdated(int resultCode) {

        if (getActivity() != null) {
            if (resultCode == Activity.RESULT_OK) {
                MyLog.v("Sync success for list");
                refreshList();
            } else {
                // update panel
                hideLoadingScreen();
            }
        }
    }

    @Override
    public void onUnitsUpdated(int resultCode, List<Long> unitIds) {

        if (getActivity() != null) {
            if (resultCode == Activity.RESULT_OK) {
                MyLog.v("Sync success for unit ids");
                refreshList();
            } else {
                // update panel
                hideLoadingScreen();
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {

        if (getActivity() != null) {
            // A null location triggers no re-sort, but it is still passed to the adapter so rows
            // stop using a stale position.
            if (location != null) {
                // resort
                this.refreshList();
            }

            // update adapter
            if (unitsAdapter != null) {
                this.unitsAdapter.setCurrentLocation(location);
            }
        }
    }

    @Override
    public void onUnitUpdated(int resultCode, long unitId) {

        if (getActivity() != null) {
            if (resultCode == Activity.RESULT_OK) {
                MyLog.v("Sync success for unit ids");
                refreshList();
            } else {
                // update panel
                hideLoadingScreen();
            }
        }
    }

    @Override
    public void onRegistrationSent(int status, UserData result) {
        // not relevant
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {

        // The popup menu is added only for rows of the list, where the menu info carries the row
        // position that onContextItemSelected reads.
        if (v.getId() == android.R.id.list
                && menuInfo instanceof AdapterView.AdapterContextMenuInfo) {

            MenuInflater inflater = getActivity().getMenuInflater();
            inflater.inflate(R.menu.favorites_popupmenu, menu);
        }

        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        if (item.getGroupId() == R.id.group_favorites
                && item.getMenuInfo() instanceof AdapterView.AdapterContextMenuInfo) {
            AdapterView.AdapterContextMenuInfo contextMenuInfo = (AdapterView.AdapterContextMenuInfo) item
                    .getMenuInfo();
            int position = contextMenuInfo.position;

            // CursorAdapter.getItem moves the shared cursor to that row and returns it, so the
            // ParkingUnit below is built from the pressed row.
            Cursor unitsCursor = (Cursor) unitsAdapter.getItem(position);

            if (item.getItemId() == R.id.option_view) {

                showFavorite(position);

            } else if (item.getItemId() == R.id.option_delete) {

                // Unmarks the unit, then re-runs the query so the row leaves the list.
                ParkingUnit unit = new ParkingUnit(unitsCursor);
                ContentHelper.markParkingUnit(unit, false, getActivity());
                refreshList();

            }
        }

        // The base class is called even after a favorites item has been handled.
        return super.onContextItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        refreshCurrentLocation();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

        this.showFavorite(position);

        // Only the two-pane layout keeps the opened row highlighted.
        if (isMultiPane()) {
            // Set the item as checked to be highlighted when in two-pane
            // layout
            l.setItemChecked(position, true);
        }
    }

    /**
     * Reads the "_id" column at the row's position and opens that unit's details, with Favorites
     * as the tab to return to.
     */
    private void showFavorite(int position) {

        Cursor cursor = (Cursor) this.getListAdapter().getItem(position);
        int idIndex = cursor.getColumnIndex("_id");
        long itemId = cursor.getLong(idIndex);

        getBaseActivity().showParkingUnitDetails(itemId, null, -1, TabId.Favorites, true);
    }
}
