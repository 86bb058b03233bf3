/*
 * Synchronizes parking units and advertisements from a REST server into the local database that
 * the base service manages. Each fetch method builds a GET URL from the application's server URL,
 * access key and locale language, runs it on the shared mHttpClient after maybeCreateHttpClient,
 * and turns HTTP 401 into AuthenticationException and other non-200 statuses into IOException. The
 * JSON is mapped to ParkingUnit or AdvertismentInfo by the JsonToPojo methods. The update methods
 * merge these objects with stored rows inside dbHelper transactions. They catch the four checked
 * exceptions and report failure as return code 0.
 */
package com.dravaria.restmycar.sync;

import android.content.Context;

import com.dravaria.restmycar.ParkingApplication;
import com.dravaria.restmycar.R;
import com.dravaria.restmycar.Util;
import com.dravaria.restmycar.data.AdvertismentInfo;
import com.dravaria.restmycar.data.ParkingUnit;
import com.dravaria.restmycar.data.UserData;
import com.dravaria.restmycar.util.MyLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.auth.AuthenticationException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of {@link BaseSynchronizationService} that fetches parking units and advertisements
 * from the REST server.
 */
public class SynchronizationServiceV0 extends BaseSynchronizationService{

	
	public static final String ENCODING = "UTF-8";
	

	/**
	 * Each format string is appended to the server URL, and its placeholders are filled in the
	 * order the fetch methods pass them: access key, then unit id where present, then locale
	 * language. The detail URI is the exception and takes the numeric unit id first.
	 */
	private static final String FETCH_ADVERTISMENT_UNIT_URI = "/promotions/getPromo.json?access_key=%s&pu_id=%s&locale=%s";
	private static final String FETCH_ADVERTISMENT_URI = "/promotions/getPromo.json?access_key=%s&locale=%s";
	private static final String FETCH_UNITS_UPDATES_URI = "/parking_units/mobileAll?access_key=%s&locale=%s";
	private static final String FETCH_UNIT_UPDATES_URI = "/parking_units/%d/mobileDetail?access_key=%s&locale=%s";

	/**
	 * Compared case-insensitively against the whole response body in fetchAdvertisment, so a body
	 * that is only the JSON literal null yields no advertisement rather than a parse attempt.
	 */
	protected static final String JSON_NULL = "null";
	
	// DEVICE REGISTRATION POST PARAMETER CONSTATS
	protected static final String POST_REGISTRATION_PARAM_DEVICE_TYPE= "device_type";
	protected static final String POST_REGISTRATION_PARAM_DEVICE_ID = "device_id";
	protected static final String POST_REGISTRATION_PARAM_ACCESS_KEY = "access_key";
	protected static final String POST_REGISTRATION_PARAM_DEVICE_INFO = "device_info";
	protected static final String POST_REGISTRATION_PARAM_OS_VERSION = "os_version";
	protected static final String POST_REGISTRATION_PARAM_APP_VERSION = "app_version";
	
	// USER REGISTRATION POST PARAMETER CONSTATS
	protected static final String POST_REGISTRATION_PARAM_FIRST_NAME = "user[firstname]";
	protected static final String POST_REGISTRATION_PARAM_SUR_NAME = "user[surname]";
	protected static final String POST_REGISTRATION_PARAM_LOGIN_NAME = "user[login_name]";
	protected static final String POST_REGISTRATION_PARAM_PASSWORD = "user[password]";
	protected static final String POST_REGISTRATION_PARAM_PASSWORD_CONFIRMATION = "user[password_confirmation]";
	protected static final String POST_REGISTRATION_PARAM_EMAIL = "user[email]";
	protected static final String POST_REGISTRATION_PARAM_DEFAULT_LANG = "user[default_lang]";
	protected static final String POST_REGISTRATION_PARAM_ACCEPT_TOS = "user[accepted_agb]";
	protected static final String POST_REGISTRATION_PARAM_ACCEPT_DATA_PRIVACY = "user[accepted_data_handling]";


	public SynchronizationServiceV0(Context context) {
		super(context);
	}
	
