/*
 * Tests the main activity's navigation and screens under Robolectric against the parking server
 * that AppHost starts for each test. launch sets up an activity and runs its queued services, so
 * the first sync's units are in the content provider before any screen is read. Lists fill from
 * background threads, so list and waitForRows poll through AppHost.waitFor. Because nothing draws,
 * rows measures and lays out a list by hand and settle steps the drawer's scroller. Started
 * activities and services come from shadow queues that assertStarted consumes, so each check must
 * follow the click that caused it.
 */
package com.dravaria.restmycar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravaria.restmycar.adapter.TabInfo;
import com.dravaria.restmycar.data.CarLocationInfo;
import com.dravaria.restmycar.data.ContentHelper;
import com.dravaria.restmycar.data.ParkingContentProvider;
import com.dravaria.restmycar.data.ParkingUnit;
import com.dravaria.restmycar.data.UserData;
import com.dravaria.restmycar.fragment.FavoritesFragment;
import com.dravaria.restmycar.fragment.FindMyCarFragment;
import com.dravaria.restmycar.fragment.LegendFragment;
import com.dravaria.restmycar.fragment.MoreFragment;
import com.dravaria.restmycar.fragment.MyPreferencesFragment;
import com.dravaria.restmycar.fragment.ParkingCitiesFragment;
import com.dravaria.restmycar.fragment.ParkingMapFragment;
import com.dravaria.restmycar.fragment.ParkingUnitsFragment;
import com.dravaria.restmycar.fragment.RegistrationFragment;
import com.dravaria.restmycar.server.ParkingServer;
import com.dravaria.restmycar.sync.SynchronizationServiceDelegate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.Callable;

