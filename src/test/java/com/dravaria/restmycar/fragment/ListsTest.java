package com.dravaria.restmycar.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dravaria.restmycar.AppHost;
import com.dravaria.restmycar.Constants.TabId;
import com.dravaria.restmycar.R;
import com.dravaria.restmycar.RestMyCarActivity;
import com.dravaria.restmycar.adapter.TabInfo;
import com.dravaria.restmycar.data.ContentHelper;
import com.dravaria.restmycar.data.ParkingContentProvider.SortOption;
import com.dravaria.restmycar.data.ParkingUnit;
import com.dravaria.restmycar.data.ParkingUnitFeature;
import com.dravaria.restmycar.map.MarkerUnitItem;
import com.dravaria.restmycar.server.ParkingServer;
import com.dravaria.restmycar.view.RestrictionBar;
import com.androidmapsextensions.InMemoryMap;
import com.androidmapsextensions.Marker;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import static com.dravaria.restmycar.AppHost.findList;
import static com.dravaria.restmycar.AppHost.fix;
import static com.dravaria.restmycar.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lists as a user drives them: the Units tab of the launcher with the list settings dialog
 * (sort, display type, feature and dimension filter, which the map follows too), and the Cities
 * tab of the plain activity leading to a city's units, each with section headers and the side index
 * once there are enough rows.
 */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    private final Context c = RuntimeEnvironment.getApplication();

    /** The shown list's rows: a unit's or city's name, or "#" and the letter of a header row. */
    private static List<String> rows(Activity activity) {
        ListView list = listOf(activity);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Cursor row = (Cursor) adapter.getItem(i);
            rows.add(row == null ? "#" + ((TextView) adapter.getView(i, null, list).findViewById(R.id.header)).getText()
                    : row.getString(Math.max(row.getColumnIndex("ZNAME"), row.getColumnIndex("ZCITY"))));
        }
        return rows;
    }

    private static ListView listOf(Activity activity) {
        return (ListView) activity.findViewById(R.id.content_frame).findViewById(android.R.id.list);
    }

    private static String info(Activity activity, int position) {
        ListView list = listOf(activity);
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tv_info)).getText().toString();
    }

    private static int sideIndex(Activity activity) {
        return activity.findViewById(R.id.content_frame).findViewById(R.id.side_index).getVisibility();
    }

    /** Chooses a tab in the drawer. */
    private static void openTab(Activity activity, TabId tab) {
        ListView drawer = (ListView) activity.findViewById(R.id.drawer);
        for (int i = 0; i < drawer.getCount(); i++) {
            if (((TabInfo) drawer.getItemAtPosition(i)).getTabId() == tab) {
                drawer.performItemClick(null, i, i);
            }
        }
    }

    /** Opens the list settings dialog from the menu and gives its list. */
    private static ListView openSettings(Activity activity) {
        shadowOf(activity).clickMenuItem(R.id.option_listfilter);
        shadowOf(Looper.getMainLooper()).idle();
        return findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** The dialog's spinners in order (sort order, then display type), with the labels they offer. */
    private static List<Spinner> spinners(ListView dialog) {
        ListAdapter settings = dialog.getAdapter();
        List<Spinner> spinners = new ArrayList<Spinner>();
        for (int i = 0; i < settings.getCount(); i++) {
            if (settings.getItem(i) instanceof Spinner) {
                spinners.add((Spinner) settings.getItem(i));
            }
        }
        return spinners;
    }

    private static List<String> labels(Spinner spinner) {
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            labels.add(((TextView) spinner.getAdapter().getDropDownView(i, null, spinner)).getText().toString());
        }
        return labels;
    }

    private static void ok() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    /** Adds units in cities of their own, enough to pass the section threshold on both lists. */
    private void addUnits(int count) {
        for (int i = 0; i < count; i++) {
            ParkingUnit unit = new ParkingUnit();
            unit.setName((char) ('A' + i % 26) + " Garage " + i);
            unit.setCity((char) ('A' + i % 26) + "-Stadt " + i);
            unit.setLatitude(10);
            unit.setLongitude(10);
            unit.setCapacityActual(-1);
            ContentHelper.createParkingUnit(unit, c);
        }
    }

    private static InMemoryMap map(RestMyCarActivity activity) {
        return (InMemoryMap) ((ParkingMapFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame)).getExtendedMap();
    }

    /** The shown map's marker of the current location. */
    private static Marker locationMarker(RestMyCarActivity activity) {
        return AppHost.marker(map(activity), activity.getString(R.string.current_location));
    }

    @Test
    public void unitsListSortsDisplaysAndFiltersAsChosenInTheDialog() throws Exception {
        ParkingServer server = AppHost.startServer();
        try {
            final Activity activity = Robolectric.buildActivity(com.dravaria.restmycar.ub.RestMyCarActivity.class)
                    .setup().get();
            AppHost.runServices();
            waitFor(() -> rows(activity).contains("Tiefgarage Rheinauhafen"));
            assertEquals(8, rows(activity).size());
            assertEquals(View.GONE, sideIndex(activity));

            // Past the threshold the alphabetical list gets a header per letter and the side index.
            addUnits(51);
            waitFor(() -> rows(activity).size() > 59);
            List<String> rows = rows(activity);
            assertEquals(Arrays.asList("#A", "A Garage 0", "A Garage 26"), rows.subList(0, 3));
            assertTrue(rows.containsAll(Arrays.asList("#P", "#T", "#Z")));
            assertEquals(59 + 26, rows.size());
            assertEquals(View.VISIBLE, sideIndex(activity));
            // A row's id is its unit's, whatever headers stand above it.
            Cursor second = (Cursor) listOf(activity).getAdapter().getItem(2);
            long id = second.getLong(second.getColumnIndex("_id"));
            assertEquals(id, listOf(activity).getItemIdAtPosition(2));

            // The dialog offers the Units list's sort orders and display types; by free places,
            // shown as a number, there are no headers.
            List<Spinner> spinners = spinners(openSettings(activity));
            assertEquals(Arrays.asList("Name", "Free places", "Distance"), labels(spinners.get(0)));
            assertEquals(Arrays.asList("Occupancy", "Distance", "Occupancy", "Occupancy"), labels(spinners.get(1)));
            assertEquals("Distance", ((TextView) spinners.get(1).getSelectedView()).getText());
            spinners.get(0).setSelection(1);
            spinners.get(1).setSelection(2);
            ok();
            waitFor(() -> !rows(activity).get(0).startsWith("#"));
            rows = rows(activity);
            assertEquals(59, rows.size());
            assertEquals(View.GONE, sideIndex(activity));
            // Least occupied first (low, medium, high, then unknown), by name within each.
            List<String> occupancies = new ArrayList<String>();
            for (int i = 0; i < rows.size(); i++) {
                Cursor row = (Cursor) listOf(activity).getAdapter().getItem(i);
                occupancies.add(row.getString(row.getColumnIndex("ZOCCUPANCY")));
            }
            List<String> sorted = new ArrayList<String>(occupancies);
            sorted.sort(Comparator.comparingInt(o -> -Arrays.asList("high", "medium", "low").indexOf(o)));
            assertEquals(sorted, occupancies);
            assertTrue(occupancies.containsAll(Arrays.asList("low", "medium", "high")));
            assertEquals("P+R Bonn-Beuel", rows.get(0));
            assertEquals("110", info(activity, 0));

            // A device fix at Bonn's station; by distance from it, shown in km.
            fix(50.7322, 7.0972);
            spinners = spinners(openSettings(activity));
            spinners.get(0).setSelection(2);
            spinners.get(1).setSelection(1);
            ok();
            waitFor(() -> "Parkhaus Bonn Hauptbahnhof".equals(rows(activity).get(0)));
            assertEquals(Arrays.asList("Parkhaus Bonn Hauptbahnhof", "Tiefgarage Marktplatz", "P+R Bonn-Beuel"),
                    rows(activity).subList(0, 3));
            assertEquals("0.0", info(activity, 0));

            // Roofed car parks that let a car of 1.95 m pass.
            ListView filterList = openSettings(activity);
            ListAdapter settings = filterList.getAdapter();
            int height = 0;
            for (int i = 0; i < settings.getCount(); i++) {
                if (settings.getItem(i) == ParkingUnitFeature.Roofed) {
                    filterList.performItemClick(null, i, settings.getItemId(i));
                } else if (settings.getItem(i) instanceof RestrictionBar && height++ == 1) {
                    ((RestrictionBar) settings.getItem(i)).setProgress(39);
                }
            }
            ok();
            waitFor(() -> rows(activity).size() < 59);
            // (roofed alone would add Parkhaus Neumarkt and Tiefgarage Marktplatz, the height alone
            // Parkhaus Bonn Hauptbahnhof and Tiefgarage Rheinauhafen)
            assertEquals(Arrays.asList("Parkhaus Dom", "Parkhaus Kö-Galerie"), rows(activity));

            // Favourites are filtered alike, and have the dialog of a units list of their own;
            // shown with traffic lights.
            for (ParkingUnit unit : ContentHelper.getParkingUnits(c, "ZNAME in (?, ?)",
                    new String[] { "Parkhaus Dom", "Parkhaus Neumarkt" }, null, SortOption.Alphabet, null)) {
                ContentHelper.markParkingUnit(unit, true, c);
            }
            openTab(activity, TabId.Favorites);
            waitFor(() -> !rows(activity).isEmpty());
            assertEquals(Arrays.asList("Parkhaus Dom"), rows(activity));
            spinners = spinners(openSettings(activity));
            assertEquals(Arrays.asList("Name", "Free places", "Distance"), labels(spinners.get(0)));
            spinners.get(1).setSelection(0);
            ok();
            waitFor(() -> listOf(activity).getChildCount() == 1
                    && listOf(activity).getChildAt(0).findViewById(R.id.tv_info).getVisibility() == View.INVISIBLE);
            assertEquals(View.VISIBLE, listOf(activity).getChildAt(0).findViewById(R.id.icon_occupancy).getVisibility());

            // The map shows the same units as the list.
            openTab(activity, TabId.Map);
            final ParkingMapFragment map = (ParkingMapFragment) ((RestMyCarActivity) activity)
                    .getSupportFragmentManager().findFragmentById(R.id.content_frame);
            final List<String> markers = new ArrayList<String>();
            waitFor(() -> {
                markers.clear();
                for (Marker marker : map.getExtendedMap().getDisplayedMarkers()) {
                    if (marker.getData() instanceof MarkerUnitItem) {
                        markers.add(marker.getTitle());
                    }
                }
                return markers.contains("Parkhaus Dom") && markers.contains("Parkhaus Kö-Galerie");
            });
            markers.sort(null);
            assertEquals(Arrays.asList("Parkhaus Dom", "Parkhaus Kö-Galerie"), markers);
        } finally {
            server.stop();
        }
    }

    @Test
    public void listsMeasureFromTheChosenSpotWhileThereIsOneElseFromTheDeviceFix() throws Exception {
        ParkingServer server = AppHost.startServer();
        try {
            final RestMyCarActivity activity = Robolectric
                    .buildActivity(com.dravaria.restmycar.ub.RestMyCarActivity.class).setup().get();
            AppHost.runServices();
            fix(50.9413, 6.9600);
            spinners(openSettings(activity)).get(0).setSelection(2);
            ok();
            waitFor(() -> "Parkhaus Dom".equals(rows(activity).get(0)));
            assertEquals("0.1", info(activity, 0));

            // reopened with no new fix, the list still knows where it measures from
            openTab(activity, TabId.FindMyCar);
            openTab(activity, TabId.Units);
            waitFor(() -> !rows(activity).isEmpty());
            assertEquals("Parkhaus Dom", rows(activity).get(0));
            assertEquals("0.1", info(activity, 0));

            // a spot chosen on the map in Düsseldorf is what the km show, newer device fixes aside
            openTab(activity, TabId.Map);
            map(activity).longClick(new LatLng(51.2230, 6.7803));
            openTab(activity, TabId.Units);
            waitFor(() -> !rows(activity).isEmpty() && "Parkhaus Kö-Galerie".equals(rows(activity).get(0)));
            fix(50.9413, 6.9590);
            assertEquals("Parkhaus Kö-Galerie", rows(activity).get(0));
            assertEquals("0.1", info(activity, 0));

            // cleared from the location marker's menu, the map and the lists go back to the device fix
            openTab(activity, TabId.Map);
            map(activity).clickMarker(locationMarker(activity));
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(6.9590, locationMarker(activity).getPosition().longitude, 1e-6);
            openTab(activity, TabId.Units);
            waitFor(() -> !rows(activity).isEmpty() && "Parkhaus Dom".equals(rows(activity).get(0)));
            assertEquals("0.0", info(activity, 0));
        } finally {
            server.stop();
        }
    }

    @Test
    public void citiesListShowsOneRowPerCityLeadingToItsUnits() throws Exception {
        final Activity activity = Robolectric.buildActivity(RestMyCarActivity.class).setup().get();
        openTab(activity, TabId.Cities);
        waitFor(() -> !rows(activity).isEmpty());
        assertEquals(Arrays.asList("Bonn", "Düsseldorf", "Köln"), rows(activity));

        ListView list = listOf(activity);
        list.performItemClick(null, 2, list.getItemIdAtPosition(2));
        waitFor(() -> !rows(activity).isEmpty() && !rows(activity).contains("Bonn"));
        assertEquals(Arrays.asList("Parkhaus Dom", "Parkhaus Neumarkt", "Tiefgarage Rheinauhafen"), rows(activity));
        assertEquals("Köln", ((RestMyCarActivity) activity).getSupportActionBar().getTitle());

        // Back on the cities, pulled down to refresh with enough of them for headers and the side
        // index.
        activity.onBackPressed();
        addUnits(51);
        shadowOf(Looper.getMainLooper()).idle();
        ((BaseListFragment) ((RestMyCarActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.content_frame)).onRefresh();
        waitFor(() -> rows(activity).size() > 54);
        List<String> rows = rows(activity);
        assertEquals(Arrays.asList("#A", "A-Stadt 0", "A-Stadt 26", "#B", "B-Stadt 1", "B-Stadt 27", "Bonn"),
                rows.subList(0, 7));
        assertEquals(54 + 26, rows.size());
        assertEquals(View.VISIBLE, sideIndex(activity));

        // Touching K in the side index brings the K header to the top.
        View index = activity.findViewById(R.id.content_frame).findViewById(R.id.side_index);
        float k = index.getHeight() / 26f * 10.5f;
        index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, k, 0));
        index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, k, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(rows.indexOf("#K"), listOf(activity).getFirstVisiblePosition());
        assertEquals(Arrays.asList("#K", "K-Stadt 10", "K-Stadt 36", "Köln"),
                rows.subList(rows.indexOf("#K"), rows.indexOf("#K") + 4));

        // The cities' dialog offers their two sort orders and no display type; by distance there
        // are no headers.
        List<Spinner> spinners = spinners(openSettings(activity));
        assertEquals(1, spinners.size());
        assertEquals(Arrays.asList("Name", "Distance"), labels(spinners.get(0)));
        spinners.get(0).setSelection(1);
        ok();
        waitFor(() -> !rows(activity).get(0).startsWith("#"));
        assertEquals(54, rows(activity).size());
        assertEquals(View.GONE, sideIndex(activity));
    }
}