	/**
	 * The id list is not read; this runs the full list sync and returns its code.
	 */
	@Override
	protected int updateParkingUnitOccupancy(List<Long> parkingUnitIds) {
		return updateParkingUnits();
	}
	
	
	/**
	 * Returns the freshly fetched and stored unit, or null when offline or when any of the caught
	 * exceptions occurs.
	 */
	@Override
	protected ParkingUnit updateParkingUnit(long id) {
		if (Util.isConnected(mContext)) {
			MyLog.i("Syncing unit " + id);
			try{
				ParkingUnit unit = fetchParkingUnitDetails(id);
				Date now = new GregorianCalendar().getTime();
				// Looked up by the id the server returned, not the requested id, so the
				// update-or-create decision follows the server's data.
				ParkingUnit orig = getParkingUnit(unit.getId());
				if (orig != null) {
					MyLog.i("Updating values of " + unit.getName());
					// The fetched unit replaces the stored one, but values that only the app keeps
					// are first taken over from the stored copy so the write does not lose them.
					unit.copyInternalValues(orig);
					unit.setLastFetchDetails(now);
					unit.setLastFetchCapacity(now);
					updateParkingUnit(unit);
				} else {
					MyLog.i("Creating unit " + unit.getName());
					unit.setLastFetchDetails(now);
					unit.setLastFetchCapacity(now);
					createParkingUnit(unit);
				}
				return unit;
			} catch (IOException e) {
				MyLog.e("IOException", e);
			} catch (AuthenticationException e) {
				MyLog.e("AuthenticationException", e);
			} catch (ParseException e) {
				MyLog.e("ParseException", e);
			} catch (JSONException e) {
				MyLog.e("JSONException", e);
			}
		}
		return null;
	}
	
	@Override
	protected int updateAdvertismentInfos(Long id) {
		// Stays -1 on success and also when there is no connection; only a caught exception sets
		// it to 0.
		int res = -1;
		if (Util.isConnected(mContext)) {
			try {
				// The update and the possible insert run in one transaction, so a failure between
				// them leaves the table unchanged.
				dbHelper.getWritableDatabase().beginTransaction();
				AdvertismentInfo newAd = fetchAdvertisment(id);
				if (newAd != null) {
					int rowsUpdated = updateAdvertismentInfo(newAd);
					// Acts as an upsert. When no existing row matched the advertisement, it is
					// inserted into ADVERTISMENT instead.
					if(rowsUpdated == 0) {
						dbHelper.getWritableDatabase().insert("ADVERTISMENT", null, newAd.Gen_getValues());
					}
				}
				// Also reached when fetchAdvertisment returned null, which commits an empty
				// transaction and writes nothing.
				dbHelper.getWritableDatabase().setTransactionSuccessful();
			} catch (IOException e) {
				res = 0;
				MyLog.e("IOException", e);
			} catch (AuthenticationException e) {
				res = 0;
				MyLog.e("AuthenticationException", e);
			} catch (ParseException e) {
				res = 0;
				MyLog.e("ParseException", e);
			} catch (JSONException e) {
				res = 0;
				MyLog.e("JSONException", e);
			} finally {
				// Runs on every path once the transaction began; without setTransactionSuccessful
				// above, everything in it is rolled back.
				dbHelper.getWritableDatabase().endTransaction();
			}
		}
		return res; 
	}

