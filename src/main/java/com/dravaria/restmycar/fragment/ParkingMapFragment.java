/*
 * Shows parking units on a Google map as clustered pins coloured by occupancy, together with a
 * marker for the user's current position and a draggable marker for the parked car. onCreateView
 * runs setUpMapIfNeeded, which registers this fragment for every map callback, restores the camera
 * saved in onStop and starts PopulateTask. That task queries the content provider off the UI
 * thread and builds or updates one MarkerUnitItem per row. It hands the items to the UI thread,
 * which adds new ones to the map and to unitMarkerMapping, then removes markers whose ids no row
 * matched. Synchronization callbacks start the same task again, and the populateTask field ensures
 * only one load runs at a time. The selected unit in parkingUnit stays unclustered and decides
 * which option menu items are shown.
 */
package com.dravaria.restmycar.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.LruCache;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.androidmapsextensions.ClusterGroup;
import com.androidmapsextensions.ClusteringSettings;
import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.GoogleMap.InfoWindowAdapter;
import com.androidmapsextensions.GoogleMap.OnInfoWindowClickListener;
import com.androidmapsextensions.GoogleMap.OnMapLongClickListener;
import com.androidmapsextensions.GoogleMap.OnMarkerClickListener;
import com.androidmapsextensions.GoogleMap.OnMarkerDragListener;
import com.androidmapsextensions.GoogleMap.OnMyLocationChangeListener;
import com.androidmapsextensions.Marker;
import com.androidmapsextensions.SupportMapFragment;
import com.androidmapsextensions.utils.LatLngBoundsUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;
import com.dravaria.restmycar.BaseActivity;
import com.dravaria.restmycar.Constants;
import com.dravaria.restmycar.Feature;
import com.dravaria.restmycar.ParkingApplication;
import com.dravaria.restmycar.R;
import com.dravaria.restmycar.RestMyCarActivity;
import com.dravaria.restmycar.Util;
import com.dravaria.restmycar.adapter.MenuItemAdapter;
import com.dravaria.restmycar.adapter.MenuItemAdapter.ContextItem;
import com.dravaria.restmycar.data.AdvertismentInfo;
import com.dravaria.restmycar.data.CarLocationInfo;
import com.dravaria.restmycar.data.ContentHelper;
import com.dravaria.restmycar.data.ParkingContentProvider;
import com.dravaria.restmycar.data.ParkingUnit;
import com.dravaria.restmycar.data.ParkingUnitFeature;
import com.dravaria.restmycar.data.SearchResult;
import com.dravaria.restmycar.data.SearchResult.SearchType;
import com.dravaria.restmycar.data.UserData;
import com.dravaria.restmycar.dialog.DialogHelper;
import com.dravaria.restmycar.dialog.MapSettings;
import com.dravaria.restmycar.map.MarkerCarItem;
import com.dravaria.restmycar.map.MarkerCarItem.CarType;
import com.dravaria.restmycar.map.MarkerItem;
import com.dravaria.restmycar.map.MarkerUnitItem;
import com.dravaria.restmycar.map.ParkingClusterOptionsProvider;
import com.dravaria.restmycar.map.listener.OnLocationChangedListener;
import com.dravaria.restmycar.sync.SynchronizationListener;
import com.dravaria.restmycar.sync.SynchronizationServiceDelegate;
import com.dravaria.restmycar.util.MyLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Registers itself in setUpMap as the map's info window adapter and as its click, long-click, drag
 * and my-location listener. It also receives synchronization results through the
 * SynchronizationListener methods.
 */
