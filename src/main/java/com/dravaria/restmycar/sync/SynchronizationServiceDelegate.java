/*
 * An IntentService picks a sync backend from the app's "syncVersion" manifest meta-data when it is
 * created, runs each queued request against that backend on its worker thread, and broadcasts the
 * outcome under the same action and categories. Static helpers build one intent per action, tag it
 * with a category from a string resource and address this class explicitly. The capacity helpers
 * and onHandleIntent share the static processedUnitIds list: helpers add ids before sending and
 * the handler removes them after the backend call. lastParkingUnitsCheck is stamped when a
 * unit-list fetch is sent and read by checkParkingUnits to throttle repeats.
 */
package com.dravaria.restmycar.sync;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;

import com.dravaria.restmycar.ParkingApplication;
import com.dravaria.restmycar.R;
import com.dravaria.restmycar.Util;
import com.dravaria.restmycar.data.ParkingUnit;
import com.dravaria.restmycar.data.UserData;
import com.dravaria.restmycar.map.MarkerUnitItem;
import com.dravaria.restmycar.util.MyLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class SynchronizationServiceDelegate extends IntentService{
	
	public static final String ACTION_FETCH_UNITS = "com.dravaria.restmycar.intent.action.FETCH_UNITS";
	public static final String ACTION_FETCH_UNIT = "com.dravaria.restmycar.intent.action.FETCH_UNIT";
	public static final String ACTION_FETCH_UNITS_CAPACITY = "com.dravaria.restmycar.intent.action.FETCH_UNITS_CAPACITY";
	public static final String ACTION_FETCH_ADVERTISMENT = "com.dravaria.restmycar.intent.action.FETCH_ADVERTISMENT";
	public static final String ACTION_USER_REGISTRATION = "com.dravaria.restmycar.intent.action.USER_REGISTRATION";
	public static final String ACTION_DEVICE_REGISTRATION = "com.dravaria.restmycar.intent.action.DEVICE_REGISTRATION";
	public static final String ACTION_DEVICE_UNREGISTRATION = "com.dravaria.restmycar.intent.action.DEVICE_UNREGISTRATION";
	
	public static final String INTENT_DATA_RESULT = "com.dravaria.restmycar.intent.extra.RESULT";
	public static final String INTENT_DATA_UNITID = "com.dravaria.restmycar.intent.extra.UNIT_ID";
	public static final String INTENT_DATA_USER_DATA = "com.dravaria.restmycar.intent.extra.USER_DATA";
	public static final String INTENT_DATA_UNITIDS = "com.dravaria.restmycar.intent.extra.UNIT_IDS";
	
	
	private static final String KEY_META_DATA_VERSION = "syncVersion";
	private static final int DEFAULT_SERVICE_VERSION = 2;
	/**
	 * Replaced in onCreate by the manifest value; DEFAULT_SERVICE_VERSION applies only until then
	 * or when lookup finds nothing.
	 */
	private int serviceVersion = DEFAULT_SERVICE_VERSION;
	
	/**
	 * Stays null when the version matches no case in onCreate; onHandleIntent then answers every
	 * request with result 0.
	 */
	private BaseSynchronizationService service = null;
	
	public SynchronizationServiceDelegate() {
		super("RestMyCar SyncService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		serviceVersion =  lookupServiceVersion();
		// Versions 0, 1 and 2 pick the matching backend and -1 picks the dummy; any other value
		// leaves service null, which is logged only as the version number.
		switch (serviceVersion) {
		case 0:
			service = new SynchronizationServiceV0(this);
			service.onCreate();
			break;
		case 1:
			service = new SynchronizationServiceV1(this);
			service.onCreate();
			break;
		case 2:
			service = new SynchronizationServiceV2(this);
			service.onCreate();
			break;
		case -1:
			service = new SynchronizationServiceDummy(this);
			service.onCreate();
			MyLog.w("Using DUMMY Service no actual data fetched from Server this should never go productive!");
			break;
		default:
			break;
		}
		MyLog.i("SynchonizationServerDelegate uses service version "+serviceVersion);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The backend is released together with the service, so a new onCreate builds a fresh one.
		if(service != null){
			service.onDestroy();
			service = null;
		}
	}
	
	/**
	 * Reads the manifest again on every call and returns false only for version -1 (the dummy
	 * backend); versions 0–2 and unknown values all give true.
	 */
	public static boolean hasOccupancyData(){
			boolean result = true;
			int version = lookupServiceVersion();
			MyLog.v("Fetched version from manifest "+version);
			switch (version) {
			case -1: 
				result = false;
				break;
			case 0:
			case 1:
			case 2:
			default:
				break;
			}		
		return result;
	}
	
	public static void startService(Context c, Intent i){
		// onHandleIntent copies every category onto its reply broadcast, so receivers can filter
		// replies by this resource value.
		i.addCategory(c.getString(R.string.value_access_key));
		// Explicit component, so the intent reaches this service whatever its action.
		ComponentName cn = new ComponentName(c, SynchronizationServiceDelegate.class);
		i.setComponent(cn);
		c.startService(i);
	}
	
	public static void startParkingUnitsUpdating(Context c){
		// Stamped before the intent is sent, so checkParkingUnits counts the timeout from the
		// request, not from a finished fetch.
		lastParkingUnitsCheck = System.currentTimeMillis();
		Intent i = new Intent(SynchronizationServiceDelegate.ACTION_FETCH_UNITS);
		startService(c, i);
	}
	
	
	/**
	 * Ids currently queued for a capacity fetch. They are added when the intent is sent and
	 * removed only after onHandleIntent has handled it, so a unit is not queued twice while its
	 * fetch is pending. The service's worker thread removes them, hence the synchronized list.
	 */
	protected static List<Long> processedUnitIds = Collections.synchronizedList(new ArrayList<Long>());
	protected static long lastParkingUnitsCheck = 0;
	
	/**
	 * Queues every _id row not already pending, with no age check; returns true only when an
	 * intent was sent. The row position is restored to the first row only when nothing is sent;
	 * after a send the cursor is left past its last row.
	 */
	public static boolean startParkingUnitsCapacityUpdating(Cursor cursor, Context c){
		// A null or empty cursor, or no network connection, returns false without touching the
		// pending list.
		if (cursor != null && cursor.moveToFirst() && Util.isConnected(c)) { 
			int position = cursor.getPosition();
			ArrayList<Long> ids = new ArrayList<Long>();
			int columnIndex = cursor.getColumnIndex("_id");

			long unitId;
			do { // iterate all return items
				unitId = cursor.getLong(columnIndex);
				if(!processedUnitIds.contains(unitId)){
					ids.add(unitId);
				}
			} while (cursor.moveToNext() == true);
			
			if (!ids.isEmpty()) {
				// Ids are marked pending before the service sees them, so a second call before
				// handling skips them.
				processedUnitIds.addAll(ids);
				Intent i = new Intent(SynchronizationServiceDelegate.ACTION_FETCH_UNITS_CAPACITY);
				i.putExtra(SynchronizationServiceDelegate.INTENT_DATA_UNITIDS, ids);
				startService(c, i);
				return true;
			}
			cursor.moveToPosition(position);
		}
		return false;
	}
	
	/**
	 * Like the cursor variant, but a unit is queued only when Util.isOlderThan finds its last
	 * occupancy fetch older than the value_app_fetch_capacity_timeout resource.
	 */
	public static boolean checkParkingUnitsCapacityUpdating(List<ParkingUnit> parkingUnits, Context c){
		if (parkingUnits != null && !parkingUnits.isEmpty() && Util.isConnected(c)) {
			ArrayList<Long> ids = new ArrayList<Long>();
			int capacityFetchInterval = c.getResources().getInteger(R.integer.value_app_fetch_capacity_timeout);
			long unitId;
			for (ParkingUnit pu : parkingUnits) {
				unitId = pu.getId();
				if(!processedUnitIds.contains(unitId) && Util.isOlderThan(pu.getLastFetchOccupancy(), capacityFetchInterval)){
					ids.add(unitId);
				}
			}
			
			if (!ids.isEmpty()) {
				processedUnitIds.addAll(ids);
				Intent i = new Intent(SynchronizationServiceDelegate.ACTION_FETCH_UNITS_CAPACITY);
				i.putExtra(SynchronizationServiceDelegate.INTENT_DATA_UNITIDS, ids);
				startService(c, i);
				return true;
			}
		}
		return false;
	}
	
	
	public static boolean checkParkingUnitsCapacityUpdating(Cursor cursor, Context c){
		if (cursor != null && cursor.moveToFirst() && Util.isConnected(c)) {
			int position = cursor.getPosition();
			ArrayList<Long> ids = new ArrayList<Long>();
			int capacityFetchInterval = c.getResources().getInteger(R.integer.value_app_fetch_capacity_timeout);
			
			// This column holds seconds; it is scaled to milliseconds before the age check, e.g.
			// 90 becomes 90000.
			int columnAgeIndex = cursor.getColumnIndex("ZLASTOCCUPANCYFETCHDATEINSECONDS");
			int columnIdIndex = cursor.getColumnIndex("_id");
			long cacheAge;
			long unitId;
			do { // iterate all return items
				cacheAge = cursor.getLong(columnAgeIndex);
				unitId = cursor.getLong(columnIdIndex);
				if(!processedUnitIds.contains(unitId) && Util.isOlderThan(Long.valueOf(1000L*cacheAge), capacityFetchInterval)){
					ids.add(unitId);
				}
			} while (cursor.moveToNext() == true);
			
			if (!ids.isEmpty()) {
				processedUnitIds.addAll(ids);
				Intent i = new Intent(SynchronizationServiceDelegate.ACTION_FETCH_UNITS_CAPACITY);
				i.putExtra(SynchronizationServiceDelegate.INTENT_DATA_UNITIDS, ids);
				startService(c, i);
				return true;
			}
			cursor.moveToPosition(position);
		}
		return false;
	}
	
	/**
	 * Always returns false, even when it sends the fetch; callers learn of the result only through
	 * the broadcast.
	 */
	public static boolean checkParkingUnits(Context c){
		boolean result = false;
		int fetchTimeout = c.getResources().getInteger(
				R.integer.value_app_fetch_list_timeout);
		// perform update of parking unit data if cache lifetime has been exceeded
		if (Util.isOlderThan(Long.valueOf(lastParkingUnitsCheck), fetchTimeout)) {
			startParkingUnitsUpdating(c);
		}
		return result;
	}
	
	/**
	 * Always sends and returns true; with a null id no extra is put, and onHandleIntent then reads
	 * -1 and passes null to the backend.
	 */
	public static boolean checkAdvertisment(Long parkingUnitId, Context c){
		boolean result = false;
		Intent i = new Intent();
		i.setAction(ACTION_FETCH_ADVERTISMENT);
		if(parkingUnitId != null){
			i.putExtra(INTENT_DATA_UNITID, parkingUnitId.longValue());
		}
		SynchronizationServiceDelegate.startService(c, i);
		result = true;
		return result;
	}
	
	public static boolean checkParkingUnitsCapacityUpdating(Collection<MarkerUnitItem> parkingUnits, boolean force, Context c){
		if (parkingUnits != null && !parkingUnits.isEmpty() && Util.isConnected(c)) {
			ArrayList<Long> ids = new ArrayList<Long>();
			int capacityFetchInterval = c.getResources().getInteger(R.integer.value_app_fetch_capacity_timeout);
			for (MarkerUnitItem pu : parkingUnits) {
				// force skips only the age check; ids already pending are still left out. Seconds
				// are scaled by 1000 as in the cursor variant.
				if(!processedUnitIds.contains(pu.getUnitId()) && (force || Util.isOlderThan(Long.valueOf(pu.getLastFetchOccupancyInS()*1000L), capacityFetchInterval))){
					ids.add(Long.valueOf(pu.getUnitId()));
				}
			}
			
			if (!ids.isEmpty()) {
				processedUnitIds.addAll(ids);
				Intent i = new Intent(SynchronizationServiceDelegate.ACTION_FETCH_UNITS_CAPACITY);
				i.putExtra(SynchronizationServiceDelegate.INTENT_DATA_UNITIDS, ids);
				startService(c, i);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Sends only when the cached details are stale and a connection exists; unit must not be null.
	 */
	public static boolean checkParkingUnitDetailsUpdating(ParkingUnit unit,  Context c) {
		boolean result = false;
		int detailsTimeout = c.getResources().getInteger(
				R.integer.value_app_fetch_details_timeout);
		// perform update of parking details data if cache lifetime has been
		// exceeded AND a network connection is avaiable
		if (Util.isOlderThan(unit.getLastFetchDetails(), detailsTimeout) && Util.isConnected(c)) {
			startParkingUnitDetailsUpdating(unit, c);
			result = true;
		}
		return result;
	}

	/**
	 * Sends with no age or connectivity check; use checkParkingUnitDetailsUpdating for the guarded
	 * path.
	 */
	public static void startParkingUnitDetailsUpdating(ParkingUnit unit, Context c) {
		Intent i = new Intent();
		i.setAction(SynchronizationServiceDelegate.ACTION_FETCH_UNIT);
		i.putExtra(SynchronizationServiceDelegate.INTENT_DATA_UNITID, unit.getId());
		SynchronizationServiceDelegate.startService(c, i);
	}
	
	public static void registerUser(UserData userdata, Context c){
		Intent i = new Intent();
		i.setAction(ACTION_USER_REGISTRATION);
		// UserData goes in as a serializable extra and is read back with getSerializableExtra in
		// onHandleIntent; the two device helpers below work the same way.
		i.putExtra(INTENT_DATA_USER_DATA, userdata);
		SynchronizationServiceDelegate.startService(c, i);
	}
	
	public static void unregisterDevice(UserData userdata, Context c){
		Intent i = new Intent();
		i.setAction(ACTION_DEVICE_UNREGISTRATION);
		i.putExtra(INTENT_DATA_USER_DATA, userdata);
		SynchronizationServiceDelegate.startService(c, i);
	}
	
	public static void registerDevice(UserData userData, Context c){
		Intent i = new Intent();
		i.setAction(ACTION_DEVICE_REGISTRATION);
		i.putExtra(INTENT_DATA_USER_DATA, userData);
		SynchronizationServiceDelegate.startService(c, i);
	}


	@Override
	protected void onHandleIntent(Intent intent) {
		// The reply mirrors the request's action and categories so the sender's receiver can match
		// it.
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(intent.getAction());
		for(String c : intent.getCategories()){
			broadcastIntent.addCategory(c);
		}
		
		if(service == null){
			MyLog.w("No syncServiceVersion found!");
			broadcastIntent.putExtra(INTENT_DATA_RESULT, 0);
			sendBroadcast(broadcastIntent);
			
		}else if (ACTION_FETCH_UNITS.equals(intent.getAction())) {
			int result = service.updateParkingUnits();
			broadcastIntent.putExtra(INTENT_DATA_RESULT, result);
			sendBroadcast(broadcastIntent);
			
		} else if (ACTION_FETCH_UNIT.equals(intent.getAction())) {
			// A missing extra reads as -1 and skips the backend; a returned unit is reported as
			// result -1, no unit as 0.
			long unitId = intent.getLongExtra(INTENT_DATA_UNITID, -1);
			ParkingUnit pu = null;
			if(unitId >= 0){
				pu = service.updateParkingUnit(unitId);
			}
			broadcastIntent.putExtra(INTENT_DATA_UNITID, unitId);
			if(pu != null ){
				broadcastIntent.putExtra(INTENT_DATA_RESULT, -1);		
			}else {
				broadcastIntent.putExtra(INTENT_DATA_RESULT, 0);
			}
					sendBroadcast(broadcastIntent);
				
		} else if (ACTION_FETCH_UNITS_CAPACITY.equals(intent.getAction())) {
			@SuppressWarnings("unchecked")
			List<Long> ids = (List<Long>)intent.getSerializableExtra(INTENT_DATA_UNITIDS);
			int result = service.updateParkingUnitOccupancy(ids);
			
			// Removal comes after the backend call, so the same ids cannot be queued again while
			// their fetch is running.
			processedUnitIds.removeAll(ids);
			// Cast selects the Serializable overload of putExtra for the list.
			broadcastIntent.putExtra(INTENT_DATA_UNITIDS, (Serializable)ids);
			broadcastIntent.putExtra(INTENT_DATA_RESULT, result);
			 sendBroadcast(broadcastIntent);
				
		}else if (ACTION_FETCH_ADVERTISMENT.equals(intent.getAction()) ){
			// -1, the value for no extra, becomes a null unit id for the backend.
			long unitId = intent.getLongExtra(INTENT_DATA_UNITID, -1);
			Long parkingUnitId = null;
			if(unitId >= 0){
				parkingUnitId = unitId;
			}
			int result = service.updateAdvertismentInfos(parkingUnitId);
			broadcastIntent.putExtra(INTENT_DATA_RESULT, result);
			broadcastIntent.putExtra(INTENT_DATA_UNITID, unitId);
			sendBroadcast(broadcastIntent);
			
		}else if(ACTION_USER_REGISTRATION.equals(intent.getAction())){
			UserData userdata = (UserData)intent.getSerializableExtra(INTENT_DATA_USER_DATA);
			// Errors on the received copy are cleared before the backend call, and that copy is
			// returned in the reply.
			userdata.clearErrors();
			int result = service.registerUser(userdata);
			broadcastIntent.putExtra(INTENT_DATA_RESULT, result);
			broadcastIntent.putExtra(INTENT_DATA_USER_DATA, userdata);
			sendBroadcast(broadcastIntent);
			
		}else if(ACTION_DEVICE_REGISTRATION.equals(intent.getAction())){
			UserData userData = (UserData)intent.getSerializableExtra(INTENT_DATA_USER_DATA);
			userData.clearErrors();
			int result = service.registerDevice(userData);
			
			broadcastIntent.putExtra(INTENT_DATA_RESULT, result);
			broadcastIntent.putExtra(INTENT_DATA_USER_DATA, userData);
			sendBroadcast(broadcastIntent);
			
		}else if(ACTION_DEVICE_UNREGISTRATION.equals(intent.getAction())){
			UserData userData = (UserData)intent.getSerializableExtra(INTENT_DATA_USER_DATA);
			userData.clearErrors();
			int result = service.unregisterDevice(userData);
			broadcastIntent.putExtra(INTENT_DATA_RESULT, result);
			broadcastIntent.putExtra(INTENT_DATA_USER_DATA, userData);
			sendBroadcast(broadcastIntent);
			
		}else{
			// Unknown actions are only logged; no broadcast is sent.
			MyLog.w("Unabled intent by syncService"+ intent);
		}
	}
	
	/**
	 * Reads application-level meta-data through the ParkingApplication singleton, so static
	 * callers need no Context. A missing key or a failed package lookup both yield
	 * DEFAULT_SERVICE_VERSION.
	 */
	protected static int lookupServiceVersion() {
		int result = DEFAULT_SERVICE_VERSION;
		
		try {
			ApplicationInfo ai = ParkingApplication.getInstance().getPackageManager()
						.getApplicationInfo(ParkingApplication.getInstance().getPackageName(), PackageManager.GET_META_DATA);
	        if (ai.metaData != null && ai.metaData.containsKey(KEY_META_DATA_VERSION)) {
	        	result = ai.metaData.getInt(KEY_META_DATA_VERSION);
			}else{
				MyLog.w("No version meta-data tag found in service tag of android manifest. App will use default service version");
			}
		} catch (PackageManager.NameNotFoundException e) {
			MyLog.e("Unable to retrieve ServiceInfo from SynchonizationServerDelegate." );
		}
		return result;
	}
}
