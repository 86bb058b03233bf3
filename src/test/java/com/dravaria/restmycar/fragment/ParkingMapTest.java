/*
 * Drives the Map tab of a launched RestMyCarActivity under Robolectric against a ParkingServer
 * started for each test, checking unit pins, clusters, the current-location and car markers and
 * the menus they open. Each test first calls showMap, which clicks the drawer entry whose tab id
 * is Map and idles the main looper. After that, map() reads the InMemoryMap of whichever
 * ParkingMapFragment is in the content frame, so it only works while that fragment is shown.
 * Marker loading runs on AsyncTask's serial executor, so unitMarkers settles those tasks before it
 * reads the displayed markers. Marker menus are read back from the latest AlertDialog by menu and
 * picked by choose, which turns a string resource into a list position.
 */
package com.dravaria.restmycar.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidmapsextensions.InMemoryMap;
import com.androidmapsextensions.InMemoryMarker;
import com.androidmapsextensions.Marker;
import com.dravaria.restmycar.AppHost;
import com.dravaria.restmycar.Constants.TabId;
import com.dravaria.restmycar.ParkingApplication;
import com.dravaria.restmycar.R;
import com.dravaria.restmycar.adapter.MenuItemAdapter.ContextItem;
import com.dravaria.restmycar.adapter.TabInfo;
import com.dravaria.restmycar.map.MarkerUnitItem;
import com.dravaria.restmycar.server.ParkingServer;
import com.dravaria.restmycar.sync.SynchronizationServiceDelegate;
import com.dravaria.restmycar.ub.RestMyCarActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static com.dravaria.restmycar.AppHost.fix;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Map tab opened from the drawer of the launched activity, over the prefilled and synced units,
 * driven through the stand-in map's taps, long presses and drags.
 */
@RunWith(RobolectricTestRunner.class)
public class ParkingMapTest {
    /**
     * Position expected for unit 1, also used as a camera target to move the view away from the
     * current fix.
     */
    private static final LatLng DOM = new LatLng(50.9413, 6.9583);
    /**
     * Replaced when a test restarts the server, so stopServer always stops the instance that is
     * current at the end.
     */
    private ParkingServer server;
    private RestMyCarActivity activity;
    /**
     * Default preferences of the activity; the manually chosen location is read from them under
     * restmycar.current.latitude.
     */
    private SharedPreferences prefs;

    @Before
    public void launch() throws Exception {
        server = AppHost.startServer();
        // setup() takes the activity through create, start and resume, so the drawer that showMap
        // clicks already exists.
        activity = Robolectric.buildActivity(RestMyCarActivity.class).setup().get();
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    @After
    public void stopServer() {
        // Stops the instance held in the field, which is the restarted one if a test replaced it.
        server.stop();
    }

    @Test
    public void unitMarkersFollowTheDatabaseAndOccupancySyncs() throws Exception {
        showMap();
        // prefilled units have no live occupancy: white pins, red for the closed one and the one
        // being verified
        Map<Long, Marker> markers = unitMarkers();
        assertEquals("Parkhaus Dom", markers.get(1L).getTitle());
        // The order is by ascending id because unitMarkers returns a TreeMap and assertPins walks
        // it in that order.
        assertPins(markers, "1:w 2:w 3:r 4:w 5:r 6:w 7:w");

        // the sync brings unit 8 and drops unit 3, which the server no longer has
        server.removeUnit(3);
        // The starter only queues the service; runServices runs it, and the next unitMarkers call
        // settles the marker reload it triggers.
        SynchronizationServiceDelegate.startParkingUnitsUpdating(activity);
        AppHost.runServices();
        markers = unitMarkers();
        // Unit 3 no longer appears and unit 8 does, so the markers are rebuilt from the database
        // rather than added to.
        assertPins(markers, "1:y 2:r 4:g 5:r 6:g 7:y 8:g");
        assertEquals("Parkhaus Dom", markers.get(1L).getTitle());
        assertEquals(DOM, markers.get(1L).getPosition());
        assertEquals(activity.getString(R.string.message_occupancy_medium), markers.get(1L).getSnippet());

        // refresh asks for the occupancy of the units in view (those in Cologne)
        server.setFreeSpaces(1, 10);
        // Zoom 12 around (50.94, 6.96) keeps units 1 and 2 in view and the others out, so the
        // request below should carry only ids 1 and 2.
        map().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(50.94, 6.96), 12));
        shadowOf(activity).clickMenuItem(R.id.option_refresh);
        // peekNextStartedService reads the queued intent without taking it off the queue, so
        // runServices below still runs it.
        Intent request = shadowOf(activity.getApplication()).peekNextStartedService();
        assertEquals(SynchronizationServiceDelegate.ACTION_FETCH_UNITS_CAPACITY, request.getAction());
        // The ids are sorted before comparing because the test does not fix their order in the
        // extra.
        assertEquals(Arrays.asList(1L, 2L),
                sorted(request.getSerializableExtra(SynchronizationServiceDelegate.INTENT_DATA_UNITIDS)));
        AppHost.runServices();
        markers = unitMarkers();
        // With only 10 spaces free, unit 1 turns from yellow to red and its snippet changes from
        // medium to high occupancy.
        assertPins(markers, "1:r 2:r 4:g 5:r 6:g 7:y 8:g");
        assertEquals(activity.getString(R.string.message_occupancy_high), markers.get(1L).getSnippet());

