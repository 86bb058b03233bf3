package com.dravaria.restmycar;

import android.app.IntentService;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dravaria.restmycar.server.ParkingServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import org.json.JSONException;

import java.io.IOException;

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
}