	@Override
	protected int updateParkingUnits() {
		// Result codes: -1 after a completed sync, 0 when offline or when a caught exception ended
		// the sync.
		int res = -1;
		if (Util.isConnected(mContext)) {
			Map<Long, ParkingUnit> unitsCache;
			try {
				// Snapshot of stored units keyed by id. Entries are removed as server units match
				// them, so it doubles as the list of units to delete.
				unitsCache = getParkingUnits();
				MyLog.i("Syncing units...");
				List<ParkingUnit> unitsOrigList = fetchParkingUnits();
				Date now = new GregorianCalendar().getTime();
				
				int counter = 0;
				dbHelper.getWritableDatabase().beginTransaction();
				for (ParkingUnit unit : unitsOrigList) {
					counter++;
					// Removing the match from the cache is what leaves only the deleted units
					// behind for the deletion loop below.
					ParkingUnit orig = unitsCache.remove(unit.getId());
					if (orig != null) {
						MyLog.d("Updating values of " + orig.getName());
						// For units whose details were fetched recently, only the list's base
						// values are copied onto the stored object and just the capacity timestamp
						// is refreshed. Stale units get a full detail request instead.
						if(Util.isRecent(orig.getLastFetchDetails())){
							orig.copyBaseValues(unit);
							orig.setLastFetchCapacity(now);
							updateParkingUnit(orig);
							
						}else{
							MyLog.d("Fetching details of " + orig.getName() + " since they are not uptodate");
							ParkingUnit temp = fetchParkingUnitDetails(unit.getId());
							// The detail response carries no app-side values, so they are copied
							// over from the stored unit before the write.
							temp.copyInternalValues(orig);
							temp.setLastFetchDetails(now);
							temp.setLastFetchCapacity(now);
							updateParkingUnit(temp);
						}
					} else {
						MyLog.d("Creating unit " + unit.getName());
						// Details are only fetched for short lists; otherwise the base values are stored.
						if(unitsOrigList.size() < 20){
							// Every new unit costs one extra request here, so a list of 15 new
							// units makes 15 detail calls, while a list of 20 or more stores base
							// values only.
							ParkingUnit temp = fetchParkingUnitDetails(unit.getId());
							temp.setLastFetchDetails(now);
							temp.setLastFetchCapacity(now);
							createParkingUnit(temp);
						}else{
							createParkingUnit(unit);
						}
					}
					
					// Commits every 10 units and opens the next batch. For 25 units, commits
					// happen after units 10 and 20, and units 21 to 25 plus all deletions go in
					// the final batch. If a later request fails, earlier batches stay committed
					// and only the open batch is rolled back.
					if(counter % 10 == 0){
						dbHelper.getWritableDatabase().setTransactionSuccessful();
						dbHelper.getWritableDatabase().endTransaction();
						dbHelper.getWritableDatabase().beginTransaction();
					}
				}
				// Only units absent from the server list remain in the cache at this point.
				// Deletion runs after the loop so that no stored unit is dropped before the whole
				// list has been matched.
				for (ParkingUnit unit : unitsCache.values()) {
					MyLog.d("Deleting unit " + unit.getName());
					deleteParkingUnit(unit);
				}
				// The final batch is marked successful here and closed in the finally block below.
				if(dbHelper.getWritableDatabase().inTransaction()){
					dbHelper.getWritableDatabase().setTransactionSuccessful();
				}
			} catch (IOException e) {
				res = 0;
				MyLog.e("IOException", e);
			} catch (AuthenticationException e) {
				res = 0;
				MyLog.e("AuthenticationException", e);
			} catch (ParseException e) {
				res = 0;
				MyLog.e("ParseException", e);
			} catch (JSONException e) {
				res = 0;
				MyLog.e("JSONException", e);
			} finally {
				// Sent on success and failure alike, once a connection was present.
				notification(mContext.getString(R.string.message_syncronization_finished));
				// The exception may come before the first transaction was begun (for example from
				// fetchParkingUnits), so endTransaction is only called when one is open. Without
				// setTransactionSuccessful the open batch is rolled back.
				if(dbHelper.getWritableDatabase().inTransaction()){
					dbHelper.getWritableDatabase().endTransaction();
				}
			}
		} else {
			res = 0;
		}
		// Reached on every path, including offline, where it is the only notification sent.
		notification(null);
		return res;
	}
	

