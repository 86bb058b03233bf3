/*
 * Lists cities from the content provider through a CursorLoader. The query's where clause comes
 * from the helper, and its sort order comes from the inherited sortOrder combined with the current
 * location. onActivityCreated builds the adapter, shows the loading screen and starts the loader,
 * and onLoadFinished swaps the cursor into the adapter and hides the loading screen. The refresh
 * menu item starts a parking units sync; onUnitsUpdated then restarts the loader on RESULT_OK or
 * only hides the loading screen on failure. Non-null location updates also restart the loader, and
 * clicking a row passes that row's ZCITY value to the base activity.
 */
package com.dravaria.restmycar.fragment;

import android.app.Activity;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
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
import com.dravaria.restmycar.adapter.ParkingCityCursorAdapter;
import com.dravaria.restmycar.data.AdvertismentInfo;
import com.dravaria.restmycar.data.ContentHelper;
import com.dravaria.restmycar.data.ParkingContentProvider;
import com.dravaria.restmycar.data.ParkingUnitFeature;
import com.dravaria.restmycar.data.UserData;
import com.dravaria.restmycar.sync.SynchronizationListener;
import com.dravaria.restmycar.sync.SynchronizationServiceDelegate;
import com.dravaria.restmycar.util.MyLog;

import java.util.List;
import java.util.Set;

/**
 * Shows a list of all available cities.
 * 
 * 
 */
public class ParkingCitiesFragment extends BaseListFragment implements SynchronizationListener,
		LoaderManager.LoaderCallbacks<Cursor> {


	/**
	 * onCreateLoader reads this key only when it gets a bundle; the initLoader and restartLoader
	 * calls here pass null, which leaves the constraint null.
	 */
	private static final String KEY_CONSTRAINT = "constraint";
	private ParkingCityCursorAdapter cityAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu is not called and the filter and refresh items never
		// appear.
		setHasOptionsMenu(true);
	}

	@Override
	protected List<ParkingContentProvider.SortOption> getListSortOrders() {
		return ParkingContentProvider.getParkingCitySortOrders();
	}

	@Override
	protected List<ParkingContentProvider.DisplayOption> getListDisplayTypes() {
		//city list has no display type setting
		return null;
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshCurrentLocation();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.parking_cities_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items matched here report true, except refresh while detached from an activity, which
		// reports false.
		boolean handled = true;

		if (item.getItemId() == R.id.option_listfilter) {
			openListSettings();
		} else if (item.getItemId() == R.id.option_refresh) {
			if (getActivity() != null) {
				MyLog.v("Found old data, refreshing list ...");
				// The list itself is reloaded later, when onUnitsUpdated reports RESULT_OK.
				SynchronizationServiceDelegate.startParkingUnitsUpdating(getActivity());
				showLoadingScreen();
			} else {
				handled = false;
			}
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}
	
	/**
	 * After the base class applies the new features, the empty-list message is chosen again to
	 * match the new filter state.
	 */
	protected void updateFilterFeatures(Set<ParkingUnitFeature> features){
		super.updateFilterFeatures(features);
		updateEmptyText();
	}
	
	protected void updateEmptyText() {
			if (!MyPreferencesFragment.hasFilter(getActivity())) {
				setEmptyText(R.string.message_empty_parking_cities);
			} else {
				setEmptyText(R.string.message_empty_parking_cities_filtered);
			}
	}

	@Override
	protected void refreshList() {
		if (getActivity() != null) {
			// restartLoader drops the previous loader, so onCreateLoader runs again with the
			// current sortOrder and location.
			getLoaderManager().restartLoader(LOADER_PARKING_CITIES, null, this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.tab_parking_cities, container, false);
		return root;
	}

	@Override
	public void onAdvertismentUpdated(int resultCode, AdvertismentInfo info) {

	}

	@Override
	public void onUnitsUpdated(int resultCode) {
		// On failure the current cursor stays in the adapter; only the loading screen is removed.
		if (resultCode == Activity.RESULT_OK) {
			MyLog.v("Sync success for list");
			refreshList();
		} else {
			hideLoadingScreen();
		}
	}

	@Override
	public void onUnitsUpdated(int resultCode, List<Long> unitIds) {
	}

	@Override
	public void onRegistrationSent(int resultCode, UserData user) {
	}

	@Override
	public void onUnitUpdated(int resultCode, long unitId) {
	}

	@Override
	public void onLocationChanged(Location location) {
		// Null fixes are ignored, and each non-null fix reloads the list so a location-based sort
		// can use it.
		if (location != null) {
			refreshList();
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle data) {

		String constraint = null;
		if (data != null) {
			constraint = data.getString(KEY_CONSTRAINT);
		}

		if (!TextUtils.isEmpty(constraint)) {
			// Wraps the text in % signs, for example "ber" becomes "%ber%", before it goes to the
			// where-clause helpers; null or empty text passes through unchanged.
			constraint = "%" + constraint + "%";
		}

		String where = ContentHelper.getParkingCitiesWhereClause(constraint, null, getActivity());
		// The args list is turned into an array below, so the helper must return a non-null list.
		List<String> whereArgs = ContentHelper.getParkingCitiesWhereArgs(constraint, null, getActivity());

		MyLog.v("Creating CursorLoader in citiesList for " + constraint + " where=" + where + ", args=" + whereArgs);

		String sort = ParkingContentProvider.getParkingCitySortOrderExpression(sortOrder, getCurrentLocation());

		
		return new CursorLoader(getActivity(), ParkingContentProvider.getCityContentUri(getActivity()),
				ParkingCityCursorAdapter.PROJECTION, where, whereArgs.toArray(new String[0]), sort);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the adapter's reference to the cursor that the loader is releasing.
		cityAdapter.swapCursor(null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// The indexer is turned on only for alphabetical sort, and is set before the new cursor is
		// swapped in.
		cityAdapter.setUseIndexer(sortOrder == ParkingContentProvider.SortOption.Alphabet);
		cityAdapter.swapCursor(cursor);
		hideLoadingScreen();	}
	
	public String getTitle() {
		return ParkingApplication.getInstance().getString(R.string.tab_cities);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Picks the empty message by hasFilter, which counts dimension limits as well as features.
		if (!MyPreferencesFragment.hasFilter(getActivity())) {
			setEmptyText(R.string.message_empty_parking_cities);
		} else {
			setEmptyText(R.string.message_empty_parking_cities_filtered);
		}

		// initialize cursor adapter
		String[] from = new String[] { "ZCITY" };
		int[] to = new int[] { android.R.id.text1 };
		// The adapter starts without a cursor and gets one in onLoadFinished.
		cityAdapter = new ParkingCityCursorAdapter(getActivity(), R.layout.parking_city_list_item, null, from, to, 0);

		getListView().setTextFilterEnabled(true);
		setListAdapter(cityAdapter);

		// The loading screen stays up until onLoadFinished hides it.
		showLoadingScreen();
		
		// Unlike restartLoader, initLoader reuses an existing loader with this id if there is one.
		getLoaderManager().initLoader(LOADER_PARKING_CITIES, null, this);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		
		if(isMultiPane()){
			// In a multi-pane layout the clicked row stays checked to mark the shown city.
			l.setItemChecked(position, true);
		}
		
		Util.hideKeyboard(getView());
		// The adapter item is the cursor positioned at the clicked row, so the city name is read
		// straight from its ZCITY column.
		Cursor cursor = (Cursor) getListAdapter().getItem(position);
		int nameIndex = cursor.getColumnIndex("ZCITY");
		String city = cursor.getString(nameIndex);

		getBaseActivity().showParkingUnits(city, Constants.TabId.Cities);
	}

}
