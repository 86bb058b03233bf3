/*
 * Exercises search, promotions and the More list through the launcher activity's real views,
 * against a fresh ParkingServer for each test. Tests that need server data run the first sync with
 * AppHost.runServices, then tap rows through click and read the current screen from the content
 * frame. Work that shows up only after later looper turns, such as search suggestions and list
 * rows, is awaited by polling with short sleeps and looper idles. Promotion view counts are read
 * straight from the app's database, and Geocoder is shadowed so address search gets an answer.
 */
package com.dravaria.restmycar;

import android.app.AlertDialog;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravaria.restmycar.fragment.LegendFragment;
import com.dravaria.restmycar.fragment.MoreFragment;
import com.dravaria.restmycar.fragment.MyPreferencesFragment;
import com.dravaria.restmycar.fragment.ParkingMapFragment;
import com.dravaria.restmycar.fragment.ParkingUnitDetailsFragment;
import com.dravaria.restmycar.fragment.WebFragment;
import com.dravaria.restmycar.server.ParkingServer;
import com.google.android.gms.maps.model.CameraPosition;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static com.dravaria.restmycar.AppHost.findList;
import static com.dravaria.restmycar.AppHost.idle;
import static com.dravaria.restmycar.AppHost.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Search from the action bar, promotions (banner, popup, settings entry) and the More list, driven
 * from the launcher activity as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchPromotionTest {
    private ParkingServer server;
    private RestMyCarActivity activity;

    @Before
    public void launch() throws Exception {
        server = AppHost.startServer();
        activity = Robolectric.buildActivity(com.dravaria.restmycar.ub.RestMyCarActivity.class).setup()
                .windowFocusChanged(true).get();
        // Android shows the window to the user, so drop-downs such as the search suggestions open.
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        idle();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    @Config(shadows = AreaGeocoder.class)
    public void searchOffersAddressesUnitsAndCitiesAndTheChosenOneIsShownOnTheMap() throws Exception {
        // Search needs the synced units to offer unit and city suggestions and to bound the
        // address lookup.
        AppHost.runServices();

        ListView suggestions = search("dom");
        // The geocoded address row comes before the unit row, because AreaGeocoder finds "dom" in
        // "Domkloster 4" regardless of case.
        assertEquals("Domkloster 4  50667 Köln  Parkhaus Dom  Trankgasse 1, 50667 Köln  ", texts(suggestions));
        // Addresses are looked up within the units' area.
        assertArrayEquals(new double[] { 50.7322, 6.7735, 51.2277, 7.1235 }, AreaGeocoder.area, 1e-9);
        // A unit suggestion opens the map on that unit at the detail zoom.
        click(suggestions, "Parkhaus Dom");
        ParkingMapFragment map = (ParkingMapFragment) shown();
        assertEquals(1, map.getParkingUnit().getId());
        CameraPosition camera = map.getExtendedMap().getCameraPosition();
        assertEquals(50.9413, camera.target.latitude, 1e-9);
        assertEquals(6.9583, camera.target.longitude, 1e-9);
        assertEquals(ParkingMapFragment.ZOOM_DETAIL_LEVEL, camera.zoom, 0);

        // "Bon" matches the units of Bonn and the city itself, which is centred between its units.
        click(search("Bon"), "Bonn  ");
        camera = map.getExtendedMap().getCameraPosition();
        // For the three Bonn units that is about 50.7351, 7.1076, and a city gets the default zoom
        // rather than the detail zoom a unit gets.
        assertEquals((50.7322 + 50.7353 + 50.7377) / 3, camera.target.latitude, 1e-9);
        assertEquals((7.0972 + 7.1022 + 7.1235) / 3, camera.target.longitude, 1e-9);
        assertEquals(ParkingMapFragment.ZOOM_DEFAULT_LEVEL, camera.zoom, 0);

        // An address suggestion centres on the geocoded point at the default zoom.
        click(search("Domk"), "Domkloster 4");
        camera = map.getExtendedMap().getCameraPosition();
        assertEquals(50.9412, camera.target.latitude, 1e-9);
        assertEquals(6.9581, camera.target.longitude, 1e-9);
        assertEquals(ParkingMapFragment.ZOOM_DEFAULT_LEVEL, camera.zoom, 0);
    }

    @Test
    public void aUnitsPromotionShowsInItsBannerAfterThePromotionSyncAndItsPopupOpensFromTheBanner() throws Exception {
        // A unit of the first run's list is open while the promotions arrive, and shows its own.
        openDetails("Parkhaus Dom");
        View banner = activity.findViewById(R.id.banner);
        assertEquals(View.GONE, banner.getVisibility());
        // The promotions arrive while the details screen is open, and the banner updates in place.
        AppHost.runServices();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Car wash at Parkhaus Dom", ((TextView) activity.findViewById(R.id.banner_text)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.banner_image).getVisibility());
        // Showing the banner counts one view of promotion 6; opening its popup below counts a
        // second.
        assertEquals(1, viewCount(6));

        banner.performClick();
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(popup.isShowing());
        assertEquals(2, viewCount(6));
        popup.dismiss();

        // A unit without a promotion of its own or of its city shows the general one.
        activity.onBackPressed();
        idle();
        openDetails("Parkhaus Bonn Hauptbahnhof");
        assertEquals("Park at night for 5 EUR", ((TextView) activity.findViewById(R.id.banner_text)).getText().toString());

        // Once promotions are hidden, the banner stays gone and the view count stays at 2.
        ParkingApplication.getInstance().setAdvertismentHidden(true);
        activity.onBackPressed();
        idle();
        openDetails("Parkhaus Dom");
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(2, viewCount(6));
    }

    @Test
    public void theBannerShowsThePromotionsAsTheyArrive() throws Exception {
        View banner = activity.findViewById(R.id.banner);
        assertEquals(View.GONE, banner.getVisibility());
        AppHost.runServices();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Park at night for 5 EUR", ((TextView) activity.findViewById(R.id.banner_text)).getText().toString());
    }

    @Test
    public void theStoredPromotionsPopupShowsOnceAtTheNextStart() throws Exception {
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        AppHost.runServices();
        ActivityController<com.dravaria.restmycar.ub.RestMyCarActivity> next = Robolectric
                .buildActivity(com.dravaria.restmycar.ub.RestMyCarActivity.class).setup();
        // The second activity finds the promotions the sync stored and shows one popup; recreating
        // it adds no other dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        next.recreate();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void settingsAreInTheDrawerOnceAPromotionIsStoredAndTheirEntryOpensThePopup() throws Exception {
        ListView drawer = (ListView) activity.findViewById(R.id.drawer);
        // The Settings entry is absent until the sync has stored a promotion.
        assertFalse(texts(drawer).contains("Settings"));
        AppHost.runServices();
        // Home opens the drawer before its Settings row is tapped.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        idle();
        click(drawer, "Settings");
        assertTrue(shown() instanceof MyPreferencesFragment);

        click(findList(shown().getView()), "Current promotion");
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        // seen in the banner when it arrived, then in the popup
        assertEquals(2, viewCount(5));
    }

    @Test
    public void eachMoreEntryOpensItsScreen() throws Exception {
        ListView drawer = (ListView) activity.findViewById(R.id.drawer);
        click(drawer, "More");
        ListView more = findList(shown().getView());
        click(more, "Legend");
        assertTrue(shown() instanceof LegendFragment);
        assertEquals("Legend", activity.getSupportActionBar().getTitle());

        activity.onBackPressed();
        idle();
        click(findList(shown().getView()), "Imprint");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // A fragment's startActivityForResult packs the fragment's index into the upper 16 bits of
        // the request code, so only the low 16 bits are compared.
        assertEquals(Constants.ACTION_SHOW_IMPRINT, started.requestCode & 0xffff);
        // Robolectric only records the started activity, so the imprint screen is built from the
        // recorded intent to be inspected.
        CustomFragmentActivity imprint = Robolectric.buildActivity(CustomFragmentActivity.class, started.intent).setup()
                .get();
        Fragment web = imprint.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(web instanceof WebFragment);
        assertEquals("Imprint", imprint.getSupportActionBar().getTitle());
        String page = shadowOf((WebView) web.getView().findViewById(R.id.web)).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("<h1>RestMyCar</h1>"));
        assertTrue(page.contains("Version 1.0"));
        assertTrue(page.contains("Maps and location are provided by a plain stand-in"));
        // The (?s) flag lets the dots cross line breaks, so no {version}, {title} or {mapLicense}
        // placeholder may remain anywhere in the page.
        assertFalse(page.matches("(?s).*\\{(version|title|mapLicense)\\}.*"));
        // Home goes back to the More list
        shadowOf(imprint).clickMenuItem(android.R.id.home);
        // Home finishes the imprint activity, which leaves the More list showing in the main
        // activity.
        assertTrue(imprint.isFinishing());
        assertTrue(shown() instanceof MoreFragment);
    }

    /** Types the query into the search action and waits for the suggestions it offers. */
    private ListView search(String query) throws InterruptedException {
        // Opening the search action first makes its query field exist.
        activity.findViewById(R.id.option_search).performClick();
        idle();
        AutoCompleteTextView field = (AutoCompleteTextView) activity.findViewById(R.id.search_src_text);
        field.setText(query);
        ListView list = null;
        // Waits up to 100 rounds of 50 ms, about 5 s, idling the looper each time, until the popup
        // shows rows containing the query text; afterwards it returns the last list it saw, and
        // fails only if no popup ever showed.
        for (int i = 0; i < 100 && (list == null || !texts(list).contains(query)); i++) {
            Thread.sleep(50);
            idle();
            if (field.isPopupShowing()) {
                // The suggestion drop-down is the application's latest popup window, and its
                // content view is the list.
                list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            }
        }
        assertNotNull(list);
        return list;
    }

    private void openDetails(String unit) throws InterruptedException {
        ListView units = findList(shown().getView());
        // Waits the same way for the row, since the unit list may fill only after later looper
        // turns.
        for (int i = 0; i < 100 && !texts(units).contains(unit); i++) {
            Thread.sleep(50);
            idle();
        }
        click(units, unit);
        assertTrue(shown() instanceof ParkingUnitDetailsFragment);
    }

    private Fragment shown() {
        // The content frame holds whichever screen the drawer or a list click opened last.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static int viewCount(long promotionId) {
        // Reads the stored counter straight from the database; a missing row fails the assertion
        // instead of giving 0.
        Cursor c = ParkingApplication.getInstance().getDBHelper().getReadableDatabase()
                .rawQuery("select VIEW_COUNT from ADVERTISMENT where _id=?", new String[] { Long.toString(promotionId) });
        try {
            assertTrue(c.moveToFirst());
            return c.getInt(0);
        } finally {
            c.close();
        }
    }

    /** Taps the first row showing the text. */
    private static void click(ListView list, String text) {
        // Only rows currently laid out are searched, so the adapter position is the first visible
        // position plus the child index. Matching by prefix with a trailing separator, as in "Bonn
        // ", keeps a longer text that merely starts with the same word from matching.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).startsWith(text)) {
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                idle();
                return;
            }
        }
        // The failure lists every row's text, so a wrong screen is visible in the message.
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /**
     * The device's geocoding service, which Robolectric never answers: it knows one address and
     * keeps the area it was asked within.
     */
    @Implements(Geocoder.class)
    public static class AreaGeocoder {
        /**
         * Static so the test can read the box of the last lookup without the shadow instance;
         * every lookup overwrites it.
         */
        static double[] area;

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults, double lowerLeftLatitude,
                double lowerLeftLongitude, double upperRightLatitude, double upperRightLongitude) {
            // The search test expects 50.7322, 6.7735 to 51.2277, 7.1235, the bounding box of the
            // synced units; the lowest latitude and the highest longitude both come from Bonn
            // units.
            area = new double[] { lowerLeftLatitude, lowerLeftLongitude, upperRightLatitude, upperRightLongitude };
            Address address = new Address(Locale.GERMANY);
            address.setAddressLine(0, "Domkloster 4");
            address.setAddressLine(1, "50667 Köln");
            address.setLatitude(50.9412);
            address.setLongitude(6.9581);
            // Matching is a case-insensitive substring test on the first address line only: "dom"
            // and "Domk" find the address, while "Bon" gets an empty list.
            return address.getAddressLine(0).toLowerCase(Locale.GERMANY).contains(name.toLowerCase(Locale.GERMANY))
                    ? Collections.singletonList(address) : Collections.<Address> emptyList();
        }
    }
}
