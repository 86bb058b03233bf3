/*
 * Shared base for synchronization services: it holds a lazily built HTTP client, one sync
 * notification and access to the parking database, while subclasses implement the server
 * operations. onCreate must run before any database helper, because it fetches the helper from the
 * application. onDestroy closes the HTTP client if one was built. Requests are prepared for JSON.
 * Parking units are read and written in the ZPARKINGUNIT table by _id, and advertisements in
 * ADVERTISMENT.
 */
package com.dravaria.restmycar.sync;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.dravaria.restmycar.ParkingApplication;
import com.dravaria.restmycar.R;
import com.dravaria.restmycar.data.AdvertismentInfo;
import com.dravaria.restmycar.data.ParkingDatabaseOpenHelper;
import com.dravaria.restmycar.data.ParkingUnit;
import com.dravaria.restmycar.data.UserData;
import com.dravaria.restmycar.util.AndroidHttpClient;
import com.dravaria.restmycar.util.MyLog;

import java.text.NumberFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public abstract class BaseSynchronizationService implements SynchronizationConstants
{

	protected AndroidHttpClient mHttpClient;
	protected Context mContext;
	public final static String HEADER_ACCEPT = "accept";
	public final static String HEADER_CONTENT_TYPE = "Content-Type";
	public final static String TYPE_APPLICATION_JSON = "application/json";
	public final static int SOCKET_OPERATION_TIMEOUT = 60000;

	/**
	 * One fixed id, so each update replaces the same notification and cancel removes it.
	 */
	private final static int SYNC_ID = 1;

	private NotificationManager notificationManager;
	private Notification progressNotification;
	private NotificationCompat.Builder notificationBuilder;
	private PendingIntent contentIntent;

	protected ParkingDatabaseOpenHelper dbHelper;

	/**
	 * Percent format for the default locale, which multiplies by 100; for example 0.25 formats as
	 * 25% in English locales.
	 */
	private NumberFormat percentageFormat = NumberFormat.getPercentInstance();

	public BaseSynchronizationService(Context context)
	{
		mContext = context;
		notificationManager = 
                (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The content intent wraps an empty Intent, so tapping the notification targets no
		// particular activity. It is immutable, so no receiver can fill the empty Intent in.
		contentIntent = PendingIntent.getActivity(mContext, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);		 
		// The builder is kept so later notification calls can change only the text and rebuild.
		notificationBuilder = new NotificationCompat.Builder(context);
		notificationBuilder.setContentTitle(mContext.getString(R.string.app_name));
		notificationBuilder.setContentText(context.getString(R.string.message_syncronization_in_progress));
		notificationBuilder.setTicker(context.getString(R.string.message_syncronization_in_progress));
		notificationBuilder.setWhen(System.currentTimeMillis());	
		notificationBuilder.setSmallIcon(android.R.drawable.stat_notify_sync);
		notificationBuilder.setContentIntent(contentIntent);		
		progressNotification = notificationBuilder.build();
	}

	protected Context getContext()
	{
		return mContext;
	}

	/**
	 * Until this runs dbHelper is null, so every database helper below depends on it having been
	 * called.
	 */
	protected void onCreate()
	{
		dbHelper = ParkingApplication.getInstance().getDBHelper();
	}


	/**
	 * A null or empty message cancels the sync notification; any other text replaces its content
	 * and posts it again.
	 */
	protected void notification(String msg)
	{		
		if(TextUtils.isEmpty(msg))
		{
			notificationManager.cancel(SYNC_ID);                		    
		}			
		else
		{				
			notificationBuilder.setContentText(msg);
			progressNotification = notificationBuilder.build();	
            notificationManager.notify(SYNC_ID, progressNotification);
		}
	}
	
	/**
	 * A negative progress shows the message unchanged; otherwise the ratio is appended, for
	 * example progress 3 of max 12 gives 0.25 and "msg (25%)".
	 */
	protected void notification(String msg,int progress, int max)
	{		
		if(progress >=0)
		{	
			float percent = (float)progress / (float)max;
			msg += " "  +"(" + percentageFormat.format(percent) +")" ;
		}
		notificationBuilder.setContentText(msg);		
		progressNotification = notificationBuilder.build();
		notificationManager.notify(SYNC_ID, progressNotification);
	}

	/**
	 * Closes the client but leaves the field set, so maybeCreateHttpClient will not build a new
	 * one.
	 */
	protected void onDestroy()
	{
		if (mHttpClient != null)
		{
			mHttpClient.close();
		}
	}



	/**
	 * Builds the client only once and reuses it afterwards; both the connection and the socket
	 * read timeout are 60000 ms, that is 60 seconds.
	 */
	protected void maybeCreateHttpClient()
	{
		if (mHttpClient == null)
		{
			mHttpClient = AndroidHttpClient.newInstance(null);
			HttpParams params = mHttpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(params, SOCKET_OPERATION_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, SOCKET_OPERATION_TIMEOUT);
		}
	}

	/**
	 * Sets both Accept and Content-Type to JSON even though a GET carries no body.
	 */
	protected HttpGet prepareHttpGet(String url) 
	{
		HttpGet get = new HttpGet(url);
		get.setHeader(HEADER_ACCEPT, TYPE_APPLICATION_JSON);
		get.setHeader(HEADER_CONTENT_TYPE, TYPE_APPLICATION_JSON);
		return get;
	}

	/**
	 * Sets only the Accept header; no Content-Type is set here.
	 */
	protected HttpPost prepareHttpPost(String url)
	{
		HttpPost httpPost = new HttpPost(url);
		httpPost.setHeader(HEADER_ACCEPT, TYPE_APPLICATION_JSON);
		return httpPost;
	}

	/**
	 * Rewrites the row whose _id equals the unit id and returns the number of rows changed, which
	 * is 0 if no row matches.
	 */
	protected int updateParkingUnit(ParkingUnit unit)
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		return db.update("ZPARKINGUNIT", unit.Gen_getValues(), "_id=?", new String[] {Long.toString(unit.getId())});
	}
	
	protected int deleteParkingUnit(ParkingUnit unit)
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		return db.delete("ZPARKINGUNIT", "_id=?", new String[] {Long.toString(unit.getId())});
	}
	
	protected int updateAdvertismentInfo(AdvertismentInfo adv)
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		return db.update("ADVERTISMENT", adv.Gen_getValues(), "_id=?", new String[] {Long.toString(adv.getId())});
	}
	
	/**
	 * A single unit uses a plain insert. Any other count goes through one InsertHelper reused for
	 * every row and closed afterwards; with zero units the helper is opened and closed without
	 * inserting.
	 */
	protected void createParkingUnit(ParkingUnit... units)
	{
		if (units.length == 1)
		{
			dbHelper.getWritableDatabase().insert("ZPARKINGUNIT", null, units[0].Gen_getValues());
		}
		else
		{
			DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(dbHelper.getWritableDatabase(), "ZPARKINGUNIT");
			for (int i = 0; i < units.length; i++)
			{
				ih.insert(units[i].Gen_getValues());
			}
			ih.close();
		}
	}

	/**
	 * Loads every row into a map keyed by unit id. Column indices are looked up once and reused
	 * for each row. A null cursor yields an immutable empty map.
	 */
	protected Map<Long, ParkingUnit> getParkingUnits()
	{
		Cursor cursor = dbHelper.getReadableDatabase().query("ZPARKINGUNIT", null, null, null, null, null, null);
		Map<Long,ParkingUnit> unitsDb = Collections.emptyMap();
		if (cursor != null)
		{
			unitsDb = new HashMap<Long, ParkingUnit>(cursor.getCount());
			if (cursor.moveToFirst())
			{
				int[] indizes = new ParkingUnit().Gen_columnIndices(cursor);
				do
				{
					ParkingUnit unit = new ParkingUnit();
					unit.Gen_populate(cursor, indizes);
					unitsDb.put(unit.getId(), unit);
				}
				while (cursor.moveToNext());
			}
			cursor.close();
		}
		return unitsDb;
	}

	/**
	 * Returns null when no row has that id.
	 */
	protected ParkingUnit getParkingUnit(long id)
	{
		MyLog.v("Fetching unit from db " + id);
		ParkingUnit dbUnit = null;
		Cursor cursor = dbHelper.getReadableDatabase().query("ZPARKINGUNIT", null, "_id=?", new String[] {Long.toString(id)}, null, null, null);
		if (cursor != null)
		{
			if (cursor.moveToFirst())
			{
				dbUnit = new ParkingUnit(cursor);
			}
			cursor.close();
		}
		return dbUnit;
	}

	/**
	 * Subclasses supply these operations; this class only provides the client, request builders,
	 * database helpers and notifications they can use.
	 */
	abstract protected ParkingUnit updateParkingUnit(long unitId);
	abstract protected int updateAdvertismentInfos(Long id);
	abstract protected int updateParkingUnits();
	abstract protected int updateParkingUnitOccupancy(List<Long> updateUnits);
	abstract protected int registerUser(final UserData userData);
	abstract protected int registerDevice(final UserData userData);
	abstract protected int unregisterDevice(final UserData userData);
}