public class ParkingMapFragment extends SupportMapFragment implements OnClickListener, Constants, SynchronizationListener, OnMarkerClickListener,
		OnInfoWindowClickListener, OnLocationChangedListener, InfoWindowAdapter, OnMyLocationChangeListener, OnMapLongClickListener, OnMarkerDragListener,
		FragmentContainer {

	/**
	 * Optional float argument read by setData; a value below ZOOM_DEFAULT_LEVEL is raised to it by
	 * show.
	 */
	public static final String DATA_ZOOM = "restmycar.data.zoom";
	/**
	 * Bundle key under which onSaveInstanceState stores parentUnitId and onActivityCreated reads
	 * it back.
	 */
	private static final String PARENT_UNIT_ID = "parent_unit_id";

	/**
	 * Camera and traffic keys written to the activity's private preferences by onStop; setUpMap
	 * reads back traffic, latitude, longitude and zoom.
	 */
	private static final String PREF_KEY_TRAFFIC = "restmycar.gmap.traffic";
	private static final String PREF_KEY_MAP_MODE = "restmycar.gmap.mode";
	private static final String PREF_KEY_LATITUDE = "restmycar.gmap.latitude";
	private static final String PREF_KEY_LONGITUDE = "restmycar.gmap.longitude";
	private static final String PREF_KEY_ZOOM = "restmycar.gmap.zoom";

	/** The Constant ZOOM_CLUSTER_LEVEL. */
	public final static float ZOOM_CLUSTER_LEVEL = 10;

	/** The Constant ZOOM_DEFAULT_LEVEL. */
	public final static float ZOOM_DEFAULT_LEVEL = 13;

	/** The Constant ZOOM_DETAIL_LEVEL. */
	public final static float ZOOM_DETAIL_LEVEL = 17;
	
	/**
	 * Compared with Location.distanceTo, which returns meters, so a car 8 m away counts as near
	 * and one 12 m away does not.
	 */
	private static final float NEAR_CAR_THRESHOLD = 10.f;

	/**
	 * Columns read by PopulateTask, which looks each one up by name through getColumnIndex, so the
	 * order here does not matter.
	 */
	public static final String[] PROJECTION = new String[] {
		"_id",
		"ZNAME", 
		"ZCAPACITY_ACTUAL",
		"ZCAPACITY_TOTAL", 
		"ZLATITUDE", 
		"ZLONGITUDE",
		"ZOCCUPANCY", 
		"ZCAPACITY_ACTUAL_UPDATED_AT", 
		"ZLASTOCCUPANCYFETCHDATEINSECONDS",
		"ZSTATUS" };
	
	/**
	 * Aggregating form of PROJECTION: a grouped row gets its member count as "size" and the mean
	 * coordinates under the same ZLATITUDE and ZLONGITUDE aliases.
	 */
	public static final String[] PROJECTION_CLUSTER = new String[] {
		"count(*) as size",
		"_id",
		"ZNAME", 
		"ZCAPACITY_ACTUAL",
		"ZCAPACITY_TOTAL", 
		"avg(ZLATITUDE) as ZLATITUDE", 
		"avg(ZLONGITUDE) as ZLONGITUDE",
		"ZOCCUPANCY", 
		"ZCAPACITY_ACTUAL_UPDATED_AT", 
		"ZLASTOCCUPANCYFETCHDATEINSECONDS",
		"ZSTATUS" };
	
	/**
	 * Status takes precedence over the stored occupancy. A null or "open" status keeps the value
	 * unless the capacity date is older than capacityAge, in which case it becomes "black".
	 * "closed" and "in_verification" become "high", and any other status becomes "black". For
	 * example, "closed" gives "high", which getMarkerBitmap shows as a red pin.
	 */
	private static String calculateOccupancy(String occupancy, String status, Date capActualDate, int capacityAge) {
		if ((status == null) || ("open".equals(status))) {
			if (Util.isOlderThan(capActualDate, capacityAge)) {
				occupancy = "black";
			}
		} else {
			if (("closed".equals(status)) || ("in_verification".equals(status))) {
				occupancy = "high";
			} else {
				occupancy = "black";
			}
		}
		return occupancy;
	}
	
	/**
	 * Returns -1 for a stale open unit and for "closed" or "in_verification". Unlike
	 * calculateOccupancy, any other status keeps the capacity, so an unknown status gives a black
	 * occupancy but an unchanged capacity.
	 */
	private static int calculateCapacity(int capacityActual, String status, Date capActualDate, int capacityAge) {
		if ((status == null) || ("open".equals(status))) {
			if (Util.isOlderThan(capActualDate, capacityAge)) {
				capacityActual = -1;
			}
		} else {
			if (("closed".equals(status)) || ("in_verification".equals(status))) {
				capacityActual = -1;
			}
		}
		return capacityActual;
	}

	/**
	 * Request code passed to the Play Services error dialog shown from onResume.
	 */
	private static final int RQS_GooglePlayServices = 10001;
	
	/**
	 * Currently selected unit. It drives the mark, unmark, location and route menu items and keeps
	 * that unit's marker out of clusters.
	 */
	protected ParkingUnit parkingUnit;

	/**
	 * Stays null until getExtendedMap returns a map; setUpMapIfNeeded uses that to set up only
	 * once.
	 */
	private GoogleMap map;
	/**
	 * Unit id to marker item. Entries are added in onProgressUpdate and show and removed in
	 * onPostExecute. doInBackground reads it to choose between creating and updating an item.
	 */
	protected Map<Long, MarkerUnitItem> unitMarkerMapping = new HashMap<Long, MarkerUnitItem>();

	/**
	 * Keyed by drawable resource id and holding up to 100 descriptors, so each pin drawable is
	 * built once while it stays cached and is then shared by every marker using it.
	 */
	protected LruCache<Integer,BitmapDescriptor> markerCache = new LruCache<Integer, BitmapDescriptor>(100);
	/**
	 * -1 means no unit; setParkingUnit(long) treats any negative id as no selection.
	 */
	protected long parentUnitId = -1;

	/**
	 * Both markers are removed and rebuilt by setCarPosition and setCurrentPosition rather than
	 * kept across changes.
	 */
	private MarkerCarItem carLocationOverlayItem;
	private MarkerCarItem currentLocationOverlayItem;

	private Constants.TabId parentTabId;
	/**
	 * Non-null while a load runs. Every caller that would start a load skips when it is set, and
	 * onPostExecute and onCancelled reset it.
	 */
	private PopulateTask populateTask;

	/**
	 * A tapped cluster with up to 50 markers is expanded into single pins; a larger one is only
	 * zoomed into.
	 */
	private static final int MAX_DECLUSTER_SIZE = 50;

	/**
	 * Action ids stored in the MenuItemAdapter entries built by locationClick and dispatched by
	 * its click listener.
	 */
	private static final int ACTION_ROUTE = 0;
	private static final int ACTION_UNPARK_CAR = 1;
	private static final int ACTION_PARK_CAR = 2;
	private static final int ACTION_FIND_CAR = 3;
	private static final int ACTION_CAR_DETAILS = 4;
	private static final int ACTION_CLEAR_LOCATION = 5;

	public Constants.TabId getParentTabId() {
		return parentTabId;
	}

	public void setParentTabId(Constants.TabId parentTabId) {
		this.parentTabId = parentTabId;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The availability check only shows an error dialog; the car marker is refreshed either
		// way.
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(ParkingApplication.getInstance().getApplicationContext());

		if (status != ConnectionResult.SUCCESS) {
			// Google Play Services are not available
			GooglePlayServicesUtil.getErrorDialog(status, getActivity(), RQS_GooglePlayServices).show();
		}
		// Re-reads the parked location from the application on every resume; a null location makes
		// setCarPosition call unparkMyCar on the application.
		setCarPosition(ParkingApplication.getInstance().getCarLocation());
	}

	/**
	 * Safe to call repeatedly: it returns at once when the map is already set up, and does nothing
	 * while getExtendedMap still returns null.
	 */
	private void setUpMapIfNeeded() {
		if (map != null) {
			return;
		}

		map = getExtendedMap();

		if (map != null) {
			setUpMap();
			
			// Top padding equal to the action bar height keeps map controls and the camera centre
			// below the action bar overlay inflated in onCreateView.
			int mTopPadding = obtainActionBarHeight();
			map.setPadding(0, mTopPadding, 0, 0);
			populateUnits();
		}
	}
	
	/**
	 * Resolves the theme's actionBarSize attribute to pixels, or -1 when the theme does not define
	 * it.
	 */
	private int obtainActionBarHeight() {
		int[] actionBarSizeAttr = new int[] { R.attr.actionBarSize };
		TypedValue typedValue = new TypedValue();
		TypedArray a = getActivity().obtainStyledAttributes(typedValue.data, actionBarSizeAttr);
		int res = a.getDimensionPixelSize(0, -1);
		a.recycle();

		return res;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Without the ParkMyCar feature both car items are hidden once here, and
		// onPrepareOptionsMenu leaves them hidden.
		inflater.inflate(R.menu.map_menu, menu);
		if (!(ParkingApplication.getInstance().hasFeature(Feature.ParkMyCar))) {
			if (menu.findItem(R.id.option_menu_find_my_car) != null)
				menu.findItem(R.id.option_menu_find_my_car).setVisible(false);	
			if (menu.findItem(R.id.option_single_park_my_car) != null)
				menu.findItem(R.id.option_single_park_my_car).setVisible(false);
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
        // With the feature, exactly one car item shows: find when a car location is stored, park
        // otherwise. The unit items follow parkingUnit and isFavorite, the filter icon is tinted
        // with the accent colour while a filter is set, and refresh is enabled only when
        // connected. setParkingUnit and updateFilterFeatures invalidate the menu so this runs
        // again.
        if (ParkingApplication.getInstance().hasFeature(Feature.ParkMyCar)) {
			if (ParkingApplication.getInstance().getCarLocation() != null) {
				if (menu.findItem(R.id.option_menu_find_my_car) != null)
					menu.findItem(R.id.option_menu_find_my_car).setVisible(true);
				if (menu.findItem(R.id.option_single_park_my_car) != null)
					menu.findItem(R.id.option_single_park_my_car).setVisible(false);
			} else {
				if (menu.findItem(R.id.option_menu_find_my_car) != null)
					menu.findItem(R.id.option_menu_find_my_car).setVisible(false);
				if (menu.findItem(R.id.option_single_park_my_car) != null)
					menu.findItem(R.id.option_single_park_my_car).setVisible(true);
			}
        }
		if (menu.findItem(R.id.option_mark) != null)
			menu.findItem(R.id.option_mark).setVisible((parkingUnit != null) && (parkingUnit.isFavorite() == false));
		if (menu.findItem(R.id.option_unmark) != null)
			menu.findItem(R.id.option_unmark).setVisible((parkingUnit != null) && parkingUnit.isFavorite());
		if (menu.findItem(R.id.option_location) != null)
			menu.findItem(R.id.option_location).setVisible(parkingUnit != null);
		if (menu.findItem(R.id.option_route) != null)
			menu.findItem(R.id.option_route).setVisible(parkingUnit != null);
		MenuItem menuItemMyFilter = menu.findItem(R.id.option_mapfilter);
		if (menuItemMyFilter != null) {
			if (MyPreferencesFragment.hasFilter(getActivity())) {
				int primaryColor = getResources().getColor(R.color.accent);
				menuItemMyFilter.getIcon().setColorFilter(new PorterDuffColorFilter(primaryColor, PorterDuff.Mode.MULTIPLY));
			} else {
				menuItemMyFilter.getIcon().setColorFilter(null);
			}
		}
		if (menu.findItem(R.id.option_refresh) != null)
			menu.findItem(R.id.option_refresh).setEnabled(Util.isConnected(getActivity()));

		super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Returns null for any other host activity; setUpMap and setCurrentPosition check for that
	 * before use.
	 */
	protected RestMyCarActivity getBaseActivity() {
		return (getActivity() instanceof RestMyCarActivity) ? (RestMyCarActivity) getActivity() : null;
	}
	
	protected ActionBarActivity getActionBarActivity() {
		return (getActivity() instanceof ActionBarActivity) ? (ActionBarActivity) getActivity() : null;
	}

	/**
	 * Maps an occupancy string to a pin drawable; "black", null and any unknown value all give the
	 * white pin.
	 */
	private int getMarkerBitmap(String occupancy) {
		int res;
		if ("black".equals(occupancy)) {
			res = R.drawable.pu_pin_white;
		} else if ("low".equals(occupancy)) {
			res = R.drawable.pu_pin_green;
		} else if ("medium".equals(occupancy)) {
			res = R.drawable.pu_pin_yellow;
		} else if ("high".equals(occupancy)) {
			res = R.drawable.pu_pin_red;
		} else {
			res = R.drawable.pu_pin_white;
		}
		return res;
	}

	/**
	 * True only when a car location is stored, the map knows the user's location, and the two are
	 * less than NEAR_CAR_THRESHOLD meters apart. Needs map to be set.
	 */
	protected boolean isNearMyCar() {
		Location carLocation = ParkingApplication.getInstance().getCarLocation();
		if (carLocation != null) {
			Location currentPosition = map.getMyLocation();
			if ((currentPosition != null) && (carLocation.distanceTo(currentPosition) < NEAR_CAR_THRESHOLD)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		if (item.getItemId() == R.id.option_park_my_car) {
			parkMyCar();
		} else if (item.getItemId() == R.id.option_unpark_my_car) {
			unparkMyCar();
		} else if (item.getItemId() == R.id.option_find_my_car) {
			findMyCar();
		} else {
			return super.onContextItemSelected(item);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home pops the whole back stack. Refresh collects the unit markers inside the visible
		// bounds and asks the synchronization service to update their capacities. The progress
		// indicator is shown only when that call returns true, and the onUnit(s)Updated callbacks
		// hide it again.
		if (item.getItemId() == android.R.id.home) {
			getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			return true;
		} else if (item.getItemId() == R.id.option_mapfilter) {
			openMapSettings();
			return super.onOptionsItemSelected(item);
		} else if (item.getItemId() == R.id.option_single_park_my_car) {
			parkMyCar();
			return true;
		} else if (item.getItemId() == R.id.option_park_my_car) {
			parkMyCar();
			return true;
		} else if (item.getItemId() == R.id.option_unpark_my_car) {
			unparkMyCar();
			return true;
		} else if (item.getItemId() == R.id.option_find_my_car) {
			findMyCar();
			return true;
		} else if (item.getItemId() == R.id.option_refresh) {
			List<MarkerUnitItem> markerUnitItems = new ArrayList<MarkerUnitItem>();
			VisibleRegion visibleRegion = map.getProjection().getVisibleRegion();
			for (Marker marker : map.getDisplayedMarkers()) {
				if ((marker.getData() instanceof MarkerUnitItem) && (visibleRegion.latLngBounds.contains(marker.getPosition()))) {
					markerUnitItems.add((MarkerUnitItem) marker.getData());
				}
			}
			if ((markerUnitItems.isEmpty() == false) && (SynchronizationServiceDelegate.checkParkingUnitsCapacityUpdating(markerUnitItems, true, getActivity()))) {
				showLoadingScreen();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Fills the dialog from the live map. On dismiss it writes the chosen traffic and map type
	 * back and reloads units so the stored filter takes effect.
	 */
	private void openMapSettings() {
		final MapSettings mapSettings = new MapSettings();
		if (map != null) {
			mapSettings.setTrafficInfo(map.isTrafficEnabled());
			mapSettings.setDisplayType(map.getMapType());
		}
		AlertDialog dialog = DialogHelper.openSettings(getActivity(), mapSettings);

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			public void onDismiss(DialogInterface dialog) {
				if (map != null) {
					map.setTrafficEnabled(mapSettings.isTrafficInfo());
					map.setMapType(mapSettings.getDisplayType());
				}
				Set<ParkingUnitFeature> features = MyPreferencesFragment.getFilterFeatures(getActivity());
				updateFilterFeatures(features);
			}
		});
	}

	/**
	 * Animates the camera to the car at the current zoom, raised to at least ZOOM_DEFAULT_LEVEL. A
	 * toast is shown only when a parking slot message has been stored.
	 */
	protected void findMyCar() {
		Location carLocation = ParkingApplication.getInstance().getCarLocation();
		if (carLocation != null) {
			show(carLocation, true);
			
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
			if (preferences.contains(PREF_KEY_CAR_MESSAGE)) {
				Toast.makeText(getActivity(), getString(R.string.message_your_parking_slot, preferences.getString(PREF_KEY_CAR_MESSAGE,"")),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	public String getTitle() {
		return "";
	}

	/**
	 * The features argument is not read here; populateUnits queries again and the menu refresh
	 * re-tints the filter icon.
	 */
	protected void updateFilterFeatures(Set<ParkingUnitFeature> features) {
		if (map != null) {
			populateUnits();
		}
		getActionBarActivity().supportInvalidateOptionsMenu();
	}

	@SuppressLint("WrongViewCast")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The scrim layout is inflated into the map's root view before setup, so it sits above the
		// map.
		ViewGroup rootView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
		inflater.inflate(R.layout._actionbarscrim, rootView);
		setUpMapIfNeeded();
		return rootView;
	}

	/**
	 * One cached descriptor serves as the normal, original and selected marker icon, so selecting
	 * a unit does not change its pin.
	 */
	private MarkerUnitItem createMarkerItem(Context context, long id, String name, double latitude, double longitude, int capActual, int capTotal, String occupancy, Date capActualDate, long lastOccupancyFetchInS, String status, int bitmapId) {
		LatLng point = new LatLng(latitude, longitude);
		MarkerUnitItem item = new MarkerUnitItem(point, name, status, id, occupancy, capActual, capTotal, capActualDate, lastOccupancyFetchInS);
		
		BitmapDescriptor bitmap = markerCache.get(bitmapId);
        if (bitmap == null) {
            bitmap = BitmapDescriptorFactory.fromResource(bitmapId);
    		markerCache.put(bitmapId, bitmap);
        }
		item.setMarker(bitmap);
		item.setOriginalMarker(bitmap);
		item.setSelectedMarker(bitmap);
		
		return item;
	}
	
	/**
	 * Mutates the existing item so unitMarkerMapping keeps the same object. The anchor (0.5, 1)
	 * pins the bottom centre of the icon to the position. data(item) lets click handlers get the
	 * item back from marker.getData(). A null description gives an empty snippet.
	 */
	private void updateMarkerItem(MarkerUnitItem item, Context context, long id, String name, double latitude, double longitude, int capActual, int capTotal, String occupancy, Date capActualDate, long lastOccupancyFetchInS, String status, int bitmapId) {
		LatLng point = new LatLng(latitude, longitude);
        
        item.setStatus(status);
        item.setCapActual(capActual);
        item.setLastUpdateCapacity(capActualDate);
        item.setCapTotal(capTotal);
        item.setOccupancy(occupancy);
        item.setLastOccupancyFetchInS(lastOccupancyFetchInS);
		
		BitmapDescriptor bitmap = markerCache.get(bitmapId);
        if (bitmap == null) {
            bitmap = BitmapDescriptorFactory.fromResource(bitmapId);
    		markerCache.put(bitmapId, bitmap);
        }
        item.title(name);
        item.position(point);
        item.anchor(0.5f, 1);
        item.data(item);
        if (item.getDescription() != null) {
        	item.snippet(item.getDescription().toString());
        } else {
        	item.snippet("");
        }
		item.setMarker(bitmap);
		item.setOriginalMarker(bitmap);
		item.setSelectedMarker(bitmap);
	}
	
	/**
	 * The balloon view is inflated once and reused for every marker, with title and snippet hidden
	 * when null. Because a view is returned for any non-null marker, the full window is always
	 * replaced and getInfoContents is not consulted.
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		if (marker != null) {
			if (infoWindow == null) {
				LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				infoWindow = inflater.inflate(R.layout.balloon_overlay, null);
			}
			TextView title = (TextView)infoWindow.findViewById(R.id.balloon_item_title);
			TextView snippet = (TextView)infoWindow.findViewById(R.id.balloon_item_snippet);
			
	        if (marker.getTitle() != null) {
	        	title.setVisibility(View.VISIBLE);
	        	title.setText(marker.getTitle());
	        } else {
	        	title.setVisibility(View.GONE);
	        }
	        if (marker.getSnippet() != null) {
		        snippet.setVisibility(View.VISIBLE);
		        snippet.setText(marker.getSnippet());
	        } else {
		        snippet.setVisibility(View.GONE);
	        }
	        return infoWindow;
		}
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}
	
	/**
	 * Balloon view created lazily by getInfoWindow and shared by all markers.
	 */
	private View infoWindow;

	/**
	 * This is where we can add markers or lines, add listeners or move the
	 * camera.
	 * 
	 * This should only be called once and when we are sure that {@link #map} is
	 * not null.
	 */
	private void setUpMap() {
		MyLog.d("Initializing mapview");
		// Each listener and the info window adapter is this fragment. Clustering receives 10 as
		// its minimum marker count and adds markers dynamically.
		map.setInfoWindowAdapter(this);
		map.setOnMarkerClickListener(this);
		map.setOnInfoWindowClickListener(this);
		map.setMyLocationEnabled(true);
		map.setOnMyLocationChangeListener(this);
		map.setTrafficEnabled(true);
		map.setOnMapLongClickListener(this);
		map.setOnMarkerDragListener(this);

		ClusteringSettings clusteringSettings = new ClusteringSettings();
		clusteringSettings.minMarkersCount(10);
		clusteringSettings.clusterOptionsProvider(new ParkingClusterOptionsProvider(getResources()));
		clusteringSettings.addMarkersDynamically(true);
		map.setClustering(clusteringSettings);

		SharedPreferences pref = getActivity().getPreferences(Context.MODE_PRIVATE);
		// Overrides the unconditional traffic setting above with the saved choice, which defaults
		// to on.
		map.setTrafficEnabled(pref.getBoolean(PREF_KEY_TRAFFIC, true));
		if ((getBaseActivity() != null) && (map.getMyLocation() != null))
			getBaseActivity().setCurrentLocation(map.getMyLocation());
		// A negative parentUnitId clears the selection; this also invalidates the options menu.
		setParkingUnit(parentUnitId);
		Location loc = getCurrentLocation();
		// Camera order: saved position with saved zoom first, then the current location at the
		// map's zoom, then the fixed fallback. Each is raised to at least ZOOM_DEFAULT_LEVEL in
		// show.
		float zoom = pref.getFloat(PREF_KEY_ZOOM, ZOOM_DEFAULT_LEVEL);
		if (pref.contains(PREF_KEY_LATITUDE) && pref.contains(PREF_KEY_LONGITUDE)) {
			// The values were stored as floats by onStop, so the restored target has float
			// precision.
			LatLng latLng = new LatLng(pref.getFloat(PREF_KEY_LATITUDE, 0), pref.getFloat(PREF_KEY_LONGITUDE, 0));
			show(latLng, zoom, false);
		} else if (loc != null) {
			show(loc, false);
		} else {
			// Fallback position when neither a saved camera nor a current location is known
			LatLng latLng = new LatLng(51.28160095214844, 8.016863822937012);
			show(latLng, null, false);
		}
		// add=true rebuilds the current-location marker from scratch with the right icon.
		setCurrentPosition(loc, true);
		if (ParkingApplication.getInstance().hasFeature(Feature.ParkMyCar)) {
			setCarPosition(ParkingApplication.getInstance().getCarLocation());
		}
	}

	public void onLocationChanged(Location location) {
	}

	/**
	 * Starts a full reload (null ids) unless the fragment is detached or a load is already
	 * running.
	 */
	private void populateUnits() {
		if (getActivity() != null) {
			if (populateTask == null) {
				populateTask = new PopulateTask(getActivity().getApplicationContext(), null);
				populateTask.execute();
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putLong(PARENT_UNIT_ID, parentUnitId);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Returns true whenever no parked car location is stored.
	 */
	protected boolean isInCar() {
		return ParkingApplication.getInstance().getCarLocation() == null;
	}

	/**
	 * The marker uses whatever the base activity returns after being given the point, not the
	 * argument itself. With add=false an existing marker is moved in place, or removed for a null
	 * point. Otherwise any old marker is dropped and a new one is added with the car or walking
	 * icon chosen by isInCar. For example, the first onMyLocationChange passes add=false while no
	 * marker exists, so the else branch creates it.
	 */
	protected void setCurrentPosition(Location point, boolean add) {
		if (getBaseActivity() != null) {
			getBaseActivity().setCurrentLocation(point);
			point = getBaseActivity().getCurrentLocation();
		}
		if ((add == false) && (currentLocationOverlayItem != null)) {
			if (point != null) {
				currentLocationOverlayItem.position(Util.toLatLng(point));
			} else {
				currentLocationOverlayItem.remove();
				currentLocationOverlayItem = null;
			}
		} else {
			if (currentLocationOverlayItem != null) {
				currentLocationOverlayItem.remove();
				currentLocationOverlayItem = null;
			}
			if (point != null) {
				currentLocationOverlayItem = new MarkerCarItem(Util.toLatLng(point), getString(R.string.current_location));
				if (isInCar()) {
					currentLocationOverlayItem.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_location));
					currentLocationOverlayItem.setType(CarType.CurrentCarLocation);
				} else {
					currentLocationOverlayItem.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_location_feet));
					currentLocationOverlayItem.setType(CarType.CurrentFeetLocation);
				}
				currentLocationOverlayItem.addTo(map);
			}
		}
	}

	/**
	 * Wraps the point in a Location with provider "ParkingMap" and delegates to the Location
	 * overload.
	 */
	protected void setCarPosition(LatLng point) {
		Location location = new Location("ParkingMap");
		location.setLatitude(point.latitude);
		location.setLongitude(point.longitude);
		setCarPosition(location);
	}

	/**
	 * Replaces the car marker with a draggable one and stores the location in the application, or
	 * unparks when given null. The application is updated before the current-location marker is
	 * re-added, because isInCar reads that stored location to pick the icon.
	 */
	protected void setCarPosition(Location point) {
		if (carLocationOverlayItem != null) {
			carLocationOverlayItem.remove();
			carLocationOverlayItem = null;
		}
		if (point != null) {
			carLocationOverlayItem = new MarkerCarItem(Util.toLatLng(point), getString(R.string.car_location));
			carLocationOverlayItem.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_car));
			carLocationOverlayItem.setType(CarType.ParkedCarLocation);
			carLocationOverlayItem.addTo(map);
			carLocationOverlayItem.getMapMarker().setDraggable(true);
			ParkingApplication.getInstance().setCarLocation(point);
		} else {
			ParkingApplication.getInstance().unparkMyCar();
		}
		if (currentLocationOverlayItem != null) {
			currentLocationOverlayItem.remove();
			if (isInCar()) {
				currentLocationOverlayItem.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_location));
				currentLocationOverlayItem.setType(CarType.CurrentCarLocation);
			} else {
				currentLocationOverlayItem.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_location_feet));
				currentLocationOverlayItem.setType(CarType.CurrentFeetLocation);
			}
			currentLocationOverlayItem.addTo(map);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// On a fresh start, the selection is reset and any arguments are applied through setData.
		// After recreation, only parentUnitId is restored.
		super.onActivityCreated(savedInstanceState);

		if (savedInstanceState == null) {
			parentUnitId = -1;
			parkingUnit = null;
			if (getArguments() != null)
				setData(getArguments());
		} else {
			parentUnitId = savedInstanceState.getLong(PARENT_UNIT_ID);
		}
	}

	@Override
	public void onStop() {
		// Persists camera target, zoom, map type and traffic with a synchronous commit; setUpMap
		// reads these on the next start.
		if (map != null) {
			SharedPreferences pref = getActivity().getPreferences(Context.MODE_PRIVATE);

			SharedPreferences.Editor edit = pref.edit();
			edit.putInt(PREF_KEY_MAP_MODE, map.getMapType());
			edit.putFloat(PREF_KEY_LATITUDE, (float) map.getCameraPosition().target.latitude);
			edit.putFloat(PREF_KEY_LONGITUDE, (float) map.getCameraPosition().target.longitude);
			edit.putFloat(PREF_KEY_ZOOM, map.getCameraPosition().zoom);
			edit.putBoolean(PREF_KEY_TRAFFIC, map.isTrafficEnabled());
			edit.commit();
		}
		super.onStop();
	}

	/**
	 * Ids below 0 give a null unit, which clears the selection.
	 */
	public void setParkingUnit(long parkingUnitId) {
		ParkingUnit unit = null;
		if (parkingUnitId >= 0) {
			unit = ContentHelper.getParkingUnit(parkingUnitId, getActivity());
		}
		setParkingUnit(unit);
	}

	/**
	 * A unit result is selected and shown animated at detail zoom. City and address results
	 * animate to ZOOM_DEFAULT_LEVEL. Any other type returns false so the caller can handle it.
	 */
	public boolean handleSearch(SearchResult result) {
		if (result.getType() == SearchType.ParkingUnit) {
			ParkingUnit unit = ContentHelper.getParkingUnit(result.getId(), getActivity());
			show(unit, true);
			return true;
		} else if (result.getType() == SearchType.ParkingCity) {
			show(new LatLng(result.getLatitude(), result.getLongitude()), ZOOM_DEFAULT_LEVEL, true);
			return true;
		} else if (result.getType() == SearchType.Address) {
			show(new LatLng(result.getLatitude(), result.getLongitude()), ZOOM_DEFAULT_LEVEL, true);
			return true;
		}
		return false;
	}

	/**
	 * "_id" takes precedence over coordinates; a bundle with neither leaves the map unchanged.
	 */
	public void setData(Bundle data) {
		if (data.containsKey("_id")) {
			show(ContentHelper.getParkingUnit(data.getLong("_id"), getActivity()), false);
		} else if (data.containsKey("ZLATITUDE") && data.containsKey("ZLONGITUDE")) {
			double latitude = data.getDouble("ZLATITUDE");
			double longitude = data.getDouble("ZLONGITUDE");
			// Optional zoom, defaulting to ZOOM_DEFAULT_LEVEL. Values below ZOOM_DEFAULT_LEVEL are
			// still corrected in show.
			float ZOOM = data.getFloat(DATA_ZOOM, ParkingMapFragment.ZOOM_DEFAULT_LEVEL); 
			show(new LatLng(latitude, longitude), ZOOM, false);
		}
	}

	/**
	 * Invalidates the menu so the mark, unmark, location and route items follow the new selection.
	 * Needs an ActionBarActivity host.
	 */
	public void setParkingUnit(ParkingUnit unit) {
		parkingUnit = unit;
		getActionBarActivity().supportInvalidateOptionsMenu();
	}

	public ParkingUnit getParkingUnit() {
		return parkingUnit;
	}

	/**
	 * Returns the previous selection's marker to the default cluster group and keeps the new one
	 * unclustered, so it stays visible as a single pin. A unit not loaded yet gets a marker
	 * created and registered, so PopulateTask later updates it instead of adding a duplicate. A
	 * null unit clears the selection without moving the camera.
	 */
	public void show(ParkingUnit unit, boolean animate) {
		if (getParkingUnit() != null) {
			MarkerUnitItem selectedMarker = unitMarkerMapping.get(getParkingUnit().getId());
			if (selectedMarker != null)
				selectedMarker.clusterGroup(ClusterGroup.DEFAULT);
		}
		setParkingUnit(unit);
		if (unit != null) {
			MarkerUnitItem markerItem = unitMarkerMapping.get(unit.getId());
			if (markerItem != null) {
				markerItem.clusterGroup(ClusterGroup.NOT_CLUSTERED);
			} else {
				markerItem = createMarkerItem(getActivity(), unit.getId(), unit.getName(), unit.getLatitude(), unit.getLongitude(), unit.getCapacityActual(), unit.getCapacityTotal(),
						unit.getOccupancy(), unit.getLastUpdateCapacity(), unit.getLastFetchCapacityInS(), unit.getStatus(), getMarkerBitmap(unit.getOccupancy()));
				markerItem.clusterGroup(ClusterGroup.NOT_CLUSTERED);
				markerItem.addTo(map);
				unitMarkerMapping.put(unit.getId(), markerItem);
			}
			final LatLng latLng = new LatLng(unit.getLatitude(), unit.getLongitude());

			// ZOOM_DETAIL_LEVEL is above the minimum, so the correction in show(LatLng, Float,
			// boolean) keeps it.
			show(latLng, ZOOM_DETAIL_LEVEL, animate);
		}
	}

	/**
	 * Does nothing while the map or point is null. A null requestedZoom keeps the current camera
	 * zoom before the correction.
	 */
	public void show(LatLng point, Float requestedZoom, boolean animate) {
		if (point == null || map == null) {
			return;
		}
		
		// Default zoom level for the ZOOM correction
		float localMinZoomLevel = ZOOM_DEFAULT_LEVEL;
		float ctZoom = (requestedZoom != null ) ? requestedZoom : map.getCameraPosition().zoom;
		
		// ZOOM correction 
		if (ctZoom < localMinZoomLevel) {
			// Zoom correction: any zoom below ZOOM_DEFAULT_LEVEL is raised to it. For example, a
			// requested 10 is shown at 13, while 15 or 17 stays as is.
			ctZoom = localMinZoomLevel;
		}

		CameraUpdate camUp = CameraUpdateFactory.newLatLngZoom(point, ctZoom);

		if (animate) {
			map.animateCamera(camUp);
		} else {
			map.moveCamera(camUp);
		}
	}

	/**
	 * Passes no zoom, so the current zoom is kept (raised to at least ZOOM_DEFAULT_LEVEL).
	 */
	public void show(Location point, boolean animate) {
		show(Util.toLatLng(point), null, animate);
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	/**
	 * Clearing the car first makes isInCar true, so the rebuilt current-location marker uses the
	 * car icon.
	 */
	protected void unparkMyCar() {
		setCarPosition((Location) null);
		setCurrentPosition(map.getMyLocation(), true);
	}
	
	protected void parkMyCar() {
		getBaseActivity().showTab(TabId.FindMyCar, TabId.Map);
	}

	/**
	 * Opening the details is posted with a 100 ms delay instead of being done inside the map
	 * callback.
	 */
	public void onInfoWindowClick(Marker marker) {
		MarkerItem markerItem = (MarkerItem) marker.getData();
		if (markerItem instanceof MarkerUnitItem) {
			final MarkerUnitItem unitItem = (MarkerUnitItem) markerItem;
			
			// Async show unit
			getView().postDelayed(new Runnable() {
				@Override
				public void run() {
					getBaseActivity().showParkingUnitDetails(unitItem.getUnitId(), null, -1, TabId.Map, true);
				}
			}, 100);
		}
	}

	public void onMyLocationChange(Location loc) {
		setCurrentPosition(loc, false);
	}

	/**
	 * The long-pressed point becomes the application's custom location and the current-location
	 * marker moves there; ACTION_CLEAR_LOCATION in locationClick undoes this.
	 */
	public void onMapLongClick(LatLng point) {
		ParkingApplication.getInstance().setCustomLocation(Util.toLocation(point));
		Toast.makeText(getActivity(), getString(R.string.message_manual_current_location), Toast.LENGTH_LONG).show();
		setCurrentPosition(Util.toLocation(point), false);
	}

	/**
	 * Builds a context dialog for a car or location marker. For example, tapping the parked car
	 * while within 10 m offers no route, only unpark, plus details when car info is stored. A
	 * walking marker far from the car offers route and find. A car-icon location marker always
	 * offers park. The dialog is shown only when at least one entry was added.
	 */
	protected void locationClick(final LatLng carLocation, CarType type) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		final MenuItemAdapter menuItemAdapter = new MenuItemAdapter(getActivity());

		OnClickListener onClickListener = new OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				ContextItem item = (ContextItem) menuItemAdapter.getItem(which);
				switch (item.actionId) {
					case ACTION_ROUTE: 
						getBaseActivity().showParkingUnitRoute(carLocation.latitude, carLocation.longitude);
						break;
					case ACTION_UNPARK_CAR:	unparkMyCar();
						break;
					case ACTION_PARK_CAR:	parkMyCar();
						break;
					case ACTION_FIND_CAR:	findMyCar();
						break;
					case ACTION_CAR_DETAILS:
						getBaseActivity().showTab(Constants.TabId.FindMyCar, Constants.TabId.Map);
						break;
					case ACTION_CLEAR_LOCATION:
						// Drops the custom location and moves the marker back to the location the
						// activity reports.
						ParkingApplication.getInstance().setCustomLocation(null);
						setCurrentPosition(getCurrentLocation(), false);
						break;
				}
				dialog.dismiss();
			}
		};
		CarLocationInfo carInfo = ParkingApplication.getInstance().getCarLocationInfo();
		switch (type) {
			case ParkedCarLocation :
				builder.setTitle(R.string.car_location);
				if (!isNearMyCar())
					menuItemAdapter.add(ACTION_ROUTE, getString(R.string.menu_route_to_car), R.drawable.ic_action_directions);
				menuItemAdapter.add(ACTION_UNPARK_CAR,	getString(R.string.menu_unpark_my_car), R.drawable.ic_action_car);
				if (carInfo.isEmpty() == false) {
					menuItemAdapter.add(ACTION_CAR_DETAILS, getString(R.string.menu_park_details), R.drawable.ic_action_photo);
				}
				break;	
			case CurrentCarLocation :
				builder.setTitle(R.string.current_location);
				menuItemAdapter.add(ACTION_PARK_CAR, getString(R.string.menu_park_my_car),	R.drawable.ic_action_car_park);
				if (ParkingApplication.getInstance().hasCustomLocation()) {
					menuItemAdapter.add(ACTION_CLEAR_LOCATION,	getString(R.string.menu_clear_current_location), R.drawable.ic_action_delete);
				}
				break;
			case CurrentFeetLocation :
				builder.setTitle(R.string.current_location);
				if (!isNearMyCar()) {
					menuItemAdapter.add(ACTION_ROUTE, getString(R.string.menu_route_to_car), R.drawable.ic_action_directions);
					menuItemAdapter.add(ACTION_FIND_CAR, getString(R.string.menu_find_my_car), R.drawable.ic_action_car_find);
				} else {
					menuItemAdapter.add(ACTION_UNPARK_CAR,	getString(R.string.menu_unpark_my_car), R.drawable.ic_action_car);
					if (carInfo.isEmpty() == false) {
						menuItemAdapter.add(ACTION_CAR_DETAILS, getString(R.string.menu_park_details), R.drawable.ic_action_photo);
					}
				}					
				if (ParkingApplication.getInstance().hasCustomLocation()) {
					menuItemAdapter.add(ACTION_CLEAR_LOCATION,	getString(R.string.menu_clear_current_location), R.drawable.ic_action_delete);
				}
				break;
		}
		if (menuItemAdapter.getCount() > 0) {
			builder.setAdapter(menuItemAdapter, onClickListener);
			builder.show();
		}
	}

	@Override
	public void onMarkerDrag(Marker marker) {
	}

	@Override
	public void onMarkerDragStart(Marker marker) {
	}

	@Override
	public void onMarkerDragEnd(Marker marker) {
		// Only the car marker is made draggable in setCarPosition. When it is the one dropped, its
		// new position is stored in the application; the marker already sits there.
		if (marker.equals(carLocationOverlayItem.getMapMarker())) {
		    Location location = new Location("ParkingMap");
			LatLng point = marker.getPosition();
			location.setLatitude(point.latitude);
			location.setLongitude(point.longitude);
			ParkingApplication.getInstance().setCarLocation(location);
		}
	}

	/**
	 * Members of the last expanded cluster, put back into clusters before the next expansion.
	 */
	private List<Marker> declusterifiedMarkers;

	/**
	 * For example, a tapped cluster of 30 markers has each member unclustered, and the camera is
	 * fitted to their bounds with one pin size of padding. A cluster of 80 is only zoomed in by
	 * two levels around its screen point.
	 */
	private void declusterify(Marker theCluster) {
		// check if we are already showing declusterified markers. Cluster them again
		clusterifyMarkers();

		// show the markers in the cluster
		CameraUpdate cameraUpdate;
		if (theCluster.getMarkers().size() <= MAX_DECLUSTER_SIZE) {
			// zoom into cluster and show markers individually
			declusterifiedMarkers = theCluster.getMarkers();
			List<LatLng> pos = new ArrayList<LatLng>(declusterifiedMarkers.size());
			for (Marker marker : declusterifiedMarkers) {
				marker.setClusterGroup(ClusterGroup.NOT_CLUSTERED);
				pos.add(marker.getPosition());				
			}
			cameraUpdate = CameraUpdateFactory.newLatLngBounds(LatLngBoundsUtils.fromCenterAndPositions(theCluster.getPosition(), pos),
					getResources().getDimensionPixelSize(R.dimen.map_pinsize));
		} else {
			// zoom into cluster
			Point screenLoc = map.getProjection().toScreenLocation(theCluster.getPosition());
			cameraUpdate = CameraUpdateFactory.zoomBy(2, screenLoc);
		}
		map.animateCamera(cameraUpdate);

	}

	/**
	 * Returns the previously expanded markers to the default group and forgets them, so at most
	 * one cluster is expanded at a time.
	 */
	private void clusterifyMarkers() {
		if (declusterifiedMarkers != null) {
			for (Marker marker : declusterifiedMarkers) {
				marker.setClusterGroup(ClusterGroup.DEFAULT);
			}
			declusterifiedMarkers = null;
		}
	}

	/**
	 * Returning true consumes the click, which clusters and car markers do. Unit markers become
	 * the selection and return false so the map's default behaviour centres on them and opens the
	 * info window. Car markers without the ParkMyCar feature also fall through to false.
	 */
	public boolean onMarkerClick(Marker marker) {
		if (map != null && marker != null) {
			if (marker.isCluster()) {
				declusterify(marker);
			} else if ((marker.getData() instanceof MarkerCarItem) && (ParkingApplication.getInstance().hasFeature(Feature.ParkMyCar))) {
				MarkerCarItem carItem = (MarkerCarItem) marker.getData();
				LatLng carLocation = marker.getPosition();
				CarType carType = carItem.getType();
				locationClick(carLocation, carType);
			} else {
				if (marker.getData() instanceof MarkerUnitItem) {
					MarkerUnitItem unitItem = (MarkerUnitItem) marker.getData();
					setParkingUnit(unitItem.getUnitId());
				}
				return false;
			}
			return true;
		}
		return false;
	}

	public void onAdvertismentUpdated(int resultCode, AdvertismentInfo adInfo) {
	}

	/**
	 * Starts a full reload whatever the result code, and always hides the progress indicator.
	 */
	public void onUnitsUpdated(int resultCode) {
		if (getActivity() != null) {
			if (populateTask == null) {
				populateTask = new PopulateTask(getActivity().getApplicationContext(), null);
				populateTask.execute();
			}
		}
		hideLoadingScreen();
	}

	/**
	 * Reloads only the given unit, so only its marker can be pruned if no row matches.
	 */
	public void onUnitUpdated(int resultCode, long id) {
		if (getActivity() != null) {
			if (populateTask == null) {
				populateTask = new PopulateTask(getActivity().getApplicationContext(), Arrays.asList(id));
				populateTask.execute();
			}
		}
		hideLoadingScreen();
	}

	public void onRegistrationSent(int resultCode, UserData userData) {
		// Nothing to do
	}

	/**
	 * Reloads only on RESULT_OK with a map. Fewer than 500 ids give a targeted IN query, for
	 * example 120 ids. With 500 or more ids, the whole filtered set is reloaded instead.
	 */
	public void onUnitsUpdated(int resultCode, List<Long> ids) {
		if ((resultCode == Activity.RESULT_OK) && (map != null) && (getActivity() != null)) {
			if (populateTask == null) {
				if (ids.size() < 500) {
					populateTask = new PopulateTask(getActivity().getApplicationContext(), ids);
					populateTask.execute();
				} else {
					populateTask = new PopulateTask(getActivity().getApplicationContext(), null);
					populateTask.execute();
				}
			}
		}
		hideLoadingScreen();
	}

	/**
	 * Background loader: reads unit rows, turns each into a marker item, and publishes it to the
	 * UI thread. It ends by pruning markers whose ids were not returned.
	 */
	private class PopulateTask extends AsyncTask<Void, MarkerUnitItem, Boolean> {
		private Context context;
		/**
		 * Null means every unit matching the filter; otherwise the query and the pruning are
		 * limited to these ids.
		 */
		private List<Long> unitIds = null;
        /**
         * Starts as the set of ids that may be stale; each row read removes its id, and
         * onPostExecute removes the markers of the ids left over.
         */
        private Set<Long> deprecatedUnitIds;

		public PopulateTask(Context context, List<Long> ids) {
			this.context = context;
			this.unitIds = ids;
			
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			Cursor cursor = null;
			// The id list is appended to the filter clause. For example, ids [3, 7] become "[3,
			// 7]" from Arrays.toString, "3, 7" after the brackets are cut, and then "_id in (3,
			// 7)".
			String where = ContentHelper.getParkingCitiesWhereClause(null, null, getActivity());
			if (unitIds != null) {
				String idString = Arrays.toString(unitIds.toArray(new Long[0]));
				idString = idString.substring(1, idString.length() - 1);
				if (TextUtils.isEmpty(where)) {
					where = "_id in (" + idString + ")";
				} else {
					where += " and _id in (" + idString + ")";
				}
			}
			List<String> whereArgs = ContentHelper.getParkingCitiesWhereArgs(null, null, getActivity());
			ContentResolver cr = context.getContentResolver();
			cursor = cr.query(ParkingContentProvider.getUnitContentUri(getActivity()), PROJECTION, where, whereArgs.toArray(new String[0]), null);
			MyLog.d("Starting PopulateUpdateTask");
			// Age limit passed to calculateCapacity and calculateOccupancy to decide when stored
			// capacity counts as stale.
			int capacityAge = ParkingApplication.getInstance().getResources().getInteger(R.integer.value_app_fetch_capacity_validity_duration);
			try {
				int idIdx = cursor.getColumnIndex("_id");
				int nameIdx = cursor.getColumnIndex("ZNAME");
				int latIdx = cursor.getColumnIndex("ZLATITUDE");
				int longIdx = cursor.getColumnIndex("ZLONGITUDE");
				int caIdx = cursor.getColumnIndex("ZCAPACITY_ACTUAL");
				int ctIdx = cursor.getColumnIndex("ZCAPACITY_TOTAL");
				int occupancyIdx = cursor.getColumnIndex("ZOCCUPANCY");
				int capActualDateIdx = cursor.getColumnIndex("ZCAPACITY_ACTUAL_UPDATED_AT");
				int lastOccupancyFetchIdx = cursor.getColumnIndex("ZLASTOCCUPANCYFETCHDATEINSECONDS");
				int statusIdx = cursor.getColumnIndex("ZSTATUS");
				
				// A full load may prune any marker currently shown, while a targeted load may
				// prune only the requested ids.
				if (unitIds == null) {
					deprecatedUnitIds = new HashSet<Long>(unitMarkerMapping.keySet());
				} else {
					deprecatedUnitIds = new HashSet<Long>(unitIds);
				}
				// The loop also stops early once the task is cancelled.
				if (cursor.moveToFirst()) {
					do {
						{
							long id = cursor.getLong(idIdx);
							String name = cursor.getString(nameIdx);
							double latitude = cursor.getDouble(latIdx);
							double longitude = cursor.getDouble(longIdx);
							// A NULL capacity column stays -1, the same value calculateCapacity
							// uses for unknown capacity.
							int capActual = -1;
							if (cursor.isNull(caIdx) == false) 
								capActual = cursor.getInt(caIdx);
							// Any exception while reading rows makes the task return false, so
							// onPostExecute removes nothing.
							Date capActualDate = ParkingUnit.DATETIME_FORMAT.parse(cursor.getString(capActualDateIdx));
							int capTotal = cursor.getInt(ctIdx);
							long lastOccupancyFetchInS = cursor.getLong(lastOccupancyFetchIdx);
							String occupancy = cursor.getString(occupancyIdx);
							String status = cursor.getString(statusIdx); 
							
							// Derived values are computed before the pin is chosen. For example,
							// status "closed" gives capacity -1 and occupancy "high", so a red
							// pin.
							capActual = calculateCapacity(capActual, status, capActualDate, capacityAge);
							occupancy = calculateOccupancy(occupancy, status, capActualDate, capacityAge);
							
							// Existing items are updated in place and new ones created; both are
							// published, and onProgressUpdate decides whether to add them to the
							// map.
							MarkerUnitItem item = unitMarkerMapping.get(id);
							deprecatedUnitIds.remove(id);
							if (item == null) {
								item = createMarkerItem(context, id, name, latitude, longitude, capActual, capTotal, occupancy, capActualDate, lastOccupancyFetchInS, status, getMarkerBitmap(occupancy));
							} else {
								updateMarkerItem(item, context, id, name, latitude, longitude, capActual, capTotal, occupancy, capActualDate, lastOccupancyFetchInS, status, getMarkerBitmap(occupancy));
							}
							publishProgress(item);
						}
					} while (cursor.moveToNext() && !isCancelled());
				}
				MyLog.v("Updated " + cursor.getCount() + " to the map");
			} catch (Exception e) {
				MyLog.e("Loading map items failed", e);
				return false;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			return true;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(MarkerUnitItem... values) {
			for (MarkerUnitItem unitItem : values) {
				// Runs on the UI thread. Only items not yet in the mapping are added to the map,
				// because updated items are already there. The selected unit's marker is kept out
				// of clusters.
				if (unitMarkerMapping.containsKey(unitItem.getUnitId()) == false) {
					unitItem.addTo(map);
					unitMarkerMapping.put(unitItem.getUnitId(), unitItem);
				} 
				if ((parkingUnit != null) && (unitItem.getUnitId() == parkingUnit.getId())) {
					unitItem.clusterGroup(ClusterGroup.NOT_CLUSTERED);
				} 
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Runs on the UI thread after the query and removes markers for ids that no row
			// matched. A failed load leaves the markers, as its rows were not all read.
			if (result) {
				for (Long unitID : deprecatedUnitIds) {
					MarkerUnitItem unitItem = unitMarkerMapping.get(unitID);
					if (unitItem != null) {
						unitItem.remove();
						unitMarkerMapping.remove(unitID);
					}
				}
			}
			// Clearing the guard lets the next synchronization callback or filter change start a
			// new load.
			populateTask = null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Cancellation also clears the guard; in that case no markers are pruned.
			populateTask = null;
		}
	}

	/**
	 * Both loading helpers do nothing when the host is not an ActionBarActivity.
	 */
	private void showLoadingScreen() {
		if (getActionBarActivity() != null)
			getActionBarActivity().setProgressBarIndeterminateVisibility(true);
	}

	private void hideLoadingScreen() {
		if (getActionBarActivity()  != null)
			getActionBarActivity().setProgressBarIndeterminateVisibility(false);
	}

	/**
	 * Returns null when the host activity is not a BaseActivity.
	 */
	public Location getCurrentLocation() {
		return (getActivity() instanceof BaseActivity) ? ((BaseActivity) getActivity()).getCurrentLocation() : null;
	}

	/**
	 * Invalidating the menu makes onPrepareOptionsMenu swap the mark and unmark items to the new
	 * favourite state.
	 */
	protected void markToggleUnit() {
		getBaseActivity().markToggleUnit(parkingUnit);
		getActionBarActivity().supportInvalidateOptionsMenu();
	}

}
