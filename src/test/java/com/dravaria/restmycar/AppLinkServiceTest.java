/*
 * Tests the car-link service end to end under Robolectric by playing the head unit. Setup starts
 * the parking server, launches the main activity and runs the services it queued, so the link
 * service exists and has synced the units. Each test then calls the proxy listener's callbacks
 * directly, as the head unit would. It checks what came back in two places: the requests the proxy
 * recorded, looked up by name with arguments by position, and the shadow application's queues of
 * started activities and services. Those queues are consumed as they are read, so each assertion
 * takes whatever the preceding callback started.
 */
package com.dravaria.restmycar;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentValues;
import android.content.Intent;

import com.dravaria.restmycar.data.ContentHelper;
import com.dravaria.restmycar.data.ParkingContentProvider;
import com.dravaria.restmycar.data.ParkingUnit;
import com.dravaria.restmycar.server.ParkingServer;
import com.dravaria.restmycar.sync.SynchronizationServiceDelegate;
import com.ford.syncV4.proxy.SyncProxyALM;
import com.ford.syncV4.proxy.interfaces.IProxyListenerALM;
import com.ford.syncV4.proxy.rpc.ChangeRegistration;
import com.ford.syncV4.proxy.rpc.Choice;
import com.ford.syncV4.proxy.rpc.GPSData;
import com.ford.syncV4.proxy.rpc.GetVehicleDataResponse;
import com.ford.syncV4.proxy.rpc.OnButtonPress;
import com.ford.syncV4.proxy.rpc.OnCommand;
import com.ford.syncV4.proxy.rpc.OnDriverDistraction;
import com.ford.syncV4.proxy.rpc.OnHMIStatus;
import com.ford.syncV4.proxy.rpc.OnLanguageChange;
import com.ford.syncV4.proxy.rpc.PerformInteractionResponse;
import com.ford.syncV4.proxy.rpc.SoftButton;
import com.ford.syncV4.proxy.rpc.VrHelpItem;
import com.ford.syncV4.proxy.rpc.enums.AudioStreamingState;
import com.ford.syncV4.proxy.rpc.enums.ButtonName;
import com.ford.syncV4.proxy.rpc.enums.DriverDistractionState;
import com.ford.syncV4.proxy.rpc.enums.HMILevel;
import com.ford.syncV4.proxy.rpc.enums.InteractionMode;
import com.ford.syncV4.proxy.rpc.enums.Language;
import com.ford.syncV4.proxy.rpc.enums.Result;
import com.ford.syncV4.proxy.rpc.enums.SystemContext;
import com.ford.syncV4.proxy.rpc.enums.TriggerSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The car head-unit link: the app starts the service and syncs the server's units, the test plays
 * the head unit through the proxy's listener. The car is at Parkhaus Neumarkt in Köln (full); next
 * come Parkhaus Dom (free), Tiefgarage Rheinauhafen (full), then Bonn.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLinkServiceTest {
    /**
     * Position the car reports through gps(). Every expected navigation URI and every choice order
     * below is derived from it, so moving it changes which unit is nearest in each test.
     */
    private static final double LAT = 50.9362, LON = 6.9480;
    private ParkingServer server;
    private Application app;
    private ActivityController<com.dravaria.restmycar.ub.RestMyCarActivity> main;
    /**
     * Taken from the running service once setup has run the services. It keeps each request the
     * service sends, which getRequests, last and args read.
     */
    private SyncProxyALM proxy;
    /**
     * The listener the service gave its proxy; calling its callbacks stands in for notifications
     * and responses from the head unit.
     */
    private IProxyListenerALM head;

    @Before
    public void startApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = AppHost.startServer();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        main = Robolectric.buildActivity(com.dravaria.restmycar.ub.RestMyCarActivity.class).setup();
        AppHost.runServices();
        proxy = AppLinkService.getInstance().getProxy();
        head = proxy.getListener();
        // Drains activities started during setup, so each test's getNextStartedActivity and
        // assertNull checks see only what that test triggered.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void hmiFullSendsWelcomeCommandsAndHelpShowsLockScreenAndRefreshes() {
        // With no selection every unit gets fetch date 0. The refresh asserted below, a capacity
        // fetch carrying 5 unit IDs, follows from this.
        ContentValues stale = new ContentValues();
        stale.put("ZLASTOCCUPANCYFETCHDATEINSECONDS", 0);
        app.getContentResolver().update(ParkingContentProvider.getUnitContentUri(app), stale, null, null);
        hmi(HMILevel.HMI_FULL);
        List<Integer> buttons = new ArrayList<Integer>();
        // Argument 5 of the first show request is the soft-button list, and argument 1 is its
        // first text line.
        for (SoftButton b : (List<SoftButton>) proxy.getRequests("show").get(0).args.get(5)) {
            buttons.add(b.getSoftButtonID());
        }
        assertEquals(Arrays.asList(1, 3, 4), buttons);
        assertEquals("Find a car park", proxy.getRequests("show").get(0).args.get(1));
        assertEquals(11, proxy.getRequests("subscribeButton").size());
        // args collects the first argument of every addCommand, which gives the command IDs in the
        // order they were sent.
        assertEquals(Arrays.asList(1, 3, 4, 5), args("addCommand", 0));
        List<VrHelpItem> help = (List<VrHelpItem>) proxy.getRequests("setGlobalProperties").get(0).args.get(3);
        assertEquals("Nearest free car park", help.get(0).getText());
        assertEquals(4, help.size());
        assertEquals(LockScreenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Intent refresh = shadowOf(app).getNextStartedService();
        assertEquals(SynchronizationServiceDelegate.ACTION_FETCH_UNITS_CAPACITY, refresh.getAction());
        assertEquals(5, ((List<?>) refresh.getSerializableExtra(SynchronizationServiceDelegate.INTENT_DATA_UNITIDS)).size());

        // Sent once a head-unit session; the lock screen only while the app is on top.
        int sent = proxy.getRequests().size();
        // After pause the app is no longer on top, so a second HMI_FULL may neither resend
        // requests nor start the lock screen.
        main.pause();
        hmi(HMILevel.HMI_FULL);
        assertEquals(sent, proxy.getRequests().size());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void navigationCommandsAskForGpsThenRouteToTheNearestUnit() {
        command(AppLinkService.COMMAND_NAV_NEXT_GARAGE, null);
        // The first argument true asks the car for its GPS data.
        assertEquals(true, proxy.getRequests("getvehicledata").get(0).args.get(0));
        // No position from the car and none from the phone: the command waits for one.
        head.onGetVehicleDataResponse(new GetVehicleDataResponse());
        assertEquals("No GPS position", last("speak").args.get(0));
        assertNull(shadowOf(app).getNextStartedActivity());
        // A successful fix now completes the waiting command. The URI points at the nearest unit's
        // coordinates, not at LAT/LON.
        gps(LAT, LON);
        assertEquals("google.navigation:ll=50.9359,6.9471", navigation());
        assertEquals("Parkhaus Neumarkt in Köln", last("show").args.get(1));

        // The soft button "Free" on the welcome screen.
        press(ButtonName.CUSTOM_BUTTON, AppLinkService.COMMAND_NAV_FREE_GARAGE);
        // The button asks the car for a position again instead of reusing the last fix.
        assertEquals(2, proxy.getRequests("getvehicledata").size());
        gps(LAT, LON);
        assertEquals("google.navigation:ll=50.9413,6.9583", navigation());
    }

    @Test
    public void listCommandsSendChoicesAndAPickNavigates() {
        // The TS_MENU trigger is what yields MANUAL_ONLY below, while the null trigger of the free
        // list yields BOTH.
        command(AppLinkService.COMMAND_LIST_GARAGE, TriggerSource.TS_MENU);
        gps(LAT, LON);
        List<Choice> choices = (List<Choice>) last("createInteractionChoiceSet").args.get(0);
        assertEquals(AppLinkService.CHOISE_SET_PARKING_UNITS, last("createInteractionChoiceSet").args.get(1));
        assertEquals("Parkhaus Neumarkt", choices.get(0).getMenuName());
        assertEquals("Parkhaus Dom", choices.get(1).getMenuName());
        // Choice IDs belong to the units, not to their positions in the list, so choose(11) below
        // picks this row.
        assertEquals(11, (int) choices.get(1).getChoiceID());
        SyncProxyALM.Request interaction = last("performInteraction");
        assertEquals(Arrays.asList(AppLinkService.CHOISE_SET_PARKING_UNITS), interaction.args.get(2));
        assertEquals(InteractionMode.MANUAL_ONLY, interaction.args.get(5));
        assertNull(shadowOf(app).getNextStartedActivity());

        choose(11);
        assertEquals("google.navigation:ll=50.9413,6.9583", navigation());
        // Once a pick has been handled, the choice set is deleted, so the next list can be created
        // again under the same ID.
        assertEquals(AppLinkService.CHOISE_SET_PARKING_UNITS, last("deleteInteractionChoiceSet").args.get(0));

        // Free ones only: Dom, then Hauptbahnhof and Beuel in Bonn.
        command(AppLinkService.COMMAND_LIST_FREE_GARAGE, null);
        gps(LAT, LON);
        choices = (List<Choice>) last("createInteractionChoiceSet").args.get(0);
        assertEquals("Parkhaus Dom", choices.get(0).getMenuName());
        assertEquals(InteractionMode.BOTH, last("performInteraction").args.get(5));
        // 52 is picked from the free set, and the expected URI is the route that pick must start.
        choose(52);
        assertEquals("google.navigation:ll=50.7377,7.1235", navigation());
    }

    @Test
    public void nothingFreeAsksToSearchWithoutOccupancy() {
        // Without a selection this marks every unit as full, so the free-unit command finds
        // nothing to offer.
        ContentValues full = new ContentValues();
        full.put("ZOCCUPANCY", "high");
        app.getContentResolver().update(ParkingContentProvider.getUnitContentUri(app), full, null, null);
        command(AppLinkService.COMMAND_NAV_FREE_GARAGE, null);
        gps(LAT, LON);
        // Instead of routing, the service offers set 10003. Choosing the next-unit command ID from
        // it then routes to the nearest unit whatever its occupancy, which here is the same URI as
        // in the navigation test.
        assertEquals(10003, last("createInteractionChoiceSet").args.get(1));
        assertEquals(Arrays.asList(10003), last("performInteraction").args.get(2));
        assertNull(shadowOf(app).getNextStartedActivity());
        choose(AppLinkService.COMMAND_NAV_NEXT_GARAGE);
        assertEquals("google.navigation:ll=50.9359,6.9471", navigation());
    }

    @Test
    public void presetsNavigateToFavourites() {
        // Favourites are marked through ContentHelper rather than the UI, picking units by name
        // from the alphabetical list.
        List<ParkingUnit> units = ContentHelper.getParkingUnits(app, null, null, null,
                ParkingContentProvider.SortOption.Alphabet, null);
        for (ParkingUnit pu : units) {
            if (pu.getName().equals("Parkhaus Neumarkt") || pu.getName().equals("Parkhaus Dom")
                    || pu.getName().equals("Parkhaus Kö-Galerie")) {
                ContentHelper.markParkingUnit(pu, true, app);
            }
        }
        // Preset buttons carry no custom name, so press passes null.
        press(ButtonName.PRESET_2, null);
        assertEquals("google.navigation:ll=51.2237,6.7803", navigation());
        // Neumarkt is full, so there is no third favourite.
        press(ButtonName.PRESET_3, null);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("No favourite on this preset", last("speak").args.get(0));
    }

    @Test
    public void driverDistractionShowsAndClearsTheLockScreen() {
        // DD_ON starts the lock screen, and the activity is then built from that same intent so it
        // can react to the later DD_OFF.
        distraction(DriverDistractionState.DD_ON);
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), lock.getComponent().getClassName());
        ActivityController<LockScreenActivity> screen = Robolectric.buildActivity(LockScreenActivity.class, lock).setup();
        assertFalse(screen.get().isFinishing());
        distraction(DriverDistractionState.DD_OFF);
        assertTrue(screen.get().isFinishing());
        // Destroyed before the HMI change so no lock-screen instance outlives the check below.
        screen.destroy();
        // From now on HMI_FULL leaves the lock screen to the distraction notifications.
        hmi(HMILevel.HMI_FULL);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void languageChangeReRegisters() {
        hmi(HMILevel.HMI_FULL);
        // Sets the language the proxy reports before the change is sent.
        proxy.setSyncLanguage(Language.DE_DE);
        OnLanguageChange change = new OnLanguageChange();
        change.setLanguage(Language.DE_DE);
        head.onOnLanguageChange(change);
        // The four commands are removed in this order, and re-registration waits: no
        // ChangeRegistration may be sent until HMI_FULL.
        assertEquals(Arrays.asList(4, 5, 1, 3), args("deleteCommand", 0));
        assertEquals(0, proxy.getRequests("sendRPCRequest").size());
        hmi(HMILevel.HMI_FULL);
        assertEquals(Language.DE_DE, ((ChangeRegistration) last("sendRPCRequest").args.get(0)).getLanguage());
        // 8 counts 4 commands from the first HMI_FULL plus 4 re-added after re-registering.
        assertEquals(8, proxy.getRequests("addCommand").size());
    }

    private void hmi(HMILevel level) {
        // Context and audio state are fixed; only the level varies between calls.
        OnHMIStatus status = new OnHMIStatus();
        status.setSystemContext(SystemContext.SYSCTXT_MAIN);
        status.setAudioStreamingState(AudioStreamingState.AUDIBLE);
        status.setHmiLevel(level);
        head.onOnHMIStatus(status);
    }

    /**
     * A null source stands for a voice or unspecified trigger; listCommands relies on the
     * difference in interaction mode.
     */
    private void command(int id, TriggerSource source) {
        OnCommand command = new OnCommand();
        command.setCmdID(id);
        command.setTriggerSource(source);
        head.onOnCommand(command);
    }

    /**
     * Unlike the empty response in the navigation test, this one carries a success code and a
     * position.
     */
    private void gps(double lat, double lon) {
        GPSData gps = new GPSData();
        gps.setLatitudeDegrees(lat);
        gps.setLongitudeDegrees(lon);
        GetVehicleDataResponse response = new GetVehicleDataResponse();
        response.setResultCode(Result.SUCCESS);
        response.setGps(gps);
        head.onGetVehicleDataResponse(response);
    }

    /**
     * Simulates the user's pick in the last interaction, identified only by choice ID.
     */
    private void choose(int choiceId) {
        PerformInteractionResponse response = new PerformInteractionResponse();
        response.setResultCode(Result.SUCCESS);
        response.setChoiceID(choiceId);
        head.onPerformInteractionResponse(response);
    }

    private void press(ButtonName name, Integer custom) {
        OnButtonPress press = new OnButtonPress();
        press.setButtonName(name);
        press.setCustomButtonName(custom);
        head.onOnButtonPress(press);
    }

    private void distraction(DriverDistractionState state) {
        OnDriverDistraction notification = new OnDriverDistraction();
        notification.setState(state);
        head.onOnDriverDistraction(notification);
    }

    /**
     * Consumes the next started activity and requires it to be a view intent; with none started,
     * intent is null and the test fails on it.
     */
    private String navigation() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    /**
     * The most recent request with that name; throws when none was sent, which fails the test.
     */
    private SyncProxyALM.Request last(String name) {
        List<SyncProxyALM.Request> requests = proxy.getRequests(name);
        return requests.get(requests.size() - 1);
    }

    /**
     * One argument position across every request with that name, in the order they were sent.
     */
    private List<Object> args(String name, int index) {
        List<Object> result = new ArrayList<Object>();
        for (SyncProxyALM.Request request : proxy.getRequests(name)) {
            result.add(request.args.get(index));
        }
        return result;
    }
}