	/**
	 * A null unitId selects the generic advertisement URI, and a non-null one selects the
	 * unit-specific URI.
	 */
	private AdvertismentInfo fetchAdvertisment(Long unitId) throws AuthenticationException, JSONException, ParseException, IOException {
		AdvertismentInfo res = null;
		String remoteUrl;
		
		if(unitId != null){
			remoteUrl = ParkingApplication.getInstance().getServerUrl() + String.format(getAdvertismentUnitUri(), ParkingApplication.getInstance().getAccessKey(),unitId, Util.getLocale(getContext()).getLanguage());
		}else{
			remoteUrl = ParkingApplication.getInstance().getServerUrl() + String.format(getAdvertismentUri(), ParkingApplication.getInstance().getAccessKey(), Util.getLocale(getContext()).getLanguage());
		}
		
        MyLog.v("Fetching Advertisment from: " + remoteUrl);
		HttpGet method = prepareHttpGet(remoteUrl);
		maybeCreateHttpClient();
		HttpResponse resp = mHttpClient.execute(method);
		// The body is read before the status is checked, so the response entity is consumed even
		// on error statuses.
		final String response = EntityUtils.toString(resp.getEntity());

		if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			if (JSON_NULL.equalsIgnoreCase(response)) {
				res = null;
			} else {
				JSONObject addJson = new JSONObject(response);
				res = advertismentJsonToPojo(addJson);
				// Only unit-specific advertisements record their unit id, formatted by
				// Util.toSQLString.
				if(res!=null && unitId!=null){
					res.setParkingUnitIds(Util.toSQLString(unitId));
				}
			}
		}else if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
			MyLog.e("Authentication exception in fetching remote Advertisment");
			throw new AuthenticationException();
		} else { 
			MyLog.e("Server error in fetching remote Advertisment: " + resp.getStatusLine());
			// Unlike the unit fetches, the status line goes into the exception message here.
			throw new IOException(resp.getStatusLine().toString());
		}
		
		return res;
	}

	/**
	 * Returns null when the object has no positive id. Optional fields that are absent or JSON
	 * null leave the object's defaults in place.
	 */
	protected AdvertismentInfo advertismentJsonToPojo(JSONObject j) throws JSONException {
		AdvertismentInfo res = new AdvertismentInfo();
		// "promotion" Element Start
		if(j.has("promotion")){
			// Accepts the object either bare or wrapped under a "promotion" key.
			j = j.getJSONObject("promotion");
		}
		
		// Without an id, the object's default id is what the check below sees.
		if (j.has("id")) {
			res.setId(j.getInt("id"));
		}
		if (!j.isNull("promo_url")) {
			res.setImageUrl(j.getString("promo_url"));
		}
		if (!j.isNull("url")) {
			res.setWebUrl(j.getString("url"));
		}
		if (!j.isNull("preview_image_url")) {
			res.setPreviewImageUrl(j.getString("preview_image_url"));
		}
		if (!j.isNull("preview_text")) {
			res.setPreviewText(j.getString("preview_text"));
		}
		// Stamped with the local time of parsing, not a server time.
		res.setUpdateDate(new Date());
		
		// For example, an id of 0 or a missing id makes the whole advertisement count as absent,
		// and the caller then writes nothing.
		if(res.getId() <= 0){
			res = null;
		}
		
		return res;
	}

	

	/**
	 * Protected getters that return the advertisement URI format strings; fetchAdvertisment reads
	 * them instead of the constants.
	 */
	protected String getAdvertismentUri() {
		return FETCH_ADVERTISMENT_URI;
	}

	protected String getAdvertismentUnitUri() {
		return FETCH_ADVERTISMENT_UNIT_URI;
	}


	/**
	 * Returns the parsed list of units, or throws on a non-200 status or when the body is not a
	 * JSON array.
	 */
	private List<ParkingUnit> fetchParkingUnits() throws JSONException, ParseException, IOException, AuthenticationException {
		ArrayList<ParkingUnit> res = new ArrayList<ParkingUnit>();
		String remoteUrl = ParkingApplication.getInstance().getServerUrl() + String.format(FETCH_UNITS_UPDATES_URI, ParkingApplication.getInstance().getAccessKey(), Util.getLocale(getContext()).getLanguage());

        MyLog.v("Fetching list from: " + remoteUrl);
		HttpGet method = prepareHttpGet(remoteUrl);
		maybeCreateHttpClient();
		HttpResponse resp = mHttpClient.execute(method);
		final String response = EntityUtils.toString(resp.getEntity());

		if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			JSONArray unitsArray = new JSONArray(response);
			for (int i = 0; i < unitsArray.length(); i++) {
				// A bad element is logged and skipped, so one malformed unit does not abort the
				// sync. It is then missing from the list, though, and updateParkingUnits treats
				// its stored copy as deleted.
				try{
					ParkingUnit unit = parkingUnitJsonToPojo(unitsArray.getJSONObject(i));
					if (unit != null) {
						res.add(unit);
					}
				}catch (JSONException e) {
					MyLog.e("Parse error for Parking unit json: " + unitsArray.opt(i) , e);
				}
			}
		} else if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
			MyLog.e("Authentication exception in fetching remote contacts");
			throw new AuthenticationException();
		} else { 
			MyLog.e("Server error in fetching remote contacts: " + resp.getStatusLine());
			throw new IOException();
		}
		return res;
	}

	/**
	 * Fetches one unit's full record. A non-object body raises JSONException, while 401 and other
	 * statuses behave as in fetchParkingUnits.
	 */
	private ParkingUnit fetchParkingUnitDetails(long unitId) throws AuthenticationException, JSONException, ParseException, IOException {
		ParkingUnit res = null;
		String remoteUrl = ParkingApplication.getInstance().getServerUrl() + String.format(FETCH_UNIT_UPDATES_URI, unitId, ParkingApplication.getInstance().getAccessKey(), Util.getLocale(getContext()).getLanguage());

		MyLog.v("Fetching details from: " + remoteUrl);
		HttpGet method = prepareHttpGet(remoteUrl);
		maybeCreateHttpClient();
		HttpResponse resp = mHttpClient.execute(method);
		final String response = EntityUtils.toString(resp.getEntity());

		if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			JSONObject jsonUnit = new JSONObject(response);
			res = parkingUnitJsonToPojo(jsonUnit);
		} else if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
			MyLog.e("Authentication exception in fetching units list");
			throw new AuthenticationException();
		} else { 
			MyLog.e("Server error in fetching units list, response was:\n " + resp.getStatusLine());
			throw new IOException();
		}
		
		return res;
	}
	
	/**
	 * Accepts a unit either bare or wrapped under "parking_unit". The keys id, name, city and
	 * status are required and throw JSONException when missing, whereas every other key is
	 * optional and left at its default when absent or null.
	 */
	protected ParkingUnit parkingUnitJsonToPojo(JSONObject j) throws JSONException {
		ParkingUnit unit = new ParkingUnit();
		if(j.has("parking_unit")){
			j = j.getJSONObject("parking_unit");
		}
		unit.setId(j.getInt("id"));
		unit.setName(j.getString("name"));
		unit.setCity(j.getString("city"));
		// Marks when this unit was parsed on the device.
		unit.setUpdateDate(new GregorianCalendar().getTime());
		// Stays true when the server gives no capacity timestamp, so such capacity values are
		// trusted.
		boolean capacityUpToDate = true;
		if(!j.isNull("capacity_actual_updated_at")){
			unit.setLastUpdateCapacity(Util.parseISO8601Date(j.getString("capacity_actual_updated_at")));
			capacityUpToDate = isCapacityUpToDate(unit.getLastUpdateCapacity(), mContext);
		}
		// Stale or missing capacity is stored as -1, which the occupancy fallback below treats as
		// unknown.
		if(!j.isNull("capacity_actual") && capacityUpToDate){
			unit.setCapacityActual(j.getInt("capacity_actual"));
		}else{
			unit.setCapacityActual(-1);
		}
		
		unit.setStatus(j.getString("status"));
		
		if (!j.isNull("latitude")) {
			unit.setLatitude(j.getDouble("latitude"));	
		}
		
		if (!j.isNull("longitude")) {
			unit.setLongitude(j.getDouble("longitude"));
		}
				
		if (!j.isNull("capacity_total")) {
			unit.setCapacityTotal(j.getInt("capacity_total"));
		}
		
		if (!j.isNull("disabled_parking_spaces")) {
			unit.setDisabledParkingSpaces(j.getBoolean("disabled_parking_spaces"));
		}
		
		if (!j.isNull("electric_car_charging")) {
			unit.setElectricCarCharging(j.getBoolean("electric_car_charging"));
		}
		
		if (!j.isNull("elevator")) {
			unit.setElevator(j.getBoolean("elevator"));
		}
		
		if (!j.isNull("email")) {
			unit.setEmail(j.getString("email"));
		}
		
		if (!j.isNull("guidance_system")) {
			unit.setGuidanceSystem(j.getBoolean("guidance_system"));
		}
		
		if (!j.isNull("long_term_parking")) {
			unit.setLongTermParking(j.getBoolean("long_term_parking"));
		}
		
		if (!j.isNull("mls_address_comments_txt")) {
			unit.setAddressComment(j.getString("mls_address_comments_txt"));
		}
		
		if (!j.isNull("description")) {
			unit.setDescription(j.getString("description"));
		}
		
		if (!j.isNull("opening_times")) {
			unit.setOpeningTimes(j.getString("opening_times"));
		}
		
		if (!j.isNull("rates")) {
			unit.setRates(j.getString("rates"));
		}
		
		if (!j.isNull("restrictions")) {
			unit.setRestrictions(j.getString("restrictions"));
		}
		
		if (!j.isNull("phone")) {
			unit.setPhone(j.getString("phone"));
		}
		
		if (!j.isNull("prebookingable")) {
			unit.setPrebookingable(j.getBoolean("prebookingable"));
		}
		
		if (!j.isNull("public_restrooms")) {
			unit.setPublicRestrooms(j.getBoolean("public_restrooms"));
		}
		
		if (!j.isNull("roofed")) {
			unit.setRoofed(j.getBoolean("roofed"));
		}
		
		if (!j.isNull("stork_parking_spaces")) {
			unit.setStorkParkingSpaces(j.getBoolean("stork_parking_spaces"));
		}
		
		if (!j.isNull("street1")) {
			unit.setStreet(j.getString("street1"));
		}
		
		if (!j.isNull("url_long_term_parking")) {
			unit.setLongTermParkingUrl(j.getString("url_long_term_parking"));
		}
		
		if (!j.isNull("url_prebooking")) {
			unit.setPrebookingUrl(j.getString("url_prebooking"));
		}
		
		if (!j.isNull("website")) {
			unit.setWebsite(j.getString("website"));
		}
		
		if (!j.isNull("women_parking_spaces")) {
			unit.setWomenParkingSpaces(j.getBoolean("women_parking_spaces"));
		}
		
		if (!j.isNull("zip")) {
			unit.setZip(j.getString("zip"));
		}
		
		if (!j.isNull("image_url")) {
			unit.setImageUrl(j.getString("image_url"));
		}
		
		if (!j.isNull("country")) {
			unit.setCountry(j.getString("country"));
		}
		
		// Stale capacity also discards the server's occupancy and forces "black".
		if (!j.isNull("occupancy") && capacityUpToDate) {
			unit.setOccupancy(j.getString("occupancy"));
		} else {
			unit.setOccupancy("black");
		}
		
		// Applied when occupancy is "black", whether it was sent by the server or forced above. It
		// derives a level from free capacity: 7 gives "high", 30 gives "medium", 120 gives "low",
		// and -1 stays "black".
		if("black".equals(unit.getOccupancy())){
			if(unit.getCapacityActual() >= 0){
				if(unit.getCapacityActual() < 10){
					unit.setOccupancy("high");
				} else if(unit.getCapacityActual() < 50){
					unit.setOccupancy("medium");
				} else {
					unit.setOccupancy("low");
				}
			}else{
				unit.setOccupancy("black");
			}
		}
		return unit;
	}
	
	/**
	 * Returns true for a null date, and otherwise false once the date is older than the validity
	 * duration read from the app's integer resources, as judged by Util.isOlderThan.
	 */
	public static boolean isCapacityUpToDate(Date lastCapacityUpdate, Context context) {
		boolean capacityUpToDate = true;
		if(lastCapacityUpdate != null){
			// The resource is only read when a date is present, so a null date needs no resource
			// lookup.
			int validityDuration = context.getResources().getInteger(R.integer.value_app_fetch_capacity_validity_duration);
			if (lastCapacityUpdate == null || Util.isOlderThan(lastCapacityUpdate, validityDuration)) {
				capacityUpToDate = false;
			}
		}
		return capacityUpToDate;
	}
	
	@Override
	protected int registerDevice(UserData usrData) {
		return 0;
	}

	@Override
	protected int unregisterDevice(UserData usrData) {
		return 0;
	}
	
	@Override
	protected int registerUser(UserData usrData) {
		return 0;
	}

}