import static com.dravaria.restmycar.AppHost.idle;
import static com.dravaria.restmycar.AppHost.texts;
import static com.dravaria.restmycar.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main activity's navigation, from the launcher as a new user meets it: the drawer and its
 * screens, a city's units, a unit's details, favourites, find my car, registration, settings, the
 * legend and CustomFragmentActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Started before and stopped after each test, so each test syncs against a freshly started
     * server.
     */
    private ParkingServer server;

    @Before
    public void startServer() throws Exception {
        server = AppHost.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void drawerOpensEachScreenAndHomeTogglesItOrGoesBack() throws Exception {
        // The ub activity is assignable to RestMyCarActivity, as the helpers' parameter type
        // requires. It opens on Car parks, while the base class opens on Map.
        com.dravaria.restmycar.ub.RestMyCarActivity activity = launch(com.dravaria.restmycar.ub.RestMyCarActivity.class);
        assertEquals("Car parks", title(activity));
        // Dom's row shows that the first sync has reached the list, which the drawer's Settings
        // entry also depends on.
        waitForRows(list(activity), "Parkhaus Dom");

        DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // Home with the drawer closed opens it. settle is needed because the drawer slides rather
        // than jumping open.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        settle(drawerLayout);
        assertTrue(drawerLayout.isDrawerOpen(GravityCompat.START));
        // a promotion came with the first sync, so the drawer now offers the settings
        assertEquals(list("Map", "Favourites", "Car parks", "My car", "Registration", "Settings", "More"),
                drawerTitles(activity));
        shadowOf(activity).clickMenuItem(android.R.id.home);
        settle(drawerLayout);
        assertFalse(drawerLayout.isDrawerOpen(GravityCompat.START));

        // Drawer title paired with the fragment class that must then fill content_frame; each pick
        // also has to close the drawer.
        Object[][] screens = { { "Map", ParkingMapFragment.class }, { "Favourites", FavoritesFragment.class },
                { "Car parks", ParkingUnitsFragment.class }, { "My car", FindMyCarFragment.class },
                { "Registration", RegistrationFragment.class }, { "Settings", MyPreferencesFragment.class },
                { "More", MoreFragment.class } };
        for (Object[] screen : screens) {
            openFromDrawer(activity, (String) screen[0]);
            assertEquals(screen[0], title(activity));
            assertEquals(screen[1], shown(activity).getClass());
            assertFalse(drawerLayout.isDrawerOpen(GravityCompat.START));
        }

        // the legend, as More opens it, goes on the back stack; Home goes back
        activity.showTab(Constants.TabId.Legend, Constants.TabId.More);
        assertEquals("Legend", title(activity));
        assertTrue(shown(activity) instanceof LegendFragment);
        // With the legend on the back stack, Home pops back to More instead of toggling the
        // drawer.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        settle(drawerLayout);
        assertEquals("More", title(activity));
        assertFalse(drawerLayout.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void citiesListOpensTheUnitsOfACity() throws Exception {
        // The base activity's drawer offers Cities where the ub one offers Car parks.
        RestMyCarActivity activity = launch(RestMyCarActivity.class);
        assertEquals("Map", title(activity));
        assertTrue(drawerTitles(activity).contains("Cities"));
        assertFalse(drawerTitles(activity).contains("Car parks"));

        openFromDrawer(activity, "Cities");
        assertTrue(shown(activity) instanceof ParkingCitiesFragment);
        assertEquals("Cities", title(activity));
        ListView cities = list(activity);
        waitForRows(cities, "Bonn", "Düsseldorf", "Köln");

        // Picking a city opens the units screen filtered to that city and titled with its name; a
        // Köln unit must not be listed.
        clickRow(cities, "Bonn");
        assertTrue(shown(activity) instanceof ParkingUnitsFragment);
        assertEquals("Bonn", title(activity));
        ListView units = list(activity);
        waitForRows(units, "Parkhaus Bonn Hauptbahnhof", "P+R Bonn-Beuel");
        assertFalse(rows(units).contains("Parkhaus Dom"));

        shadowOf(activity).clickMenuItem(android.R.id.home);
        idle();
        assertEquals("Cities", title(activity));
    }

    @Test
    public void unitDetailsRouteMapContactsReserveAndRefresh() throws Exception {
        // Telephony is declared before launch, because the dial intent asserted for tv_phone needs
        // it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        RestMyCarActivity activity = launch(com.dravaria.restmycar.ub.RestMyCarActivity.class);
        clickRow(list(activity), "Parkhaus Dom");
        assertEquals("Details", title(activity));
        View view = shown(activity).getView();
        assertEquals("Parkhaus Dom", ((TextView) view.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.cmd_reserve).getVisibility());

        view.findViewById(R.id.cmd_route).performClick();
        assertStarted(activity, Intent.ACTION_VIEW, "google.navigation:ll=50.9413,6.9583");
        view.findViewById(R.id.tv_phone).performClick();
        assertStarted(activity, Intent.ACTION_DIAL, "tel:+49 221 100001");
        view.findViewById(R.id.tv_email).performClick();
        assertStarted(activity, Intent.ACTION_SENDTO, "mailto:dom@example.org");
        view.findViewById(R.id.tv_website).performClick();
        // Port 18080 is AppHost.SERVER_PORT, so the website link comes from the server's own data.
        assertStarted(activity, Intent.ACTION_VIEW, "http://localhost:18080/units/1");

        // refresh: the server now reports other free spaces, the details are fetched again
        AppHost.runServices();
        // Unit 1 matches the units/1 website asserted above, so this changes Dom's free spaces to
        // 17.
        server.setFreeSpaces(1, 17);
        shadowOf(activity).clickMenuItem(R.id.option_refresh);
        assertEquals(SynchronizationServiceDelegate.ACTION_FETCH_UNIT,
                shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService().getAction());
        AppHost.runServices();
        assertEquals(17, unit("Parkhaus Dom").getCapacityActual());

        view.findViewById(R.id.cmd_location).performClick();
        assertEquals("Map", title(activity));
        // The map receives the unit's row ID under the _id key.
        assertEquals(unit("Parkhaus Dom").getId(), shown(activity).getArguments().getLong("_id"));
        shadowOf(activity).clickMenuItem(android.R.id.home);
        idle();
        // Home from this map returns to Car parks rather than to Details.
        assertEquals("Car parks", title(activity));

        clickRow(list(activity), "Parkhaus Kö-Galerie");
        view = shown(activity).getView();
        assertEquals("Max. weight: 3.5 t", ((TextView) view.findViewById(R.id.tv_restriction_weight)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.cmd_reserve).getVisibility());
        view.findViewById(R.id.cmd_reserve).performClick();
        // Kö-Galerie shows the reserve button that Dom hid, and it opens the server's booking
        // page.
        assertStarted(activity, Intent.ACTION_VIEW, "http://localhost:18080/book/6");
        // with no navigation app the user is told so
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        view.findViewById(R.id.cmd_route).performClick();
        assertEquals("No navigation app installed.", ShadowToast.getTextOfLatestToast());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        idle();
        assertEquals("Car parks", title(activity));
    }

    @Test
    public void detailsAfterTheFirstSyncShowOnlyTheUnitsOwnData() throws Exception {
        RestMyCarActivity activity = launch(com.dravaria.restmycar.ub.RestMyCarActivity.class);
        clickRow(list(activity), "Parkhaus Bonn Hauptbahnhof");
        View view = shown(activity).getView();
        // Hauptbahnhof has a phone number but neither website nor description, so those views are
        // gone.
        assertEquals("+49 228 200004", ((TextView) view.findViewById(R.id.tv_phone)).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.tv_website).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.description).getVisibility());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        idle();

        clickRow(list(activity), "Tiefgarage Rheinauhafen");
        view = shown(activity).getView();
        assertEquals(View.GONE, view.findViewById(R.id.tv_phone).getVisibility());
        // Rheinauhafen has no phone, and its logo is the na drawable.
        assertEquals(R.drawable.na,
                shadowOf(((ImageView) view.findViewById(R.id.iv_logo)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void favouritesAreMarkedCountedViewedAndDeleted() throws Exception {
        RestMyCarActivity activity = launch(com.dravaria.restmycar.ub.RestMyCarActivity.class);
        clickRow(list(activity), "Parkhaus Dom");
        CheckBox checkMark = (CheckBox) shown(activity).getView().findViewById(R.id.check_mark);
        // Clicking the check mark in the details stores the favourite at once, and the drawer
        // count follows it.
        checkMark.performClick();
        assertTrue(unit("Parkhaus Dom").isFavorite());
        assertEquals(1, favoritesCount(activity));
        // Unmark and mark from the options menu must update the stored unit, the check mark and
        // the drawer count together.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.option_unmark));
        assertFalse(unit("Parkhaus Dom").isFavorite());
        assertFalse(checkMark.isChecked());
        assertEquals(0, favoritesCount(activity));
        assertTrue(shadowOf(activity).clickMenuItem(R.id.option_mark));
        assertTrue(checkMark.isChecked());
        assertEquals(1, favoritesCount(activity));

        openFromDrawer(activity, "Favourites");
        ListView favorites = list(activity);
        assertEquals(list("Parkhaus Dom"), rows(favorites));
        // Long-press menu on the only favourite row.
        contextMenu(favorites, 0, "Show details");
        assertEquals("Details", title(activity));
        assertEquals("Parkhaus Dom", ((TextView) shown(activity).getView().findViewById(R.id.tv_name)).getText().toString());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        idle();
        assertEquals("Favourites", title(activity));

        // Fetched again because returning from the details gave the fragment a new view.
        favorites = list(activity);
        contextMenu(favorites, 0, "Remove from favourites");
        assertFalse(unit("Parkhaus Dom").isFavorite());
        final ListView shownList = favorites;
        // The removal reloads on a background thread, so the empty adapter is awaited.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shownList.getAdapter().getCount() == 0;
            }
        });
        // the list came back from the details with a new view, which shows the empty text
        assertTrue(texts(shown(activity).getView()).contains(activity.getString(R.string.message_empty_favorites)));
    }

    @Test
    public void findMyCarParksWithANoteShowsRoutesAndUnparks() throws Exception {
        RestMyCarActivity activity = launch(com.dravaria.restmycar.ub.RestMyCarActivity.class);
        // The device fix is set before the screen opens, so saving stores these coordinates with
        // the note.
        AppHost.fix(50.94, 6.96);

        openFromDrawer(activity, "My car");
        View view = shown(activity).getView();
        ((EditText) view.findViewById(R.id.find_my_car_edit_lot)).setText("Level 2, row C");
        view.findViewById(R.id.cmd_save).performClick();
        CarLocationInfo car = ParkingApplication.getInstance().getCarLocationInfo();
        assertEquals("Level 2, row C", car.getMessage());
        assertEquals(50.94, car.getLocation().getLatitude(), 1e-6);
        assertEquals("Level 2, row C", ((TextView) view.findViewById(R.id.find_my_car_view_lot)).getText().toString());
        // Once the car is parked, the note is shown as text and the save button is hidden.
        assertEquals(View.GONE, view.findViewById(R.id.cmd_save).getVisibility());

        assertTrue(shadowOf(activity).clickMenuItem(R.id.option_route));
        // The route goes to the car's own stored coordinates.
        assertStarted(activity, Intent.ACTION_VIEW, "google.navigation:ll=50.94,6.96");
        assertTrue(shadowOf(activity).clickMenuItem(R.id.option_location));
        assertEquals("Map", title(activity));
        // The map receives the car's coordinates as arguments, under the ZLONGITUDE key for
        // longitude.
        assertEquals(6.96, shown(activity).getArguments().getDouble("ZLONGITUDE"), 1e-6);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        idle();
        assertEquals("My car", title(activity));

        assertTrue(shadowOf(activity).clickMenuItem(R.id.option_delete));
        // Deleting clears the stored car location and brings back the edit field and the save
        // button.
        assertTrue(ParkingApplication.getInstance().getCarLocationInfo().isEmpty());
        view = shown(activity).getView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.find_my_car_edit_lot).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.cmd_save).getVisibility());
    }

    @Test
    public void findMyCarShowsWhenTheCarWasParked() throws Exception {
        Location spot = new Location("gps");
        spot.setLatitude(50.94);
        spot.setLongitude(6.96);
        // The car and its creation time are stored before launch, as if parked in an earlier
        // session.
        ParkingApplication.getInstance().setCarLocation(spot);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong(Constants.PREF_KEY_CAR_CREATION_DATE, new GregorianCalendar(2020, 4, 17, 10, 15).getTimeInMillis())
                .commit();
        RestMyCarActivity activity = launch(com.dravaria.restmycar.ub.RestMyCarActivity.class);
        openFromDrawer(activity, "My car");
        String parked = ((TextView) shown(activity).getView().findViewById(R.id.find_my_car_view_date)).getText().toString();
        assertTrue(parked, parked.startsWith("10:15") && parked.endsWith("2020"));
    }

    @Test
    public void registrationShowsFieldErrorsThenRegistersWithTheServer() throws Exception {
        RestMyCarActivity activity = launch(com.dravaria.restmycar.ub.RestMyCarActivity.class);
        openFromDrawer(activity, "Registration");
        View view = shown(activity).getView();
        EditText firstname = (EditText) view.findViewById(R.id.reg_firstname);
        EditText surname = (EditText) view.findViewById(R.id.reg_surname);
        EditText email = (EditText) view.findViewById(R.id.reg_email);
        CheckBox agb = (CheckBox) view.findViewById(R.id.reg_accept_agb);

        // An empty form fails the check on the device, so no service is queued and runServices
        // returns 0.
        view.findViewById(R.id.cmd_save).performClick();
        assertEquals("Required", String.valueOf(firstname.getError()));
        assertEquals("Required", String.valueOf(agb.getError()));
        assertEquals(0, AppHost.runServices());

        firstname.setText("Anna");
        surname.setText("Berg");
        // This address passes the device check, so the request is sent and only the server rejects
        // it, with "is invalid" on the email field and save enabled again.
        email.setText("anna.example.org");
        agb.setChecked(true);
        ((CheckBox) view.findViewById(R.id.reg_accept_data_policy)).setChecked(true);
        view.findViewById(R.id.cmd_save).performClick();
        assertNull(firstname.getError());
        // Read with peek before runServices consumes the queued service.
        String firstPassword = sentUser().getPassword();
        assertEquals(1, AppHost.runServices());
        assertEquals("is invalid", String.valueOf(email.getError()));
        assertTrue(view.findViewById(R.id.cmd_save).isEnabled());

        email.setText("anna@example.org");
        view.findViewById(R.id.cmd_save).performClick();
        // Each registration has a password of its own, sent with its confirmation.
        UserData second = sentUser();
        assertEquals(second.getPassword(), second.getPasswordConfirmation());
        assertFalse(second.getPassword().equals(firstPassword));
        assertEquals(1, AppHost.runServices());
        assertEquals("Thank you for registering", ShadowToast.getTextOfLatestToast());
        // The successful registration is kept in default preferences under this key.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("com.dravaria.restmycar.USER_REGISTRATION", "").contains("anna@example.org"));
    }

    @Test
    public void customFragmentActivityHostsTheNamedFragment() throws Exception {
        // The fragment class and the title travel as intent extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomFragmentActivity.class)
                .putExtra(CustomFragmentActivity.INTENT_FRAGMENT_CLASS, LegendFragment.class.getName())
                .putExtra(CustomFragmentActivity.INTENT_DATA_TITLE, "Legend");
        ActivityController<CustomFragmentActivity> controller =
                Robolectric.buildActivity(CustomFragmentActivity.class, intent).setup();
        CustomFragmentActivity activity = controller.get();
        assertEquals("Legend", String.valueOf(activity.getSupportActionBar().getTitle()));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof LegendFragment);
        // Recreated, as after a rotation, it keeps the one restored fragment.
        activity = controller.recreate().get();
        Fragment legend = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // After recreation both the fragment manager and the activity's own list hold only the
        // restored fragment, with no second copy added.
        assertEquals(Arrays.asList(legend), activity.getSupportFragmentManager().getFragments());
        assertEquals(Arrays.asList(legend), activity.getFragments());
        // Home finishes the activity with RESULT_CANCELED.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        // Without a fragment class the activity finishes at once, also cancelled.
        activity = Robolectric.buildActivity(CustomFragmentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CustomFragmentActivity.class)).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    private static void assertStarted(Activity activity, String action, String data) {
        // Consumes the next started activity, so calls must follow the clicks in the same order.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(action, intent.getAction());
        assertEquals(data, intent.getDataString());
    }

    private static UserData sentUser() {
        // peek leaves the service queued, so a later runServices still runs it.
        return (UserData) shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService()
                .getSerializableExtra(SynchronizationServiceDelegate.INTENT_DATA_USER_DATA);
    }

    private static ParkingUnit unit(String name) {
        // Selects by exact name with limit 1; get(0) throws if no unit has that name.
        return ContentHelper.getParkingUnits(RuntimeEnvironment.getApplication(), "ZNAME = ?", new String[] { name },
                1, ParkingContentProvider.SortOption.Alphabet, null).get(0);
    }

    private static long favoritesCount(RestMyCarActivity activity) {
        ListView drawer = (ListView) activity.findViewById(R.id.drawer);
        // Finds the Favourites entry by title, so the test does not depend on the drawer's order.
        return ((TabInfo) drawer.getItemAtPosition(drawerTitles(activity).indexOf("Favourites"))).getCount();
    }

    /**
     * Long-presses a row and picks an entry of the context menu shown.
     */
    private static void contextMenu(ListView list, int position, String entry) {
        // Called only for its measure and layout, so that the row at position exists as a child to
        // long-press.
        rows(list);
        assertTrue(list.getChildAt(position).performLongClick());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView entries = dialog.getListView();
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            // String.valueOf compares each menu item by its text whatever type it is.
            if (entry.equals(String.valueOf(entries.getAdapter().getItem(i)))) {
                entries.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        fail("no context menu entry " + entry);
    }

    /**
     * Returns a mutable ArrayList, which can be compared with equals to the lists the helpers
     * build.
     */
    private static <T> List<T> list(T... items) {
        List<T> result = new ArrayList<T>();
        for (T item : items) {
            result.add(item);
        }
        return result;
    }

    private static <T extends Activity> T launch(Class<T> type) throws Exception {
        T activity = Robolectric.buildActivity(type).setup().get();
        // Runs whatever the launch queued, such as the first sync, before the test looks at the
        // screen.
        AppHost.runServices();
        return activity;
    }

    /**
     * Lets the drawer slide to its end; nothing draws here, so its scroller is stepped by hand.
     */
    private static void settle(View drawerLayout) {
        // 20 steps of 50 ms give the drawer one second of simulated time, with the scroller
        // advanced after each step.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            drawerLayout.computeScroll();
        }
    }

    private static String title(RestMyCarActivity activity) {
        // String.valueOf turns a missing title into "null" instead of throwing.
        return String.valueOf(activity.getSupportActionBar().getTitle());
    }

    private static Fragment shown(RestMyCarActivity activity) {
        // The fragment currently in the activity's content frame.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static List<String> drawerTitles(RestMyCarActivity activity) {
        // Titles come from the TabInfo items in adapter order, which openFromDrawer uses as click
        // positions.
        ListView drawer = (ListView) activity.findViewById(R.id.drawer);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            titles.add(((TabInfo) drawer.getItemAtPosition(i)).getTitle().toString());
        }
        return titles;
    }

    private static void openFromDrawer(RestMyCarActivity activity, String title) {
        ListView drawer = (ListView) activity.findViewById(R.id.drawer);
        int position = drawerTitles(activity).indexOf(title);
        // Fails with the title as its message when the drawer has no such entry.
        assertTrue(title, position >= 0);
        drawer.performItemClick(null, position, position);
        // Settled so the drawer has closed before the new screen is checked.
        settle(activity.findViewById(R.id.drawer_layout));
    }

    private static ListView list(RestMyCarActivity activity) throws Exception {
        // The shown fragment's list; waits until it has at least one row view.
        final ListView list = (ListView) shown(activity).getView().findViewById(android.R.id.list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() > 0;
            }
        });
        return list;
    }

    /**
     * The texts of the list's rows, each row's first text.
     */
    private static List<String> rows(ListView list) {
        // A fixed 480 by 4000 layout gives every row of these short lists a child view; rows that
        // fell beyond the height would not be counted.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(firstText(list.getChildAt(i)));
        }
        return rows;
    }

    private static String firstText(View view) {
        // Searches depth first. A TextView that is not visible is skipped, but only TextViews are
        // checked for visibility, so children of hidden groups are still searched.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            return ((TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = firstText(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    /**
     * Waits until the list shows these rows: a sync's reload ends on a background thread.
     */
    private static void waitForRows(final ListView list, final String... texts) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows(list).containsAll(list(texts));
            }
        });
    }

    private static void clickRow(ListView list, String text) throws Exception {
        waitForRows(list, text);
        // Since the list is laid out from its top, a child's index equals its adapter position, so
        // position serves both for the child and for the item ID.
        int position = rows(list).indexOf(text);
        assertTrue(text, position >= 0);
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        idle();
    }
}
