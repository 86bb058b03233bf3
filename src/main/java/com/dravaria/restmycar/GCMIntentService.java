/*
 * Handles GCM callbacks. A message may carry a command, a notification, or both. CMD_CLEAR_DATA
 * deletes stored parking units and starts a fresh update, and a non-empty message becomes a
 * notification that opens RestMyCarActivity. On registration and unregistration, a UserData is
 * rebuilt from the registration JSON kept in the default shared preferences, or from the locale
 * when none is stored. The device id is stamped on it and it is handed to
 * SynchronizationServiceDelegate. Errors are only logged.
 */
package com.dravaria.restmycar;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.dravaria.restmycar.data.ContentHelper;
import com.dravaria.restmycar.data.UserData;
import com.dravaria.restmycar.sync.SynchronizationServiceDelegate;
import com.dravaria.restmycar.util.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService
{
    private static final String CMD_CLEAR_DATA = "CMD_CLEAR_DATA";

    /**
     * A fixed notification id, so each new message replaces the previous GCM notification instead
     * of adding another.
     */
    private static final int GCM_ID = 2;

    public GCMIntentService()
    {
        super("YOUR_GCM_SENDER_ID");
    }

    @Override
    protected void onError(Context context, String errorId)
    {
        MyLog.e("Received error: " + errorId);
    }

    @Override
    protected void onMessage(Context context, Intent data)
    {

        MyLog.v("GCM Message received");

        String title = data.getStringExtra("title");
        String message = data.getStringExtra("message");
        // Each extra may be absent; TextUtils.isEmpty treats null as empty, so missing extras skip
        // their branch.
        String cmd = data.getStringExtra("cmd");

        if (!TextUtils.isEmpty(cmd))
        {
            MyLog.v("Executing cmd:" + cmd);
            // Commands other than CMD_CLEAR_DATA are logged and otherwise ignored.
            if (CMD_CLEAR_DATA.equals(cmd))
            {
                // The stored units are deleted before the update is started.
                ContentHelper.deleteParkingUnits(context);
                SynchronizationServiceDelegate.startParkingUnitsUpdating(context);
            }
        }

        // This check is independent of the command branch, so a message carrying both cmd and
        // message runs the command and also shows a notification.
        if (!TextUtils.isEmpty(message))
        {

            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

            Intent notificationIntent = new Intent(context, RestMyCarActivity.class);
            // SINGLE_TOP with CLEAR_TOP brings an existing RestMyCarActivity to the front and
            // removes activities above it, instead of stacking a new instance.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);

            notificationBuilder.setContentText(message);

            // Without a title, the app name becomes the title and the message text is used as the
            // ticker.
            if (!TextUtils.isEmpty(title))
            {
                notificationBuilder.setContentTitle(title);
                notificationBuilder.setTicker(title);
            }
            else
            {
                notificationBuilder.setContentTitle(context.getString(R.string.app_name));
                notificationBuilder.setTicker(data.getStringExtra("message"));
            }

            notificationBuilder.setWhen(System.currentTimeMillis());
            notificationBuilder.setSmallIcon(R.drawable.ic_audio_notification);
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon));
            notificationBuilder.setContentIntent(contentIntent);
            // The notification is dismissed when the user taps it.
            notificationBuilder.setAutoCancel(true);

            notificationManager.notify(GCM_ID, notificationBuilder.build());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onRegistered(Context context, String registrationId)
    {
        // called after client re(registers) with the google gcm server
        String regResponse = PreferenceManager.getDefaultSharedPreferences(context).getString("com.dravaria.restmycar.USER_REGISTRATION", null);
        try
        {
            MyLog.v("onRegistred Response:" + regResponse);
            // Stored registration JSON is preferred; a malformed string throws JSONException,
            // which is logged, and the device is then not registered.
            UserData deviceData = !TextUtils.isEmpty(regResponse) ? new UserData(new JSONObject(regResponse)) : new UserData(Util.getLocale(GCMIntentService.this));
            deviceData.setDeviceId(registrationId);
            deviceData.setAppVersion(ParkingApplication.getInstance().getVersionName());
            // The OS version is sent as the SDK level number, e.g. "21", not as a release name.
            deviceData.setOsVersion(Integer.toString(Build.VERSION.SDK_INT));
            deviceData.setDeviceInfo(Build.MODEL);
            SynchronizationServiceDelegate.registerDevice(deviceData, context);
        }
        catch (JSONException E)
        {
            MyLog.e("Register device", E);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onUnregistered(Context context, String registrationId)
    {
        //called when your device unregister with the google gcm server
        if (GCMRegistrar.isRegisteredOnServer(getApplicationContext()))
        {
            // Reached only when GCMRegistrar reports the device as registered on the server;
            // otherwise the callback is only logged.
            String regResponse = PreferenceManager.getDefaultSharedPreferences(context).getString("com.dravaria.restmycar.USER_REGISTRATION", null);

            UserData deviceData;
            try
            {
                if (!TextUtils.isEmpty(regResponse))
                {
                    deviceData = new UserData(new JSONObject(regResponse));
                }
                else
                {
                    deviceData = new UserData(Util.getLocale(GCMIntentService.this));
                }
                // Unlike registration, only the device id is refreshed before the unregister
                // request.
                deviceData.setDeviceId(registrationId);
                SynchronizationServiceDelegate.unregisterDevice(deviceData, context);
            }
            catch (JSONException E)
            {
                MyLog.e("register device", E);
            }
        }
        else
        {
            MyLog.e("Ignoring unregister callback");
        }
    }
}
