/*
 * Drives the app's push handling end to end under Robolectric, against a ParkingServer that each
 * test starts and stops. The push helper builds the broadcast the push service would send and lets
 * the main looper deliver it. It then checks that the receiver started GCMIntentService and runs
 * that service on the test thread. Work the service starts later runs only when a test calls
 * AppHost.runServices, so each test can assert state before and after it. Results are read back
 * from the server, the notification manager shadow, the content provider and the application
 * shadow's record of started intents.
 */
package com.dravaria.restmycar;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.dravaria.restmycar.adapter.TabInfo;
import com.dravaria.restmycar.data.ParkingContentProvider;
import com.dravaria.restmycar.server.ParkingServer;
import com.dravaria.restmycar.sync.SynchronizationServiceDelegate;
import com.google.android.gcm.GCMRegistrar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotification;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push messages, delivered as the push service delivers them: a broadcast to the receiver the
 * manifest registers, which starts the app's GCMIntentService.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    private static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    private ParkingServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Broadcasts the push service's intent and runs the service the receiver starts, alone. */
    private void push(String action, String... extras) {
        // Extras come in key, value pairs. The package as category mirrors how the push service
        // addresses a broadcast to one app.
        Intent intent = new Intent(action).addCategory(app.getPackageName());
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        app.sendBroadcast(intent);
        // Idling the main looper delivers the broadcast, so the receiver has started its service
        // before the next line looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedService consumes the recorded start, so later checks see only services
        // started after this one.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(com.dravaria.restmycar.ub.GCMIntentService.class.getName(), started.getComponent().getClassName());
        // Robolectric records a started service without running it; building it and calling
        // handleIntent runs its work here, and destroy ends it as the system would.
        Robolectric.buildIntentService(com.dravaria.restmycar.ub.GCMIntentService.class, started).create()
                .handleIntent().destroy();
    }

    private int unitCount() {
        try (Cursor c = app.getContentResolver().query(ParkingContentProvider.getUnitContentUri(app), null, null, null,
                null)) {
            return c.getCount();
        }
    }

    @Test
    public void registrationAndUnregistrationReachTheServer() throws Exception {
        push(REGISTRATION, "registration_id", "reg-1");
        // Only after this run does the server list the device and GCMRegistrar report the app as
        // registered on the server.
        assertEquals(1, AppHost.runServices());
        assertEquals(Collections.singleton("reg-1"), server.getRegisteredDevices());
        assertTrue(GCMRegistrar.isRegisteredOnServer(app));

        push(REGISTRATION, "unregistered", "com.dravaria.restmycar.ub");
        assertEquals(1, AppHost.runServices());
        assertTrue(server.getRegisteredDevices().isEmpty());
        assertFalse(GCMRegistrar.isRegisteredOnServer(app));

        // Not registered on the server: the unregistration is not sent.
        push(REGISTRATION, "unregistered", "com.dravaria.restmycar.ub");
        assertEquals(0, AppHost.runServices());
    }

    @Test
    public void messageIsNotifiedAndOpensTheMainScreen() throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        push(RECEIVE, "message", "Parkhaus Dom closes at 20:00", "title", "Closing");
        // Messages are posted under notification id 2, which is why the second message below
        // replaces the first instead of adding one.
        Notification n = shadowOf(nm).getNotification(2);
        ShadowNotification shown = shadowOf(n);
        assertEquals("Closing", shown.getContentTitle());
        assertEquals("Parkhaus Dom closes at 20:00", shown.getContentText());

        // Sending the content intent does what a tap on the notification does; Robolectric records
        // the started activity instead of launching it.
        n.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(RestMyCarActivity.class.getName(), opened.getComponent().getClassName());

        // Without a title the app's name is the title; the new message replaces the old one.
        push(RECEIVE, "message", "Hello");
        assertEquals(1, shadowOf(nm).size());
        assertEquals(app.getString(R.string.app_name), shadowOf(shadowOf(nm).getNotification(2)).getContentTitle());
    }

    @Test
    public void clearDataCommandDeletesUnitsAndSyncsAgain() throws Exception {
        assertTrue(unitCount() > 0);
        // Removing a unit on the server first shows that the refetch reads the server's current
        // list: 7 units come back rather than the old rows.
        server.removeUnit(1);
        push(RECEIVE, "cmd", "CMD_CLEAR_DATA");
        assertEquals(0, unitCount());
        // peek reads the started fetch without consuming it.
        assertEquals(SynchronizationServiceDelegate.ACTION_FETCH_UNITS, shadowOf(app).peekNextStartedService().getAction());
        // A command alone is silent.
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2));

        AppHost.runServices();
        assertEquals(7, unitCount());
    }

    @Test
    public void registrationSaveRunsThePushChecks() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        RestMyCarActivity activity = Robolectric.buildActivity(com.dravaria.restmycar.ub.RestMyCarActivity.class, launch)
                .setup().get();
        AppHost.runServices();
        ListView drawer = (ListView) activity.findViewById(R.id.drawer);
        int position = 0;
        // Walks the drawer rows until it finds the Registration tab.
        while (((TabInfo) drawer.getItemAtPosition(position)).getTabId() != Constants.TabId.Registration) {
            position++;
        }
        drawer.performItemClick(drawer.getChildAt(position), position, drawer.getItemIdAtPosition(position));
        // The drawer click switches screens through posted work, so the looper is idled before the
        // form fields are looked up.
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) activity.findViewById(R.id.reg_firstname)).setText("Anna");
        ((EditText) activity.findViewById(R.id.reg_surname)).setText("Berg");
        ((EditText) activity.findViewById(R.id.reg_email)).setText("anna@example.org");
        ((CheckBox) activity.findViewById(R.id.reg_accept_agb)).setChecked(true);
        ((CheckBox) activity.findViewById(R.id.reg_accept_data_policy)).setChecked(true);
        activity.findViewById(R.id.cmd_save).performClick();

        assertEquals(SynchronizationServiceDelegate.ACTION_USER_REGISTRATION,
                shadowOf(app).getNextStartedService().getAction());
    }
}
