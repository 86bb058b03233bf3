package com.dravaria.restmycar;

import android.app.IntentService;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.Marker;
import com.dravaria.restmycar.server.ParkingServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import org.json.JSONException;

import java.io.IOException;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part for tests and the start command: starts the parking server stand-in where
 * value_base_url points, and runs the services the app starts, as Android would.
 */
public final class AppHost {
    public static final int SERVER_PORT = 18080;

    private AppHost() {
    }

    public static ParkingServer startServer() throws IOException, JSONException {
        Context c = RuntimeEnvironment.getApplication();
        ParkingServer server = new ParkingServer(ParkingServer.DATA_FILE, c.getString(R.string.value_access_key),
                c.getString(R.string.value_username), c.getString(R.string.value_password));
        server.start(SERVER_PORT);
        return server;
    }

    /**
     * Runs each started service until none is queued: an IntentService handles its intent and
     * ends, any other service gets its start command and stays. Broadcasts they send are then
     * delivered.
     *
     * @return the number of services run.
     */
    @SuppressWarnings("unchecked")
    public static int runServices() throws ClassNotFoundException {
        int count = 0;
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(type)) {
                Robolectric.buildIntentService((Class<? extends IntentService>) type, intent).create().handleIntent()
                        .destroy();
            } else {
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
            }
            count++;
            shadowOf(Looper.getMainLooper()).idle();
        }
        return count;
    }

    /** Runs what is queued on the main thread. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Loaders and AsyncTasks work on background threads: polls the condition for up to 5 s,
     * running the main thread's queue between.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(10);
        }
        assertTrue("condition not met in time", condition.call());
    }

    /** A device fix, through the LocationManager. */
    public static void fix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(fix);
        idle();
    }

    /** The map's displayed marker with the title, or null. */
    public static Marker marker(GoogleMap map, String title) {
        for (Marker marker : map.getDisplayedMarkers()) {
            if (title.equals(marker.getTitle())) {
                return marker;
            }
        }
        return null;
    }

    /** The first ListView in the view tree. */
    public static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** The texts shown in the view tree, each followed by two spaces. */
    public static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "  ";
        }
        StringBuilder result = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            result.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return result.toString();
    }
}
