/*
 * Tests the data layer in the app process that Robolectric starts: the first-run prefill, the
 * content provider's unit, city, search and advertisement queries, favourites, the parked car in
 * preferences, and the capacity and icon rules. The helpers feed ContentHelper and the provider
 * the same where clauses, arguments and sort expressions the app builds. They return plain name
 * lists that can be compared with expected orders. restart() makes a second application object
 * over the same storage, so a test can check what survives a new start. Filter preferences a test
 * sets change every later query in that test.
 */
package com.dravaria.restmycar.data;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;

import com.dravaria.restmycar.ParkingApplication;
import com.dravaria.restmycar.R;
import com.dravaria.restmycar.SignedHostApplication;
import com.dravaria.restmycar.Util;
import com.dravaria.restmycar.adapter.ParkingCityCursorAdapter;
import com.dravaria.restmycar.data.ParkingContentProvider.SortOption;
import com.dravaria.restmycar.fragment.MyPreferencesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The app process as Robolectric starts it (the real ParkingApplication): its first-run prefill
 * from the shipped plist, the content provider as the fragments query it, the parked car in
 * preferences, and the unit rules the lists and map rest on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DataLayerTest {
    /**
     * The application Robolectric created for this test; every query and preference goes through
     * it.
     */
    private final Context c = RuntimeEnvironment.getApplication();

    /** Starts the app again over the same data and preferences, as a new process would. */
    private static ParkingApplication restart() {
        // The anonymous subclass can call the protected attachBaseContext. Sharing the base
        // context gives the new instance the same database, files and preferences. Its onCreate
        // then clears the sync delegate's static state and gives the package a signature before
        // ParkingApplication starts.
        ParkingApplication app = new SignedHostApplication() {
            {
                attachBaseContext(RuntimeEnvironment.getApplication().getBaseContext());
            }
        };
        app.onCreate();
        return app;
    }

    /**
     * A null args list passes null to the query rather than an empty array. Names come back in
     * ContentHelper's order, so tests can assert sort order directly.
     */
    private List<String> names(String where, List<String> args, Integer max, SortOption sort, Location from) {
        List<String> names = new ArrayList<String>();
        for (ParkingUnit pu : ContentHelper.getParkingUnits(c, where, args == null ? null : args.toArray(new String[0]),
                max, sort, from)) {
            names.add(pu.getName());
        }
        return names;
    }

    /**
     * The where clause and its arguments carry the stored filter preferences as well as the city,
     * so a null city still filters. Results are sorted by name.
     */
    private List<String> unitsOf(String city) {
        return names(ContentHelper.getParkingCitiesWhereClause(city, null, c),
                ContentHelper.getParkingCitiesWhereArgs(city, null, c), null, SortOption.Alphabet, null);
    }

    /**
     * The query uses the city adapter's projection, the same filter clause as the unit lists, and
     * the provider's city sort expression. The cursor is closed before returning.
     */
    private List<String> cities(SortOption sort, Location from) {
        Cursor cur = c.getContentResolver().query(ParkingContentProvider.getCityContentUri(c),
                ParkingCityCursorAdapter.PROJECTION, ContentHelper.getParkingCitiesWhereClause(null, null, c),
                ContentHelper.getParkingCitiesWhereArgs(null, null, c).toArray(new String[0]),
                ParkingContentProvider.getParkingCitySortOrderExpression(sort, from));
        List<String> result = new ArrayList<String>();
        while (cur.moveToNext()) {
            result.add(cur.getString(cur.getColumnIndex("ZCITY")));
        }
        cur.close();
        return result;
    }

    /**
     * The provider is "gps", which the parked-car test expects back after a restart.
     */
    private static Location at(double lat, double lon) {
        Location l = new Location("gps");
        l.setLatitude(lat);
        l.setLongitude(lon);
        return l;
    }

    @Test
    public void firstRunFillsTheDatabaseFromTheShippedPlistAndNotAgain() {
        // The in-memory first-run flag is still true, but startup has already stored false in
        // preferences.
        assertTrue(ParkingApplication.getInstance().isFirstRun());
        assertFalse(ParkingApplication.getPreferences().getBoolean("firstRun", true));
        assertEquals(Arrays.asList("Parkhaus Altstadt", "Parkhaus Bonn Hauptbahnhof", "Parkhaus Dom",
                "Parkhaus Kö-Galerie", "Parkhaus Neumarkt", "Tiefgarage Marktplatz", "Tiefgarage Rheinauhafen"),
                names(null, null, null, SortOption.Alphabet, null));

        ParkingUnit dom = ContentHelper.getParkingUnit(1, c);
        assertEquals("Trankgasse 1", dom.getStreet());
        assertEquals("50667 Köln DE", dom.getZip() + " " + dom.getCity() + " " + dom.getCountry());
        assertEquals(50.9413, dom.getLatitude(), 1e-9);
        assertEquals(6.9583, dom.getLongitude(), 1e-9);
        assertEquals(600, dom.getCapacityTotal());
        assertEquals(Arrays.asList(ParkingUnitFeature.DisableCarParkingSpaces, ParkingUnitFeature.Elevator,
                ParkingUnitFeature.LongTermParking, ParkingUnitFeature.PublicRestrooms, ParkingUnitFeature.Roofed),
                dom.getFeatures());
        assertEquals("Mon-Sun 0-24", dom.getOpeningTimes());
        assertEquals("Max. height 2.00 m", dom.getRestrictions());
        assertEquals("Underground car park below the cathedral square.", dom.getDescription());
        assertEquals("+49 221 100001 dom@example.org http://localhost:18080/units/1",
                dom.getPhone() + " " + dom.getEmail() + " " + dom.getWebsite());
        assertEquals("closed", ContentHelper.getParkingUnit(3, c).getStatus());
        assertEquals("http://localhost:18080/book/6", ContentHelper.getParkingUnit(6, c).getPrebookingUrl());

        // A second start must keep what the user's data now is: a removed unit stays removed.
        assertEquals(1, c.getContentResolver().delete(ParkingContentProvider.getUnitContentUri(c).buildUpon()
                .appendPath("5").build(), null, null));
        // A second start over the same storage is not a first run, so the prefill does not come
        // back. Unit 5 stays deleted and 7 − 1 = 6 units remain.
        assertFalse(restart().isFirstRun());
        assertNull(ContentHelper.getParkingUnit(5, c));
        assertEquals(6, names(null, null, null, SortOption.Alphabet, null).size());
    }

    @Test
    public void providerGivesCitiesAndTheirUnitsFilteredAndSorted() {
        assertEquals(Arrays.asList("Bonn", "Düsseldorf", "Köln"), cities(SortOption.Alphabet, null));
        // Measured from a point in Düsseldorf, Düsseldorf comes first, then Köln, then Bonn.
        assertEquals(Arrays.asList("Düsseldorf", "Köln", "Bonn"), cities(SortOption.Distance, at(51.23, 6.78)));
        assertEquals(Arrays.asList("Parkhaus Bonn Hauptbahnhof", "Tiefgarage Marktplatz"), unitsOf("Bonn"));

        // The server (sync version 2) has occupancy: free first, then by name; no occupancy last.
        assertEquals(Arrays.asList("Parkhaus Bonn Hauptbahnhof", "Parkhaus Kö-Galerie", "Parkhaus Altstadt",
                "Parkhaus Dom", "Parkhaus Neumarkt", "Tiefgarage Marktplatz", "Tiefgarage Rheinauhafen"),
                names("", null, null, SortOption.Capacity, null));
        // The limit of 3 cuts the distance-sorted list after its third unit.
        assertEquals(Arrays.asList("Tiefgarage Marktplatz", "Parkhaus Bonn Hauptbahnhof", "Tiefgarage Rheinauhafen"),
                names("", null, 3, SortOption.Distance, at(50.7353, 7.1022)));

        // Features as the filter dialog stores them; live occupancy takes no argument.
        MyPreferencesFragment.setFilterFeatures(c, EnumSet.of(ParkingUnitFeature.Elevator,
                ParkingUnitFeature.LiveOccupancy, ParkingUnitFeature.ElectrictCarCharging));
        // Only a unit with all three stored features passes, and the cities query applies the same
        // filter, so only Düsseldorf remains.
        assertEquals(Arrays.asList("Parkhaus Kö-Galerie"), unitsOf("Düsseldorf"));
        assertEquals(Arrays.asList("Düsseldorf"), cities(SortOption.Alphabet, null));

        // Dimensions: a unit must be wider than the car.
        MyPreferencesFragment.setFilterFeatures(c, EnumSet.noneOf(ParkingUnitFeature.class));
        ContentValues width = new ContentValues();
        width.put("RESTRICTION_WIDTH", 250);
        c.getContentResolver().update(ParkingContentProvider.getUnitContentUri(c), width, "_id = ?", new String[] { "6" });
        width.put("RESTRICTION_WIDTH", 200);
        c.getContentResolver().update(ParkingContentProvider.getUnitContentUri(c), width, "_id = ?", new String[] { "7" });
        // Unit 7's width equals the 200 filter and is dropped, so the comparison is strict. Units
        // with no stored width drop out too, leaving only unit 6.
        ParkingApplication.getPreferences().edit().putInt("restmycar.filterWidth", 200).commit();
        assertEquals(Arrays.asList("Parkhaus Kö-Galerie"), unitsOf(null));
    }

    @Test
    public void providerFindsACityByNameGivesAUnitWithoutIdOneAndDeletesOnlyTheRowOfAnId() {
        // A city name appended to the city URI gives one aggregate row, whose count must equal
        // that city's unit list.
        Cursor city = c.getContentResolver().query(ParkingContentProvider.getCityContentUri(c).buildUpon()
                .appendPath("Köln").build(), new String[] { "ZCITY", "count(*)" }, null, null, null);
        assertTrue(city.moveToFirst());
        assertEquals("Köln " + unitsOf("Köln").size(), city.getString(0) + " " + city.getInt(1));
        city.close();

        ContentValues noId = unit(0, 10, 100, "low", new Date());
        // Without _id the provider assigns an id itself, and parseId reads it back from the
        // returned URI.
        noId.remove("_id");
        Uri added = c.getContentResolver().insert(ParkingContentProvider.getUnitContentUri(c), noId);
        assertEquals("Unit 0", ContentHelper.getParkingUnit(ContentUris.parseId(added), c).getName());

        // The selection of a delete by id narrows that one row, whatever its OR.
        assertEquals(0, c.getContentResolver().delete(ParkingContentProvider.getUnitContentUri(c).buildUpon()
                .appendPath("1").build(), "ZCITY = ? OR ZCITY = ?", new String[] { "Bonn", "Düsseldorf" }));
        assertEquals(8, names(null, null, null, SortOption.Alphabet, null).size());
    }

    @Test
    public void favouritesAreMarkedCountedAndUnmarked() {
        ContentHelper.markParkingUnit(ContentHelper.getParkingUnit(1, c), true, c);
        ParkingUnit onlyId = new ParkingUnit();
        onlyId.setId(4);
        // A unit holding only its id can be marked; reading unit 4 back shows its name and
        // capacity kept.
        ContentHelper.markParkingUnit(onlyId, true, c);
        assertEquals(2, ContentHelper.getFavoritesCount(c));
        ParkingUnit hauptbahnhof = ContentHelper.getParkingUnit(4, c);
        assertTrue(hauptbahnhof.isFavorite());
        assertEquals("Parkhaus Bonn Hauptbahnhof", hauptbahnhof.getName());
        assertEquals(300, hauptbahnhof.getCapacityTotal());

        MyPreferencesFragment.setFilterFeatures(c, EnumSet.of(ParkingUnitFeature.Roofed));
        // The favourites count follows the feature filter: with Roofed set, only one of the two
        // favourites counts.
        assertEquals(1, ContentHelper.getFavoritesCount(c));
        ContentHelper.markParkingUnit(ContentHelper.getParkingUnit(1, c), false, c);
        assertEquals(0, ContentHelper.getFavoritesCount(c));
        MyPreferencesFragment.setFilterFeatures(c, EnumSet.noneOf(ParkingUnitFeature.class));
        assertEquals(Arrays.asList("Parkhaus Bonn Hauptbahnhof"),
                names("ZFAVORITE = ?", Arrays.asList("1"), null, SortOption.Alphabet, null));
    }

    @Test
    public void advertismentsAreChosenByUnitCityOrGlobalByPriority() {
        // Each row holds priority, preview text, unit ids as Util.toSQLString builds them, and
        // city names in the stored form.
        Object[][] ads = { { 1, "global low", null, null }, { 5, "global high", null, null },
                { 0, "units 14 and 7", Util.toSQLString(14L, 7L), null }, { 0, "Bonn", null, "|Bonn|" } };
        for (Object[] ad : ads) {
            AdvertismentInfo info = new AdvertismentInfo();
            info.setPriority((Integer) ad[0]);
            info.setPreviewText((String) ad[1]);
            info.setParkingUnitIds((String) ad[2]);
            info.setParkingCityNames((String) ad[3]);
            info.setUpdateDate(new Date());
            c.getContentResolver().insert(ParkingContentProvider.getAdvertismentContentUri(c), info.Gen_getValues());
        }
        ParkingApplication app = ParkingApplication.getInstance();
        // Without an argument the highest priority wins, 5 over 1.
        assertEquals("global high", app.getAdvertismentInfo().getPreviewText());
        assertEquals("units 14 and 7", app.getAdvertismentInfo(7L).getPreviewText());
        // Unit 4 has no ad of its own and gets null, so a unit lookup does not fall back to a
        // global ad.
        assertNull(app.getAdvertismentInfo(4L));
        assertFalse(app.isAdvertismentInfoAvailable(1L));
        assertEquals("Bonn", app.getAdvertismentInfo("Bonn").getPreviewText());
        assertNull(app.getAdvertismentInfo("Köln"));
    }

    @Test
    public void searchSuggestsUnitsAndCitiesByName() {
        // As the action bar's search view asks; the geocoder finds nothing on this host.
        Cursor cur = c.getContentResolver().query(ParkingContentProvider.getSearchContentUri(c), null, null,
                new String[] { "Bonn" }, null);
        List<String> rows = new ArrayList<String>();
        while (cur.moveToNext()) {
            SearchResult r = new SearchResult(cur);
            // Each row is written as type, the id for units only, title and description. A city's
            // empty description leaves the trailing space seen below.
            rows.add(r.getType() + " " + (r.getType() == SearchResult.SearchType.ParkingUnit ? r.getId() + " " : "")
                    + r.getTitle() + " "
                    + cur.getString(cur.getColumnIndex(SearchResult.COLUMN_DESCRIPTION)));
        }
        assertEquals(Arrays.asList("ParkingUnit 4 Parkhaus Bonn Hauptbahnhof Maximilianstraße 10, 53111 Bonn",
                "ParkingUnit 5 Tiefgarage Marktplatz Markt 1, 53111 Bonn", "ParkingCity Bonn "), rows);
        cur.moveToLast();
        // The city row's latitude is the mean of its two units' latitudes, 50.7322 and 50.7353.
        assertEquals((50.7322 + 50.7353) / 2, new SearchResult(cur).getLatitude(), 1e-9);
        cur.close();
    }

    @Test
    public void parkedCarRoundTripsThroughPreferencesPictureIncluded() {
        Location fix = at(50.9396, 6.9590);
        fix.setAccuracy(12);
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        ParkingApplication.getInstance().parkMyCar(new CarLocationInfo(fix, "Level 3, row B", picture, new Date()));
        // The picture is stored as a file in the app's file area, not in preferences.
        assertTrue(c.getFileStreamPath("parkinglot.jpg").length() > 0);

        // Read through a restarted instance, so the values come from storage, not from memory.
        CarLocationInfo read = restart().getCarLocationInfo();
        assertFalse(read.isEmpty());
        assertEquals(50.9396, read.getLocation().getLatitude(), 1e-4);
        assertEquals(6.9590, read.getLocation().getLongitude(), 1e-4);
        assertEquals(12f, read.getLocation().getAccuracy(), 0);
        assertEquals("gps", read.getLocation().getProvider());
        assertEquals("Level 3, row B", read.getMessage());
        assertEquals(40, read.getPicture().getWidth());
        assertEquals(30, read.getPicture().getHeight());
        // The centre pixel is checked against ranges, not exact red, as the picture comes back
        // through a JPEG file.
        int pixel = read.getPicture().getPixel(20, 15);
        assertTrue(Color.red(pixel) > 230 && Color.green(pixel) < 30 && Color.blue(pixel) < 30);

        ParkingApplication.getInstance().unparkMyCar();
        // After unparking, a new start finds no parked car.
        assertTrue(restart().getCarLocationInfo().isEmpty());

        // Parked without a GPS fix: still a parked car.
        ParkingApplication.getInstance().parkMyCar(new CarLocationInfo(null, null, null, new Date()));
        read = restart().getCarLocationInfo();
        assertFalse(read.isEmpty());
        assertNull(read.getLocation());
        assertNull(read.getMessage());
        assertNull(read.getPicture());
    }

    /**
     * The capacity columns are set after Gen_getValues so a test can store null in either one.
     */
    private static ContentValues unit(long id, Integer actual, Integer total, String occupancy, Date updated) {
        ParkingUnit pu = new ParkingUnit();
        pu.setId(id);
        pu.setName("Unit " + id);
        pu.setOccupancy(occupancy);
        pu.setLastUpdateCapacity(updated);
        ContentValues v = pu.Gen_getValues();
        v.put("ZCAPACITY_ACTUAL", actual);
        v.put("ZCAPACITY_TOTAL", total);
        return v;
    }

    @Test
    public void capacityReadsUnknownWhenMissingOrStale() {
        Date fresh = new Date(System.currentTimeMillis() - 60000);
        int validity = c.getResources().getInteger(R.integer.value_app_fetch_capacity_validity_duration);
        // The validity is multiplied by 1000L to get milliseconds in long arithmetic. The extra
        // 300 seconds put the update well past the validity.
        Date stale = new Date(System.currentTimeMillis() - (validity + 300) * 1000L);
        c.getContentResolver().insert(ParkingContentProvider.getUnitContentUri(c), unit(101, null, 300, "medium", fresh));
        c.getContentResolver().insert(ParkingContentProvider.getUnitContentUri(c), unit(102, 50, null, "low", fresh));
        c.getContentResolver().insert(ParkingContentProvider.getUnitContentUri(c), unit(103, 50, 300, "low", stale));

        ParkingUnit noActual = ContentHelper.getParkingUnit(101, c);
        // A missing actual capacity reads as −1 while total and occupancy are kept.
        assertEquals(-1, noActual.getCapacityActual());
        assertEquals(300, noActual.getCapacityTotal());
        assertEquals("medium", noActual.getOccupancy());
        ParkingUnit noTotal = ContentHelper.getParkingUnit(102, c);
        // A missing total still gives the actual count and a description from the "low" occupancy.
        assertEquals(50, noTotal.getCapacityActual());
        assertEquals("low", noTotal.getOccupancy());
        assertEquals("Many places free", noTotal.getCapacityDescription().toString());
        ParkingUnit old = ContentHelper.getParkingUnit(103, c);
        // Past the validity, the actual capacity reads −1, occupancy becomes "black", and the
        // light shows unknown.
        assertEquals(-1, old.getCapacityActual());
        assertEquals("black", old.getOccupancy());
        assertEquals(R.drawable.traffic_light_unknown, old.getTrafficLightIcon());
        assertTrue(old.getCapacityDescription().toString().startsWith("No live occupancy ("));
    }

    @Test
    public void statusAndOccupancyDecideTextAndIcons() {
        Date now = new Date();
        Date tenMinutes = new Date(now.getTime() - 600000);
        // The status decides first: "closed" and "in_verification" give fixed texts and "building"
        // gives an empty one, whatever the occupancy.
        assertEquals("Closed", ParkingUnit.getCapacityDescription("closed", "low", 10, 100, now, 0, true).toString());
        assertEquals("Being verified",
                ParkingUnit.getCapacityDescription("in_verification", "low", 10, 100, now, 0, true).toString());
        assertEquals("", ParkingUnit.getCapacityDescription("building", "low", 10, 100, now, 0, true).toString());
        assertEquals("Many places free", ParkingUnit.getCapacityDescription("open", "low", 10, 100, now, 0, true).toString());
        // With no status, high occupancy and a ten-minute-old update, the text starts with "Full
        // or nearly full (" and contains 10.
        String aged = ParkingUnit.getCapacityDescription(null, "high", 10, 100, tenMinutes, 0, false).toString();
        assertTrue(aged, aged.startsWith("Full or nearly full (") && aged.contains("10"));
        assertEquals("No live occupancy", ParkingUnit.getCapacityDescription("open", null, 0, 100, now, 0, true).toString());

        ParkingUnit pu = new ParkingUnit();
        pu.setRoofed(true);
        pu.setStatus("open");
        // The occupancy is matched regardless of case: "LOW" still gives green.
        pu.setOccupancy("LOW");
        assertEquals(R.drawable.parkinghouse_green, pu.getParkingIcon());
        assertEquals(R.drawable.traffic_light_green, pu.getTrafficLightIcon());
        pu.setOccupancy("medium");
        assertEquals(R.drawable.traffic_light_yellow, pu.getTrafficLightIcon());
        pu.setRoofed(false);
        // "in_verification" gives the red parking-place icon and the red light, even with medium
        // occupancy.
        pu.setStatus("in_verification");
        assertEquals(R.drawable.parkingplace_red, pu.getParkingIcon());
        assertEquals(R.drawable.traffic_light_red, pu.getOccupancyResourceId());
        // "building" gives the plain icon and the unknown light.
        pu.setStatus("building");
        assertEquals(R.drawable.parkingplace, pu.getParkingIcon());
        assertEquals(R.drawable.traffic_light_unknown, pu.getTrafficLightIcon());
    }
}
