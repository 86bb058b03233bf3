/*
 * Starts each sync action the way the app does, against a ParkingServer on AppHost's port, and
 * checks both the broadcast reply and the rows the service wrote to SQLite. run registers a
 * receiver for the action with the access-key category, calls the starter, runs the queued service
 * through AppHost.runServices and returns the one reply. result reads INTENT_DATA_RESULT, where
 * these tests expect -1 on success and 0 on failure. setVersion writes syncVersion into the
 * application meta-data so the next service run follows that version. row, ids and dump turn query
 * results into strings, so rows or whole tables can be compared before and after a run.
 */
package com.dravaria.restmycar.sync;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravaria.restmycar.AppHost;
import com.dravaria.restmycar.ParkingApplication;
import com.dravaria.restmycar.R;
import com.dravaria.restmycar.Util;
import com.dravaria.restmycar.data.ParkingUnit;
import com.dravaria.restmycar.data.UserData;
import com.dravaria.restmycar.server.ParkingServer;
import com.google.android.gcm.GCMRegistrar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.dravaria.restmycar.sync.SynchronizationServiceDelegate.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each sync action started as the app starts it, run as Android runs the IntentService, against the
 * parking server stand-in, and answered by its broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class SynchronizationTest {

    /**
     * Ends in "_id=" so callers append a unit id; the four columns are joined by row as
     * name|actual|occupancy|favourite.
     */
    private static final String UNIT = "SELECT ZNAME, ZCAPACITY_ACTUAL, ZOCCUPANCY, ZFAVORITE FROM ZPARKINGUNIT WHERE _id=";
    /**
     * The Robolectric application, used both to start the services and to receive their replies.
     */
    private final Context app = RuntimeEnvironment.getApplication();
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
    public void fetchUnitsWritesTheServerUnitsAndDeletesThoseItNoLongerHas() throws Exception {
        // With no syncVersion set in the meta-data, version 2 is used.
        assertEquals(2, lookupServiceVersion());
        assertEquals("1,2,3,4,5,6,7", ids("ZPARKINGUNIT"));
        // The favourite flag is set before the fetch to show that the fetch keeps it.
        db().execSQL("UPDATE ZPARKINGUNIT SET ZFAVORITE=1 WHERE _id=1");

        assertEquals(-1, result(run(ACTION_FETCH_UNITS, () -> startParkingUnitsUpdating(app))));
        assertEquals("1,2,3,4,5,6,7,8", ids("ZPARKINGUNIT"));
        // 240 of 600 free; features_mask 1101 and payments_mask 27 as bits; the favourite stays.
        assertEquals("Parkhaus Dom|Köln|240|medium|1|1|1|0|1|0|200", row("SELECT ZNAME, ZCITY, ZCAPACITY_ACTUAL,"
                + " ZOCCUPANCY, ZFAVORITE, ZROOFED, ZLONG_TERM_PARKING, ZSURVEILLANCE, ZPAYMENT_VISA, ZPAYMENT_PRE,"
                + " RESTRICTION_HEIGHT FROM ZPARKINGUNIT WHERE _id=1"));

        server.removeUnit(3);
        // Rows not written by a fetch are those stamped before its second: let the second pass.
        long second = System.currentTimeMillis() / 1000;
        // Polls every 20 ms until the wall-clock second changes, so rows from the first fetch
        // carry an older stamp than the second fetch.
        while (System.currentTimeMillis() / 1000 == second) {
            Thread.sleep(20);
        }
        assertEquals(-1, result(run(ACTION_FETCH_UNITS, () -> startParkingUnitsUpdating(app))));
        // Unit 3, which the server dropped, is deleted; all the others are kept.
        assertEquals("1,2,4,5,6,7,8", ids("ZPARKINGUNIT"));
    }

    @Test
    public void fetchUnitsCapacityUpdatesOnlyTheAskedUnits() throws Exception {
        String name = row("SELECT ZNAME FROM ZPARKINGUNIT WHERE _id=2");
        // The whole row of unit 4 is captured to show that a fetch for unit 2 leaves it untouched.
        String other = row("SELECT * FROM ZPARKINGUNIT WHERE _id=4");
        server.setFreeSpaces(2, 5);
        // The where clause selects only unit 2, so only its id goes to the service.
        Intent reply = run(ACTION_FETCH_UNITS_CAPACITY, () -> startCapacity(" WHERE _id=2"));
        assertEquals(-1, result(reply));
        assertEquals(Collections.singletonList(2L), reply.getSerializableExtra(INTENT_DATA_UNITIDS));
        // With 5 spaces free the occupancy is high; with 300 free it drops to low.
        assertEquals(name + "|5|high|0", row(UNIT + 2));
        // The stored fetch time is in seconds; multiplied by 1000 it must fall within the last 60
        // seconds.
        assertTrue(Long.parseLong(row("SELECT ZLASTOCCUPANCYFETCHDATEINSECONDS FROM ZPARKINGUNIT WHERE _id=2"))
                * 1000 > System.currentTimeMillis() - 60000);

        server.setFreeSpaces(2, 300);
        assertEquals(-1, result(run(ACTION_FETCH_UNITS_CAPACITY, () -> startCapacity(" WHERE _id=2"))));
        assertEquals(name + "|300|low|0", row(UNIT + 2));
        assertEquals(other, row("SELECT * FROM ZPARKINGUNIT WHERE _id=4"));
    }

    @Test
    public void fetchUnitStoresTheDetailsAndKeepsTheFavourite() throws Exception {
        db().execSQL("UPDATE ZPARKINGUNIT SET ZFAVORITE=1 WHERE _id=6");
        // unit(6) loads the stored row into a ParkingUnit, which the starter sends to the service.
        Intent reply = run(ACTION_FETCH_UNIT, () -> startParkingUnitDetailsUpdating(unit(6), app));
        assertEquals(-1, result(reply));
        // The reply names the unit that was fetched.
        assertEquals(6L, reply.getLongExtra(INTENT_DATA_UNITID, 0));
        assertEquals("Parkhaus Kö-Galerie|500|low|1|1|http://localhost:18080/book/6|3500", row(UNIT.replace(" FROM",
                ", ZPREBOOKINGABLE, ZURL_PREBOOKING, RESTRICTION_WEIGHT FROM") + 6));
        assertTrue(Long.parseLong(row("SELECT ZLASTDETAILSFETCHDATEINSECONDS FROM ZPARKINGUNIT WHERE _id=6")) > 0);

        // A unit the server doesn't know: no unit comes back, the row stays.
        String before = row("SELECT * FROM ZPARKINGUNIT WHERE _id=6");
        server.removeUnit(6);
        // A missing unit yields result 0, and the whole row stays exactly as it was.
        assertEquals(0, result(run(ACTION_FETCH_UNIT, () -> startParkingUnitDetailsUpdating(unit(6), app))));
        assertEquals(before, row("SELECT * FROM ZPARKINGUNIT WHERE _id=6"));
    }

    @Test
    public void fetchAdvertismentStoresThePromotionsAndDeletesStaleOnes() throws Exception {
        // A promotion row with an old update date that the fetch should delete.
        db().execSQL("INSERT INTO ADVERTISMENT (_id, UPDATE_DATE) VALUES (9, '2000-01-01 00:00:00')");
        // With no unit id, the reply carries -1 as its unit id.
        Intent reply = run(ACTION_FETCH_ADVERTISMENT, () -> checkAdvertisment(null, app));
        assertEquals(-1, result(reply));
        assertEquals(-1L, reply.getLongExtra(INTENT_DATA_UNITID, 0));
        // Row 9 is deleted and promotions 5 and 6 are stored.
        assertEquals("5,6", ids("ADVERTISMENT"));
        assertEquals("Car wash at Parkhaus Dom|2|2030-12-31 00:00:00||1|", row("SELECT PREVIEW_TEXT, PRIORITY,"
                + " VALID_TO_DATE, PARKING_UNIT_IDS FROM ADVERTISMENT WHERE _id=6"));
    }

    @Test
    public void userRegistrationIsAcceptedOrAnsweredWithFieldErrors() throws Exception {
        UserData user = user("Erika", "erika@example.org", true);
        Intent reply = run(ACTION_USER_REGISTRATION, () -> registerUser(user, app));
        assertEquals(-1, result(reply));
        assertFalse(((UserData) reply.getSerializableExtra(INTENT_DATA_USER_DATA)).hasErrors());

        // A blank first name, a malformed email and terms not accepted give result 0 with one
        // error per field and no error for the surname.
        UserData wrong = user(" ", "erika", false);
        reply = run(ACTION_USER_REGISTRATION, () -> registerUser(wrong, app));
        assertEquals(0, result(reply));
        UserData answered = (UserData) reply.getSerializableExtra(INTENT_DATA_USER_DATA);
        assertEquals("can't be blank", answered.getError("firstname"));
        assertEquals("is invalid", answered.getError("email"));
        assertEquals("must be accepted", answered.getError("accepted_agb"));
        assertNull(answered.getError("surname"));
    }

    @Test
    public void deviceRegistrationSetsAndClearsTheRegisteredOnServerFlag() throws Exception {
        UserData device = user("Erika", "erika@example.org", true);
        // The device id is what the server records and what unregistration removes.
        device.setDeviceId("push-id-1");
        assertEquals(-1, result(run(ACTION_DEVICE_REGISTRATION, () -> registerDevice(device, app))));
        assertTrue(GCMRegistrar.isRegisteredOnServer(app));
        assertEquals(Collections.singleton("push-id-1"), server.getRegisteredDevices());

        assertEquals(-1, result(run(ACTION_DEVICE_UNREGISTRATION, () -> unregisterDevice(device, app))));
        assertFalse(GCMRegistrar.isRegisteredOnServer(app));
        assertTrue(server.getRegisteredDevices().isEmpty());

        // 422: the field error comes back and the flag is left alone.
        device.setDeviceId("");
        Intent reply = run(ACTION_DEVICE_REGISTRATION, () -> registerDevice(device, app));
        assertEquals(0, result(reply));
        assertEquals("can't be blank", ((UserData) reply.getSerializableExtra(INTENT_DATA_USER_DATA)).getError("device_id"));
        assertFalse(GCMRegistrar.isRegisteredOnServer(app));
    }

    @Test
    public void versionOneReadsDetailsWithFeatureFlagsPostsOccupancyAndStoresOnePromotion() throws Exception {
        // Under version 1 the feature flags of a unit arrive as booleans rather than bit masks.
        setVersion(1);
        assertEquals(1, lookupServiceVersion());
        assertEquals(-1, result(run(ACTION_FETCH_UNIT, () -> startParkingUnitDetailsUpdating(unit(6), app))));
        // The feature flags come as booleans.
        assertEquals("Parkhaus Kö-Galerie|1|1|0", row("SELECT ZNAME, ZPREBOOKINGABLE, ZROOFED, ZSURVEILLANCE"
                + " FROM ZPARKINGUNIT WHERE _id=6"));

        server.setFreeSpaces(2, 5);
        String name = row("SELECT ZNAME FROM ZPARKINGUNIT WHERE _id=2");
        // Version 1 gives the same capacity result as version 2 for the asked unit.
        assertEquals(-1, result(run(ACTION_FETCH_UNITS_CAPACITY, () -> startCapacity(" WHERE _id=2"))));
        assertEquals(name + "|5|high|0", row(UNIT + 2));

        db().execSQL("INSERT INTO ADVERTISMENT (_id, UPDATE_DATE) VALUES (9, '2000-01-01 00:00:00')");
        // With a unit id under version 1, promotion 6 is stored and stale row 9 is kept.
        assertEquals(-1, result(run(ACTION_FETCH_ADVERTISMENT, () -> checkAdvertisment(1L, app))));
        assertEquals("6,9", ids("ADVERTISMENT"));
        assertEquals("Car wash at Parkhaus Dom|0||1|", row("SELECT PREVIEW_TEXT, PRIORITY, PARKING_UNIT_IDS"
                + " FROM ADVERTISMENT WHERE _id=6"));
    }

    @Test
    public void versionZeroSyncsTheWholeListAndStoresTheGeneralPromotion() throws Exception {
        // Version 0 syncs the whole list, so the unit removed here disappears as it does under
        // version 2.
        setVersion(0);
        assertEquals(0, lookupServiceVersion());
        server.removeUnit(3);
        assertEquals(-1, result(run(ACTION_FETCH_UNITS, () -> startParkingUnitsUpdating(app))));
        assertEquals("1,2,4,5,6,7,8", ids("ZPARKINGUNIT"));
        assertEquals("Parkhaus Dom|240|medium|0", row(UNIT + 1));
        // The prefilled unit's details were never fetched, so they are fetched now.
        assertEquals("1", row("SELECT ZLASTDETAILSFETCHDATEINSECONDS > 0 FROM ZPARKINGUNIT WHERE _id=1"));
        // A new unit of a short list is stored from its details.
        assertEquals("P+R Bonn-Beuel|free", row("SELECT ZNAME, ZMLS_RATES_TXT FROM ZPARKINGUNIT WHERE _id=8"));

        // Occupancy of some units: the ids are ignored and the whole list is synced.
        server.setFreeSpaces(4, 5);
        server.setFreeSpaces(7, 5);
        // The condition selects unit 4, yet unit 7 is updated as well because version 0 ignores
        // the ids.
        assertEquals(-1, result(run(ACTION_FETCH_UNITS_CAPACITY, () -> startCapacity(" WHERE _id=4"))));
        assertEquals("Parkhaus Altstadt|5|high|0", row(UNIT + 7));

        assertEquals(-1, result(run(ACTION_FETCH_ADVERTISMENT, () -> checkAdvertisment(null, app))));
        // row reads only the first row; a null unit ids column shows as the text null.
        assertEquals("5|Park at night for 5 EUR|null", row("SELECT _id, PREVIEW_TEXT, PARKING_UNIT_IDS FROM ADVERTISMENT"));

        // No receiver of the sync notification can fill in its empty tap intent.
        new SynchronizationServiceV0(app).notification("Syncing");
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        // The content intent of the posted notification has to be immutable.
        assertTrue(shadowOf(posted.contentIntent).isImmutable());
    }

    @Test
    public void dummyFillsAnEmptyTableFromThePlistAndAnUnknownVersionAnswersZero() throws Exception {
        setVersion(-1);
        // The table is emptied first, since version -1 fills it from the plist only when it is
        // empty.
        db().execSQL("DELETE FROM ZPARKINGUNIT");
        assertEquals(-1, result(run(ACTION_FETCH_UNITS, () -> startParkingUnitsUpdating(app))));
        assertEquals("1,2,3,4,5,6,7", ids("ZPARKINGUNIT"));
        assertEquals("Parkhaus Dom", row("SELECT ZNAME FROM ZPARKINGUNIT WHERE _id=1"));

        // An unknown version answers 0 and leaves both tables exactly as dumped before.
        setVersion(7);
        String before = dump();
        assertEquals(0, result(run(ACTION_FETCH_UNITS, () -> startParkingUnitsUpdating(app))));
        assertEquals(before, dump());
    }

    @Test
    public void wrongCredentialsGiveResultZeroAndLeaveTheDatabase() throws Exception {
        // A stale promotion row is added, so any deletion would show up in the dump.
        db().execSQL("INSERT INTO ADVERTISMENT (_id, UPDATE_DATE) VALUES (9, '2000-01-01 00:00:00')");
        String before = dump();
        UserData device = user("Erika", "erika@example.org", true);
        device.setDeviceId("push-id-1");
        server.stop();
        // Same data, access key and username, but a wrong password.
        server = new ParkingServer(ParkingServer.DATA_FILE, app.getString(R.string.value_access_key),
                app.getString(R.string.value_username), "wrong");
        server.start(AppHost.SERVER_PORT);
        // Every action except device unregistration is tried with the wrong credentials.
        assertAllFail(device);
        assertEquals(before, dump());
        assertFalse(GCMRegistrar.isRegisteredOnServer(app));
        assertTrue(server.getRegisteredDevices().isEmpty());

        // A wrong access key, under version 0, which sends no Basic auth.
        server.stop();
        server = new ParkingServer(ParkingServer.DATA_FILE, "wrong", app.getString(R.string.value_username),
                app.getString(R.string.value_password));
        server.start(AppHost.SERVER_PORT);
        // Version 0 is set so the wrong access key is checked without Basic auth.
        setVersion(0);
        assertEquals(0, result(run(ACTION_FETCH_UNITS, () -> startParkingUnitsUpdating(app))));
        assertEquals(0, result(run(ACTION_FETCH_ADVERTISMENT, () -> checkAdvertisment(null, app))));
        assertEquals(before, dump());
    }

    private void assertAllFail(UserData device) throws Exception {
        // Each of these six actions has to answer 0; device unregistration is not among them.
        assertEquals(0, result(run(ACTION_FETCH_UNITS, () -> startParkingUnitsUpdating(app))));
        assertEquals(0, result(run(ACTION_FETCH_UNIT, () -> startParkingUnitDetailsUpdating(unit(1), app))));
        assertEquals(0, result(run(ACTION_FETCH_UNITS_CAPACITY, () -> startCapacity(""))));
        assertEquals(0, result(run(ACTION_FETCH_ADVERTISMENT, () -> checkAdvertisment(null, app))));
        assertEquals(0, result(run(ACTION_USER_REGISTRATION, () -> registerUser(device, app))));
        assertEquals(0, result(run(ACTION_DEVICE_REGISTRATION, () -> registerDevice(device, app))));
    }

    /**
     * Starts an action as the app does, runs the service, and returns its one reply, caught as
     * BaseActivity catches it.
     */
    private Intent run(String action, Runnable start) throws Exception {
        // Collects every reply, so the size check below catches duplicate broadcasts.
        final List<Intent> replies = new ArrayList<Intent>();
        IntentFilter filter = new IntentFilter(action);
        // The filter also requires the access-key category, so only broadcasts tagged with it
        // reach this receiver.
        filter.addCategory(app.getString(R.string.value_access_key));
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                replies.add(intent);
            }
        };
        app.registerReceiver(receiver, filter);
        start.run();
        // Exactly one service has to run, so each reply belongs to the single action just started.
        assertEquals(1, AppHost.runServices());
        // The receiver is unregistered before the checks, so it cannot catch replies from later
        // runs.
        app.unregisterReceiver(receiver);
        assertEquals(1, replies.size());
        assertTrue(replies.get(0).hasCategory(app.getString(R.string.value_access_key)));
        return replies.get(0);
    }

    /** Asks for the occupancy of the stored units that the condition selects, as the lists do. */
    private void startCapacity(String where) {
        // An empty condition selects every stored unit; the cursor is closed right after the
        // starter returns.
        Cursor cursor = db().rawQuery("SELECT _id FROM ZPARKINGUNIT" + where, null);
        startParkingUnitsCapacityUpdating(cursor, app);
        cursor.close();
    }

    private static int result(Intent reply) {
        // Defaults to 1, so a reply with no result matches neither -1 nor 0.
        return reply.getIntExtra(INTENT_DATA_RESULT, 1);
    }

    /** The sync version, in the application's meta-data, that the next service reads. */
    private void setVersion(int version) {
        // Changes the package info the package manager hands out, so the next service reads the
        // new version.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                .putInt("syncVersion", version);
    }

    private UserData user(String firstName, String email, boolean accept) {
        // Builds a registration whose password and confirmation match and whose privacy consent is
        // always given.
        UserData user = new UserData(Util.getLocale(app));
        user.setLoginName(email);
        user.setFirstName(firstName);
        user.setSurName("Mustermann");
        user.setEmail(email);
        user.setPassword("dummy123");
        user.setPasswordConfirmation("dummy123");
        user.setAcceptTOS(accept);
        user.setAcceptDataPrivacy(true);
        return user;
    }

    private ParkingUnit unit(long id) {
        Cursor cursor = db().rawQuery("SELECT * FROM ZPARKINGUNIT WHERE _id=" + id, null);
        // The result of moveToFirst is not checked, so the unit must already exist.
        cursor.moveToFirst();
        ParkingUnit unit = new ParkingUnit(cursor);
        cursor.close();
        return unit;
    }

    private static SQLiteDatabase db() {
        return ParkingApplication.getInstance().getDBHelper().getWritableDatabase();
    }

    /** The first row's columns joined by "|", or null for no row. */
    private static String row(String sql) {
        Cursor cursor = db().rawQuery(sql, null);
        try {
            // A query that returns no row gives null instead of an empty string.
            if (!cursor.moveToFirst()) {
                return null;
            }
            String[] values = new String[cursor.getColumnCount()];
            for (int i = 0; i < values.length; i++) {
                // A SQL NULL column comes back as null and is joined as the text null.
                values[i] = cursor.getString(i);
            }
            return String.join("|", Arrays.asList(values));
        } finally {
            cursor.close();
        }
    }

    private static String ids(String table) {
        // group_concat over an id-ordered subquery gives a comma list such as 1,2,3, or null for
        // an empty table.
        return row("SELECT group_concat(_id) FROM (SELECT _id FROM " + table + " ORDER BY _id)");
    }

    private static String dump() {
        StringBuilder all = new StringBuilder();
        for (String table : new String[] {"ZPARKINGUNIT", "ADVERTISMENT"}) {
            // Ordering by id keeps two dumps of the same data equal.
            Cursor cursor = db().rawQuery("SELECT * FROM " + table + " ORDER BY _id", null);
            while (cursor.moveToNext()) {
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // Every column, NULL ones included as the text null, ends with a separator, so
                    // the column positions are kept.
                    all.append(cursor.getString(i)).append('|');
                }
                all.append('\n');
            }
            cursor.close();
        }
        return all.toString();
    }
}