        // a reload that fails on a unit with no occupancy time, after a sync that failed, keeps
        // the pins as they were
        ParkingApplication.getInstance().getDBHelper().getWritableDatabase()
                .execSQL("UPDATE ZPARKINGUNIT SET ZCAPACITY_ACTUAL_UPDATED_AT = NULL WHERE _id = 4");
        // With the server down the sync fails, so the marker reload sees the row whose occupancy
        // time was just cleared.
        server.stop();
        SynchronizationServiceDelegate.startParkingUnitsUpdating(activity);
        AppHost.runServices();
        assertPins(unitMarkers(), "1:r 2:r 4:g 5:r 6:g 7:y 8:g");
        // A fresh server is started so that stopServer has a running instance to stop.
        server = AppHost.startServer();
    }

    @Test
    public void tappedMarkerShowsItsInfoWindowWhichOpensTheDetailsThatCentreTheMapOnTheUnit() throws Exception {
        showMap();
        // The first load is settled before the sync, so the reload after it replaces markers that
        // are already on the map.
        unitMarkers();
        // the sync reloads the markers in place
        SynchronizationServiceDelegate.startParkingUnitsUpdating(activity);
        AppHost.runServices();
        // The marker reference is taken after the reload, since the earlier markers may have been
        // replaced.
        Marker dom = unitMarkers().get(1L);

        // The click both opens the info window and makes unit 1 the fragment's selected unit.
        map().clickMarker(dom);
        assertEquals(1L, ((ParkingMapFragment) shown()).getParkingUnit().getId());
        View window = map().getInfoWindow();
        assertEquals("Parkhaus Dom", ((TextView) window.findViewById(R.id.balloon_item_title)).getText().toString());
        assertEquals(activity.getString(R.string.message_occupancy_medium),
                ((TextView) window.findViewById(R.id.balloon_item_snippet)).getText().toString());

        map().clickInfoWindow();
        // Advances the main looper clock by 100 ms, so work posted with a short delay runs before
        // the shown fragment is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Fragment details = shown();
        assertTrue(details instanceof ParkingUnitDetailsFragment);
        // The details fragment receives the unit id in its arguments under "_id".
        assertEquals(1L, details.getArguments().getLong("_id"));

        // The location option of the details goes back to the map, which must centre on the unit
        // at ZOOM_DETAIL_LEVEL and keep it selected.
        shadowOf(activity).clickMenuItem(R.id.option_location);
        assertTrue(shown() instanceof ParkingMapFragment);
        assertEquals(DOM, map().getCameraPosition().target);
        assertEquals(ParkingMapFragment.ZOOM_DETAIL_LEVEL, map().getCameraPosition().zoom, 0);
        assertEquals(1L, ((ParkingMapFragment) shown()).getParkingUnit().getId());
    }

    @Test
    public void currentPositionFollowsTheFixAndALongPressSetsACustomOne() throws Exception {
        // The fix is set before the map opens, so the location marker and the camera start out on
        // it.
        fix(50.9400, 6.9580);
        showMap();
        Marker me = marker(R.string.current_location);
        assertEquals(new LatLng(50.9400, 6.9580), me.getPosition());
        assertEquals(pin(R.drawable.pin_location), icon(me));
        assertEquals(new LatLng(50.9400, 6.9580), map().getCameraPosition().target);
        // A later fix moves the location marker while no location has been chosen by hand.
        fix(50.9500, 6.9600);
        assertEquals(new LatLng(50.9500, 6.9600), marker(R.string.current_location).getPosition());

        // The long press stores the point as floats in the preferences and announces it with a
        // toast.
        map().longClick(new LatLng(50.9300, 6.9500));
        assertEquals(activity.getString(R.string.message_manual_current_location), ShadowToast.getTextOfLatestToast());
        assertEquals(50.93f, prefs.getFloat("restmycar.current.latitude", 0), 0);
        // the chosen location wins over device fixes until it is cleared
        fix(50.9600, 6.9700);
        // The expected point is built from floats because the stored value is a float; 50.93f
        // widened to a double is not exactly 50.93.
        assertEquals(new LatLng(50.93f, 6.95f), marker(R.string.current_location).getPosition());

        map().clickMarker(marker(R.string.current_location));
        // With no car parked, the location marker offers only parking and clearing the chosen
        // location.
        assertEquals(Arrays.asList(R.string.menu_park_my_car, R.string.menu_clear_current_location), menu());
        choose(R.string.menu_clear_current_location);
        assertFalse(prefs.contains("restmycar.current.latitude"));
        fix(50.9700, 6.9800);
        // Once the chosen location is cleared, device fixes move the marker again.
        assertEquals(new LatLng(50.9700, 6.9800), marker(R.string.current_location).getPosition());
    }

    @Test
    public void aCarParkedAtTheChosenSpotStaysThereAndTheLocationMarkerWithIt() throws Exception {
        fix(50.9390, 6.9510);
        showMap();
        // The long-pressed point is far from the fix, so the test can tell which of the two the
        // car ends up at.
        map().longClick(new LatLng(51.2250, 6.7790));
        map().clickMarker(marker(R.string.current_location));
        choose(R.string.menu_park_my_car);
        // Saving in the shown park fragment stores the car at the current location, which here is
        // the chosen point.
        shown().getView().findViewById(R.id.cmd_save).performClick();
        // Back returns to the map; idling lets the fragment change and the marker refresh finish.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        LatLng spot = new LatLng(51.225f, 6.779f);
        assertEquals(spot, marker(R.string.car_location).getPosition());
        // The location marker sits on the car because the hand-chosen point still overrides the
        // fix.
        assertEquals(spot, marker(R.string.current_location).getPosition());
        Location stored = ParkingApplication.getInstance().getCarLocation();
        assertEquals(spot, new LatLng(stored.getLatitude(), stored.getLongitude()));
    }

    @Test
    public void parkedCarHasItsMarkerAndMenusAndIsMovedByDragging() throws Exception {
        fix(50.9400, 6.9580);
        showMap();
        // The camera is moved off the fix first, so the later location option has to re-centre it.
        map().moveCamera(CameraUpdateFactory.newLatLngZoom(DOM, 13));
        map().clickMarker(marker(R.string.current_location));
        choose(R.string.menu_park_my_car);
        Fragment finder = shown();
        assertTrue(finder instanceof FindMyCarFragment);
        ((EditText) finder.getView().findViewById(R.id.find_my_car_edit_lot)).setText("Level 3");
        finder.getView().findViewById(R.id.cmd_save).performClick();
        // show on map, from find my car
        shadowOf(activity).clickMenuItem(R.id.option_location);
        assertEquals(new LatLng(50.94, 6.958), map().getCameraPosition().target);
        Marker car = marker(R.string.car_location);
        assertEquals(pin(R.drawable.pin_car), icon(car));
        assertTrue(((InMemoryMarker) car).isDraggable());
        // While a car is parked the location marker shows the feet pin instead of the plain one.
        assertEquals(pin(R.drawable.pin_location_feet), icon(marker(R.string.current_location)));

        // at the car: unpark and details; away from it: route and find
        map().clickMarker(marker(R.string.current_location));
        assertEquals(Arrays.asList(R.string.menu_unpark_my_car, R.string.menu_park_details), menu());
        // Moving the fix away from the car changes the location marker's menu to route and find.
        fix(50.9500, 6.9600);
        map().clickMarker(marker(R.string.current_location));
        assertEquals(Arrays.asList(R.string.menu_route_to_car, R.string.menu_find_my_car), menu());
        choose(R.string.menu_find_my_car);
        // Find centres the camera on the car marker and toasts the stored lot.
        assertEquals(car.getPosition(), map().getCameraPosition().target);
        assertEquals(activity.getString(R.string.message_your_parking_slot, "Level 3"), ShadowToast.getTextOfLatestToast());

        // Dragging the draggable car marker stores its new position, compared after narrowing to
        // float as it is stored.
        map().dragMarker(car, new LatLng(50.9420, 6.9590));
        Location moved = ParkingApplication.getInstance().getCarLocation();
        assertEquals(50.942f, (float) moved.getLatitude(), 0);
        assertEquals(6.959f, (float) moved.getLongitude(), 0);

        map().clickMarker(car);
        // The car marker's own menu adds routing in front of the unpark and details entries.
        assertEquals(Arrays.asList(R.string.menu_route_to_car, R.string.menu_unpark_my_car, R.string.menu_park_details), menu());
        choose(R.string.menu_route_to_car);
        // Routing starts an activity with a navigation URI built from the stored car coordinates.
        assertEquals("google.navigation:ll=50.942,6.959",
                shadowOf(activity).getNextStartedActivity().getData().toString());
        // My car routes there too
        map().clickMarker(car);
        choose(R.string.menu_park_details);
        // The route option of the details fragment produces the same URI as the marker menu.
        shadowOf(activity).clickMenuItem(R.id.option_route);
        assertEquals("google.navigation:ll=50.942,6.959",
                shadowOf(activity).getNextStartedActivity().getData().toString());
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The car marker is looked up again after returning to the map instead of reusing the
        // earlier reference.
        car = marker(R.string.car_location);
        map().clickMarker(car);
        choose(R.string.menu_unpark_my_car);
        assertNull(ParkingApplication.getInstance().getCarLocation());
        // Unparking clears the stored car location, takes the car marker off the map and restores
        // the plain location pin.
        assertFalse(map().getDisplayedMarkers().contains(car));
        assertEquals(pin(R.drawable.pin_location), icon(marker(R.string.current_location)));
    }

    @Test
    public void optionsMenuSetsTheMapAndParksFindsAndUnparksTheCar() throws Exception {
        fix(50.9400, 6.9580);
        showMap();
        shadowOf(activity).clickMenuItem(R.id.option_mapfilter);
        // The map filter option opens a dialog whose list rows are the setting views themselves.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ListView rows = (ListView) shadowOf(dialog).getView();
        // Each row is checked by type: the spinner is set to index 1 and the check box inside a
        // FrameLayout is unchecked.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object row = rows.getAdapter().getItem(i);
            if (row instanceof Spinner) {
                ((Spinner) row).setSelection(1); // hybrid
            } else if (row instanceof FrameLayout && ((FrameLayout) row).getChildAt(0) instanceof CheckBox) {
                ((CheckBox) ((FrameLayout) row).getChildAt(0)).setChecked(false); // traffic
            }
        }
        // The settings take effect only when the positive button is pressed and the main looper
        // has run.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(com.google.android.gms.maps.GoogleMap.MAP_TYPE_HYBRID, map().getMapType());
        assertFalse(map().isTrafficEnabled());

        // The single park option opens the park fragment, and saving it parks the car at the
        // current fix.
        shadowOf(activity).clickMenuItem(R.id.option_single_park_my_car);
        shown().getView().findViewById(R.id.cmd_save).performClick();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(pin(R.drawable.pin_car), icon(marker(R.string.car_location)));
        // Moving the camera off the car makes the find option's re-centring visible.
        map().moveCamera(CameraUpdateFactory.newLatLngZoom(DOM, 13));
        shadowOf(activity).clickMenuItem(R.id.option_find_my_car);
        assertEquals(new LatLng(50.94f, 6.958f), map().getCameraPosition().target);
        shadowOf(activity).clickMenuItem(R.id.option_unpark_my_car);
        assertNull(ParkingApplication.getInstance().getCarLocation());
        // The marker helper yields null when no marker with that title is on the map.
        assertNull(marker(R.string.car_location));
    }

    @Test
    public void aDozenUnitsInOneCityShowAsOneClusterWhichATapTakesApart() throws Exception {
        // twelve car parks about 300 m apart; only the first has room
        List<Long> ids = new ArrayList<Long>();
        for (int i = 0; i < 12; i++) {
            // The units lie on a 4 by 3 grid: i % 4 steps latitude by 0.003 and i / 4 steps
            // longitude by 0.005, so i = 5 lands at 51.958, 7.625; only i = 0 gets 80 of 100 free.
            server.addUnit(new JSONObject().put("id", 101 + i).put("name", "Parkhaus Münster " + i).put("city", "Münster")
                    .put("status", "open").put("latitude", 51.955 + i % 4 * 0.003).put("longitude", 7.62 + i / 4 * 0.005)
                    .put("capacity_total", 100).put("capacity_actual", i == 0 ? 80 : 5));
            ids.add(101L + i);
        }
        showMap();
        SynchronizationServiceDelegate.startParkingUnitsUpdating(activity);
        AppHost.runServices();
        // zoomed in, each is a pin of its own
        LatLng city = new LatLng(51.96, 7.625);
        // At zoom 15 every unit is a marker of its own and no cluster is shown.
        map().moveCamera(CameraUpdateFactory.newLatLngZoom(city, 15));
        assertTrue(unitMarkers().keySet().containsAll(ids));
        assertTrue(clusters().isEmpty());

        // zoomed out, they are one cluster with the provider's pin
        map().moveCamera(CameraUpdateFactory.newLatLngZoom(city, 10));
        assertEquals(1, clusters().size());
        Marker cluster = clusters().get(0);
        List<Long> members = new ArrayList<Long>();
        for (Marker marker : cluster.getMarkers()) {
            members.add(((MarkerUnitItem) marker.getData()).getUnitId());
        }
        assertEquals(ids, sorted(members));
        // The cluster has the green pin even though eleven of its twelve members have only 5 of
        // 100 free.
        assertEquals(pin(R.drawable.pu_pin_green), icon(cluster));
        // While clustered, none of the member units is shown as a marker of its own.
        assertTrue(Collections.disjoint(ids, unitMarkers().keySet()));

        // a tap shows its units as pins and fits the camera to them
        map().clickMarker(cluster);
        assertTrue(unitMarkers().keySet().containsAll(ids));
        assertTrue(clusters().isEmpty());
        // The tap zooms in beyond 10, and every member position has to fall inside the visible
        // region.
        assertTrue(map().getCameraPosition().zoom > 10);
        for (Marker marker : cluster.getMarkers()) {
            assertTrue(map().getProjection().getVisibleRegion().latLngBounds.contains(marker.getPosition()));
        }
    }

    private void showMap() {
        ListView drawer = (ListView) activity.findViewById(R.id.drawer);
        for (int i = 0; i < drawer.getCount(); i++) {
            // The entry is found by its tab id, not its position, so reordering the drawer does
            // not break the lookup.
            if (((TabInfo) drawer.getItemAtPosition(i)).getTabId() == TabId.Map) {
                drawer.performItemClick(null, i, i);
            }
        }
        // Idling commits the fragment transaction the click started, so shown() returns the map
        // afterwards.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment shown() {
        // The fragment currently in content_frame; the other helpers read the map and views
        // through it.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private InMemoryMap map() {
        // The cast throws if any fragment other than the map is shown.
        return (InMemoryMap) ((ParkingMapFragment) shown()).getExtendedMap();
    }

    /** Waits for the loading tasks queued so far, then delivers their results. */
    private static void settle() throws Exception {
        // The countdown is queued behind the tasks already on the serial executor, so it only
        // fires once they have finished.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        // Fails the test if the earlier tasks take longer than five seconds.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Idling delivers the tasks' results, posted to the main looper, onto the map.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The unit markers by unit id, once loaded. */
    private Map<Long, Marker> unitMarkers() throws Exception {
        // Settles first, so the markers read are those of the last completed load.
        settle();
        // A TreeMap keeps the entries sorted by unit id, which assertPins depends on.
        Map<Long, Marker> result = new TreeMap<Long, Marker>();
        for (Marker marker : map().getDisplayedMarkers()) {
            if (marker.getData() instanceof MarkerUnitItem) {
                result.put(((MarkerUnitItem) marker.getData()).getUnitId(), marker);
            }
        }
        return result;
    }

    private List<Marker> clusters() {
        List<Marker> result = new ArrayList<Marker>();
        for (Marker marker : map().getDisplayedMarkers()) {
            // Cluster markers are kept apart from the unit markers, which unitMarkers picks by
            // their MarkerUnitItem data.
            if (marker.isCluster()) {
                result.add(marker);
            }
        }
        return result;
    }

    private Marker marker(int title) {
        // Looks the marker up by its title text, so the string resource has to match the title the
        // map gives it.
        return AppHost.marker(map(), activity.getString(title));
    }

    private static Object icon(Marker marker) {
        return ((InMemoryMarker) marker).getIcon();
    }

    private static Object pin(int drawable) {
        // A new descriptor is built on each call, so icon checks depend on equals rather than
        // identity.
        return BitmapDescriptorFactory.fromResource(drawable);
    }

    /** Pins as "id:colour", w(hite), g(reen), y(ellow), r(ed). */
    private static void assertPins(Map<Long, Marker> markers, String expected) {
        List<String> pins = new ArrayList<String>();
        for (Map.Entry<Long, Marker> e : markers.entrySet()) {
            Object icon = icon(e.getValue());
            // An icon that matches none of the four pins is written as "?", which shows up in the
            // failure message.
            pins.add(e.getKey() + ":" + (icon.equals(pin(R.drawable.pu_pin_white)) ? "w"
                    : icon.equals(pin(R.drawable.pu_pin_green)) ? "g" : icon.equals(pin(R.drawable.pu_pin_yellow)) ? "y"
                    : icon.equals(pin(R.drawable.pu_pin_red)) ? "r" : "?"));
        }
        assertEquals(expected, String.join(" ", pins));
    }

    private static List<Long> sorted(Object ids) {
        // The extra must hold a List of Long; any other type fails the cast here.
        List<Long> result = new ArrayList<Long>((List<Long>) ids);
        java.util.Collections.sort(result);
        return result;
    }

    /** The entries of the marker's menu, as their string resources. */
    private List<Integer> menu() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        List<Integer> result = new ArrayList<Integer>();
        for (int i = 0; i < dialog.getListView().getCount(); i++) {
            String title = ((ContextItem) dialog.getListView().getItemAtPosition(i)).title;
            // Only these six car and location entries are mapped back to resources; any other
            // title is left out of the result.
            for (int id : new int[] { R.string.menu_route_to_car, R.string.menu_unpark_my_car, R.string.menu_park_my_car,
                    R.string.menu_find_my_car, R.string.menu_park_details, R.string.menu_clear_current_location }) {
                if (activity.getString(id).equals(title)) {
                    result.add(id);
                }
            }
        }
        return result;
    }

    private void choose(int entry) {
        // The index into menu() is used as the dialog position, so it matches only when every row
        // is one of the six mapped entries.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(menu().indexOf(entry));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
