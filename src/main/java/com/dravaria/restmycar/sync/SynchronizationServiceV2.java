/*
 * Talks to the version-2 web service over HTTP with Basic authentication and maps its JSON replies
 * for parking units and promotions into model objects, ContentValues rows and the local SQLite
 * tables. It extends the V1 service by returning v2 URI templates from overridden getters, adding
 * an Authorization header to every GET and POST built through the prepare methods, and mapping
 * extra JSON fields such as the feature and payment bitmasks and the size restrictions. The
 * network methods share the inherited lazily created mHttpClient and dbHelper, and each calls
 * maybeCreateHttpClient before executing a request. The int-returning sync methods signal success
 * with -1 and failure with 0, while the fetch methods throw instead.
 */
package com.dravaria.restmycar.sync;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.android.gcm.GCMRegistrar;
import com.dravaria.restmycar.ParkingApplication;
import com.dravaria.restmycar.R;
import com.dravaria.restmycar.Util;
import com.dravaria.restmycar.data.AdvertismentInfo;
import com.dravaria.restmycar.data.ParkingUnit;
import com.dravaria.restmycar.data.UserData;
import com.dravaria.restmycar.util.MyLog;
import com.dravaria.restmycar.util.Watch;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.auth.AuthenticationException;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inherits the sync flow from SynchronizationServiceV1 and changes only the endpoints, the request
 * headers and the JSON mapping shown here.
 */
public class SynchronizationServiceV2 extends SynchronizationServiceV1 {

	/**
	 * Form field sent with the value "1" in the occupancy POST built by
	 * updateParkingUnitOccupancy.
	 */
	protected static final String FETCHUNITS_STATUS_UPDATES_PARAM_COMPACT = "compact";
	/**
	 * URI templates are filled with String.format, with the access key first and the locale
	 * language last; a value in the wrong position lands in the wrong query parameter.
	 */
	private static final String FETCH_UNITS_UPDATES_URI = "/services/v2/pois?access_key=%s&locale=%s";
	private static final String POST_REGISTRATION_URI = "/services/v2/users?access_key=%s&locale=%s";
	private static final String POST_REGISTER_URI = "/services/v2/users/register?access_key=%s&locale=%s";
	private static final String POST_UNREGISTER_URI = "/services/v2/users/unregister?access_key=%s&locale=%s";
	private static final String FETCH_ADVERTISMENT_URI = "/services/v2/promotions?access_key=%s&locale=%s";
	/**
	 * Takes three arguments in the order access key, parking unit id, locale.
	 */
	private static final String FETCH_ADVERTISMENT_UNIT_URI = "/services/v2/promotions?access_key=%s&pu_id=%s&locale=%s";

	/**
	 * The %d slot needs an integral argument; fetchParkingUnitDetails passes its long id first,
	 * then the access key and the language.
	 */
	private static final String FETCH_UNIT_UPDATES_URI = "/services/v2/pois/%d?access_key=%s&locale=%s";
	/**
	 * Has no query string because updateParkingUnitOccupancy sends the ids and the access key in
	 * the form body instead.
	 */
	private static final String FETCH_UNITS_STATUS_UPDATES_URI = "/services/v2/pois.json";

	// JSON Tags
	public static final String JSON_PAYMENTS_MASK = "payments_mask";
	/**
	 * Integer bitmasks decoded by fillValuesFromJson into one 0/1 column per flag.
	 */
	public static final String JSON_FEATURES_MASK = "features_mask";

	/**
	 * Promotion keys read by advertismentJsonToPojo after it unwraps an optional "promotion"
	 * object.
	 */
	public static final String JSON_PROMOTION_FROM = "valid_from";
	public static final String JSON_PROMOTION_TO = "valid_to";
	public static final String JSON_PROMOTION_PRIORITY = "priority";
	public static final String JSON_PROMOTION_POI_IDS = "poi_ids";
	public static final String JSON_PROMOTION_PARKING_CITY_NAMES = "parking_city_names";

	
	/**
	 * Read with optInt and a default of 0 by both parkingUnitJsonToPojo and fillValuesFromJson, so
	 * a missing or non-numeric restriction is stored as 0.
	 */
	public static final String JSON_RESTRICTION_WIDTH="restriction_width";
	public static final String JSON_RESTRICTION_HEIGHT="restriction_height";
	public static final String JSON_RESTRICTION_LENGTH="restriction_length";
	public static final String JSON_RESTRICTION_WEIGHT="restriction_weight";
	
	/**
	 * Each feature flag is a distinct power of two, so the fifteen flags fit in one int and each
	 * is tested with a bitwise AND; for example a mask of 12 (4 + 8) sets only ZROOFED and
	 * ZELEVATOR to 1.
	 */
	private static final int MASK_FEATURE_public_restrooms = 1;
	private static final int MASK_FEATURE_surveillance = 2;
	private static final int MASK_FEATURE_roofed = 4;
	private static final int MASK_FEATURE_elevator = 8;
	private static final int MASK_FEATURE_electric_car_charging = 16;
	private static final int MASK_FEATURE_guidance_system = 32;
	private static final int MASK_FEATURE_disabled_parking_spaces = 64;
	private static final int MASK_FEATURE_women_parking_spaces = 128;
	private static final int MASK_FEATURE_stork_parking_spaces = 256;
	private static final int MASK_FEATURE_prebookingable = 512;
	private static final int MASK_FEATURE_long_term_parking = 1024;
	private static final int MASK_FEATURE_bicycle = 2048;
	private static final int MASK_FEATURE_valet = 4096;
	private static final int MASK_FEATURE_motorcycle = 8192;
	private static final int MASK_FEATURE_warm_car_park = 16384;

	/**
	 * Payment flags use the same scheme with nine bits; a mask of 17 (1 + 16) marks only cash and
	 * Visa.
	 */
	private static final int MASK_PAYMENT_payment_cash = 1;
	private static final int MASK_PAYMENT_payment_ec = 2;
	private static final int MASK_PAYMENT_payment_pre = 4;
	private static final int MASK_PAYMENT_payment_mastercard = 8;
	private static final int MASK_PAYMENT_payment_visa = 16;
	private static final int MASK_PAYMENT_payment_amex = 32;
	private static final int MASK_PAYMENT_payment_diners = 64;
	private static final int MASK_PAYMENT_payment_paypal = 128;
	private static final int MASK_PAYMENT_payment_mobile = 256;

	public SynchronizationServiceV2(Context context) {
		super(context);
	}

	/**
	 * Overriding these hooks makes the requests built in this class, and any superclass code that
	 * calls them, use the v2 templates.
	 */
	@Override
	protected String getUnitsStatusUpdateUri() {
		return FETCH_UNITS_STATUS_UPDATES_URI;
	}

	@Override
	protected String getUnitsUpdateUri() {
		return FETCH_UNITS_UPDATES_URI;
	}

	@Override
	protected String getUnitUpdateUri() {
		return FETCH_UNIT_UPDATES_URI;
	}

	@Override
	protected String getUserRegistrationUri() {
		return POST_REGISTRATION_URI;
	}

	/**
	 * Only registerDevice and unregisterDevice below use these two templates.
	 */
	protected String getDeviceRegistrationUri() {
		return POST_REGISTER_URI;
	}

	protected String getDeviceUnregistrationUri() {
		return POST_UNREGISTER_URI;
	}

	@Override
	protected String getAdvertismentUri() {
		return FETCH_ADVERTISMENT_URI;
	}

	@Override
	protected String getAdvertismentUnitUri() {
		return FETCH_ADVERTISMENT_UNIT_URI;
	}

	/**
	 * Adds a Basic Authorization header built from the username and password string resources,
	 * encoded as UTF-8; false asks BasicScheme for a normal Authorization header instead of a
	 * proxy one. Only the username is logged.
	 */
	@Override
	protected HttpGet prepareHttpGet(String serverUrl) {
		HttpGet getQuery = super.prepareHttpGet(serverUrl);
		getQuery.addHeader(BasicScheme.authenticate(
				new UsernamePasswordCredentials(mContext
						.getString(R.string.value_username), mContext
						.getString(R.string.value_password)), "UTF-8", false));
		MyLog.v("Authentication using:"
				+ mContext.getString(R.string.value_username));
		return getQuery;
	}

	/**
	 * Same header as prepareHttpGet, so every POST from this class carries the credentials as
	 * well.
	 */
	@Override
	protected HttpPost prepareHttpPost(String serverUrl) {
		HttpPost postQuery = super.prepareHttpPost(serverUrl);
		postQuery.addHeader(BasicScheme.authenticate(
				new UsernamePasswordCredentials(mContext
						.getString(R.string.value_username), mContext
						.getString(R.string.value_password)), "UTF-8", false));
		MyLog.v("Authentication using:"
				+ mContext.getString(R.string.value_username));
		return postQuery;
	}

	/**
	 * The superclass builds the base object from the JSON as received, then the optional
	 * "promotion" wrapper is removed before the v2 fields are read. Keys that are absent or JSON
	 * null are skipped by the isNull checks, leaving what the superclass set. The result is null
	 * when the id is 0 or negative, and fetchAdvertisments drops such entries.
	 */
	@Override
	protected AdvertismentInfo advertismentJsonToPojo(JSONObject jsonUnit)
			throws JSONException {
		AdvertismentInfo result = super.advertismentJsonToPojo(jsonUnit);
		if (jsonUnit.has("promotion")) {
			jsonUnit = jsonUnit.getJSONObject("promotion");
		}
		if (jsonUnit.has(JSON_PROMOTION_PRIORITY)) {
			result.setPriority(jsonUnit.getInt(JSON_PROMOTION_PRIORITY));
		}
		if (!jsonUnit.isNull(JSON_PROMOTION_FROM)) {
			result.setValidFromDate(Util.parseISO8601Date(jsonUnit
					.getString(JSON_PROMOTION_FROM)));
		}
		if (!jsonUnit.isNull(JSON_PROMOTION_TO)) {
			result.setValidToDate(Util.parseISO8601Date(jsonUnit
					.getString(JSON_PROMOTION_TO)));
		}
		if (!jsonUnit.isNull(JSON_PROMOTION_POI_IDS)) {
			JSONArray ids = jsonUnit.getJSONArray(JSON_PROMOTION_POI_IDS);
			// optLong turns a non-numeric id into 0 instead of throwing, so one bad entry does not
			// reject the whole promotion.
			Long[] idArray = new Long[ids.length()];
			for (int i = 0; i < ids.length(); i++) {
				idArray[i] = ids.optLong(i);
			}
			// The id array is turned into a single string by Util.toSQLString before it is stored
			// on the object.
			result.setParkingUnitIds(Util.toSQLString(idArray));
		}
		if (!jsonUnit.isNull(JSON_PROMOTION_PARKING_CITY_NAMES)) {
			JSONArray names = jsonUnit
					.getJSONArray(JSON_PROMOTION_PARKING_CITY_NAMES);
			String[] stringArray = new String[names.length()];
			for (int i = 0; i < names.length(); i++) {
				stringArray[i] = names.optString(i);
			}
			result.setParkingCityNames(Util.toSQLString(stringArray));
		}
		// Treats a missing or non-positive id as an unusable promotion.
		if (result.getId() <= 0) {
			result = null;
		}
		return result;
	}

	/**
	 * Builds a ParkingUnit field by field from the unit JSON, unwrapping an optional
	 * "parking_unit" object first. id, name, city and status are read with getters that throw
	 * JSONException when the key is missing, while every other field is optional and skipped when
	 * absent or null. The update date is always the current time, not a server value.
	 */
	@Override
	protected ParkingUnit parkingUnitJsonToPojo(JSONObject jsonUnit)
			throws JSONException {
		ParkingUnit result = new ParkingUnit();
		if (jsonUnit.has("parking_unit")) {
			jsonUnit = jsonUnit.getJSONObject("parking_unit");
		}
		result.setId(jsonUnit.getInt("id"));
		result.setName(jsonUnit.getString("name"));
		result.setCity(jsonUnit.getString("city"));
		result.setUpdateDate(new GregorianCalendar().getTime());

		// Starts as true so that a unit without a capacity timestamp keeps its reported capacity
		// and occupancy.
		boolean vacancyUpToDate = true;
		if (!jsonUnit.isNull("capacity_actual_updated_at")) {
			result.setLastUpdateCapacity(Util.parseISO8601Date(jsonUnit
					.getString("capacity_actual_updated_at")));
			// When the server timestamp is too old by isCapacityUpToDate, both the live capacity
			// and the server occupancy are discarded below.
			vacancyUpToDate = isCapacityUpToDate(
					result.getLastUpdateCapacity(), mContext);
		}
		if (!jsonUnit.isNull("capacity_actual") && vacancyUpToDate) {
			result.setCapacityActual(jsonUnit.getInt("capacity_actual"));
		} else {
			// -1 marks an unknown live capacity; the occupancy fallback below tests for it.
			result.setCapacityActual(-1);
		}
		result.setStatus(jsonUnit.getString("status"));
		if (!jsonUnit.isNull("latitude")) {
			result.setLatitude(jsonUnit.getDouble("latitude"));
		}
		if (!jsonUnit.isNull("longitude")) {
			result.setLongitude(jsonUnit.getDouble("longitude"));
		}
		if (!jsonUnit.isNull("capacity_total")) {
			result.setCapacityTotal(jsonUnit.getInt("capacity_total"));
		}
		if (!jsonUnit.isNull("disabled_parking_spaces")) {
			result.setDisabledParkingSpaces(jsonUnit
					.getBoolean("disabled_parking_spaces"));
		}
		if (!jsonUnit.isNull("electric_car_charging")) {
			result.setElectricCarCharging(jsonUnit
					.getBoolean("electric_car_charging"));
		}
		if (!jsonUnit.isNull("elevator")) {
			result.setElevator(jsonUnit.getBoolean("elevator"));
		}
		if (!jsonUnit.isNull("email")) {
			result.setEmail(jsonUnit.getString("email"));
		}
		if (!jsonUnit.isNull("guidance_system")) {
			result.setGuidanceSystem(jsonUnit.getBoolean("guidance_system"));
		}
		if (!jsonUnit.isNull("long_term_parking")) {
			result.setLongTermParking(jsonUnit
					.getBoolean("long_term_parking"));
		}
		if (!jsonUnit.isNull("mls_address_comments_txt")) {
			result.setAddressComment(jsonUnit.getString("mls_address_comments_txt"));
		}
		if (!jsonUnit.isNull("description")) {
			result.setDescription(jsonUnit.getString("description"));
		}
		if (!jsonUnit.isNull("opening_times")) {
			result.setOpeningTimes(jsonUnit.getString("opening_times"));
		}
		if (!jsonUnit.isNull("rates")) {
			result.setRates(jsonUnit.getString("rates"));
		}
		if (!jsonUnit.isNull("restrictions")) {
			result.setRestrictions(jsonUnit.getString("restrictions"));
		}
		if (!jsonUnit.isNull("phone")) {
			result.setPhone(jsonUnit.getString("phone"));
		}
		if (!jsonUnit.isNull("prebookingable")) {
			result.setPrebookingable(jsonUnit.getBoolean("prebookingable"));
		}
		if (!jsonUnit.isNull("public_restrooms")) {
			result.setPublicRestrooms(jsonUnit
					.getBoolean("public_restrooms"));
		}
		if (!jsonUnit.isNull("roofed")) {
			result.setRoofed(jsonUnit.getBoolean("roofed"));
		}
		if (!jsonUnit.isNull("stork_parking_spaces")) {
			result.setStorkParkingSpaces(jsonUnit
					.getBoolean("stork_parking_spaces"));
		}
		if (!jsonUnit.isNull("street1")) {
			result.setStreet(jsonUnit.getString("street1"));
		}
		if (!jsonUnit.isNull("url_long_term_parking")) {
			result.setLongTermParkingUrl(jsonUnit
					.getString("url_long_term_parking"));
		}
		if (!jsonUnit.isNull("url_prebooking")) {
			result.setPrebookingUrl(jsonUnit.getString("url_prebooking"));
		}
		if (!jsonUnit.isNull("website")) {
			result.setWebsite(jsonUnit.getString("website"));
		}
		if (!jsonUnit.isNull("women_parking_spaces")) {
			result.setWomenParkingSpaces(jsonUnit
					.getBoolean("women_parking_spaces"));
		}
		if (!jsonUnit.isNull("zip")) {
			result.setZip(jsonUnit.getString("zip"));
		}
		if (!jsonUnit.isNull("image_url")) {
			result.setImageUrl(jsonUnit.getString("image_url"));
		}
		if (!jsonUnit.isNull("country")) {
			result.setCountry(jsonUnit.getString("country"));
		}
		if (!jsonUnit.isNull("occupancy") && vacancyUpToDate) {
			result.setOccupancy(jsonUnit.getString("occupancy"));
		} else {
			// "black" stands for unknown occupancy, either because the server sent none or because
			// the data is stale.
			result.setOccupancy("black");
		}
		
		// Derive the occupancy from the actual capacity when the server gives none
		if ("black".equals(result.getOccupancy())) {
			// A known capacity replaces "black" with a level derived from the free count: 7 gives
			// "high", 30 gives "medium", 120 gives "low", and -1 stays "black". The thresholds are
			// strict, so exactly 10 is "medium" and exactly 50 is "low".
			if (result.getCapacityActual() >= 0) {
				if (result.getCapacityActual() < 10) {
					result.setOccupancy("high");
				} else if (result.getCapacityActual() < 50) {
					result.setOccupancy("medium");
				} else {
					result.setOccupancy("low");
				}
			} else {
				result.setOccupancy("black");
			}
		}
		// Restrictions are always set, with 0 standing for none given.
		result.setRestrictionWidth(jsonUnit.optInt(JSON_RESTRICTION_WIDTH, 0));
		result.setRestrictionHeight(jsonUnit.optInt(JSON_RESTRICTION_HEIGHT, 0));
		result.setRestrictionLength(jsonUnit.optInt(JSON_RESTRICTION_LENGTH, 0));
		result.setRestrictionWeight(jsonUnit.optInt(JSON_RESTRICTION_WEIGHT, 0));
		return result;
	}

	/**
	 * Fills a database row for a unit: the "parking_unit" wrapper is removed first, so unlike
	 * advertismentJsonToPojo the superclass also sees the inner object. The v2 mask and
	 * restriction columns are then added on top of what the superclass put.
	 */
	@Override
	protected void fillValuesFromJson(ContentValues values,
			JSONObject jsonUnit, Date updateDate) throws JSONException {

		if (jsonUnit.has("parking_unit")) {
			jsonUnit = jsonUnit.getJSONObject("parking_unit");
		}

		super.fillValuesFromJson(values, jsonUnit, updateDate);
		// Flag columns are written only when the mask is present and not null; otherwise these
		// keys keep whatever the superclass call placed in values, if anything.
		if (!jsonUnit.isNull(JSON_FEATURES_MASK)) {
			// getInt throws if the mask is not a number, which aborts the whole row.
			int featureMask = jsonUnit.getInt(JSON_FEATURES_MASK);

			values.put("ZDISABLED_PARKING_SPACES",
					(featureMask & MASK_FEATURE_disabled_parking_spaces) != 0 ? 1
							: 0);
			values.put("ZELECTRIC_CAR_CHARGING",
					(featureMask & MASK_FEATURE_electric_car_charging) != 0 ? 1
							: 0);
			values.put("ZELEVATOR",
					(featureMask & MASK_FEATURE_elevator) != 0 ? 1 : 0);
			values.put("ZGUIDANCE_SYSTEM",
					(featureMask & MASK_FEATURE_guidance_system) != 0 ? 1 : 0);
			values.put("ZLONG_TERM_PARKING",
					(featureMask & MASK_FEATURE_long_term_parking) != 0 ? 1 : 0);
			values.put("ZPREBOOKINGABLE",
					(featureMask & MASK_FEATURE_prebookingable) != 0 ? 1 : 0);
			values.put("ZPUBLIC_RESTROOMS",
					(featureMask & MASK_FEATURE_public_restrooms) != 0 ? 1 : 0);
			values.put("ZROOFED",
					(featureMask & MASK_FEATURE_roofed) != 0 ? 1 : 0);
			values.put("ZSTORK_PARKING_SPACES",
					(featureMask & MASK_FEATURE_stork_parking_spaces) != 0 ? 1
							: 0);
			values.put("ZSURVEILLANCE",
					(featureMask & MASK_FEATURE_surveillance) != 0 ? 1 : 0);
			values.put("ZWOMEN_PARKING_SPACES",
					(featureMask & MASK_FEATURE_women_parking_spaces) != 0 ? 1
							: 0);
			values.put("ZBICYLCE",
					(featureMask & MASK_FEATURE_bicycle) != 0 ? 1 : 0);
			values.put("ZVALET_PARKING",
					(featureMask & MASK_FEATURE_valet) != 0 ? 1 : 0);
			values.put("ZMOTORCYCLE",
					(featureMask & MASK_FEATURE_motorcycle) != 0 ? 1 : 0);
			values.put("ZWARM_CAR_PARK",
					(featureMask & MASK_FEATURE_warm_car_park) != 0 ? 1 : 0);
		}
		
		if (!jsonUnit.isNull(JSON_PAYMENTS_MASK)) {
			// optInt returns 0 for a non-numeric mask, so all payment columns become 0 instead of
			// throwing.
			int paymentMask = jsonUnit.optInt(JSON_PAYMENTS_MASK);
			values.put("ZPAYMENT_AMEX",
					(paymentMask & MASK_PAYMENT_payment_amex) != 0 ? 1 : 0);
			values.put("ZPAYMENT_CASH",
					(paymentMask & MASK_PAYMENT_payment_cash) != 0 ? 1 : 0);
			values.put("ZPAYMENT_DINERS",
					(paymentMask & MASK_PAYMENT_payment_diners) != 0 ? 1 : 0);
			values.put("ZPAYMENT_EC",
					(paymentMask & MASK_PAYMENT_payment_ec) != 0 ? 1 : 0);
			values.put("ZPAYMENT_MASTERCARD",
					(paymentMask & MASK_PAYMENT_payment_mastercard) != 0 ? 1 : 0);
			values.put("ZPAYMENT_PAYPAL",
					(paymentMask & MASK_PAYMENT_payment_paypal) != 0 ? 1 : 0);
			values.put("ZPAYMENT_PRE",
					(paymentMask & MASK_PAYMENT_payment_pre) != 0 ? 1 : 0);
			values.put("ZPAYMENT_VISA",
					(paymentMask & MASK_PAYMENT_payment_visa) != 0 ? 1 : 0);
			values.put("ZPAYMENT_MOBILE",
					(paymentMask & MASK_PAYMENT_payment_mobile) != 0 ? 1 : 0);
		}
		
		// Restriction columns are written for every row, as 0 when missing, so an update always
		// overwrites earlier restriction values.
		values.put("RESTRICTION_WIDTH", jsonUnit.optInt(JSON_RESTRICTION_WIDTH, 0));
		values.put("RESTRICTION_HEIGHT", jsonUnit.optInt(JSON_RESTRICTION_HEIGHT, 0));
		values.put("RESTRICTION_LENGTH", jsonUnit.optInt(JSON_RESTRICTION_LENGTH, 0));
		values.put("RESTRICTION_WEIGHT", jsonUnit.optInt(JSON_RESTRICTION_WEIGHT, 0));
	}

	/**
	 * Refreshes stored units in one POST and updates ZPARKINGUNIT rows by id inside a single
	 * transaction. Returns -1 when the sync succeeded and also when the device is offline and
	 * nothing was attempted, and 0 after an HTTP error, an unparseable response or an IOException.
	 */
	@Override
	protected int updateParkingUnitOccupancy(List<Long> unitIds) {
		int result = -1;
		if (Util.isConnected(mContext)) {
			MyLog.v("Syncing units for capacity updates " + unitIds);
			try {

				// Comma separated id list without blanks, e.g. "[1,2,3]"
				String ids = Arrays.toString(unitIds.toArray(new Long[0]));
				// For ids 5 and 12, Arrays.toString gives "[5, 12]" and removing blanks gives
				// "[5,12]".
				ids = ids.replace(" ", "");

				String serverUrl = ParkingApplication.getInstance()
						.getServerUrl()
						+ getUnitsStatusUpdateUri();
				MyLog.d("Fetching details from: " + serverUrl);
				// Goes through prepareHttpPost so the request carries the Authorization header.
				HttpPost postQuery = prepareHttpPost(serverUrl);
				List<NameValuePair> params = new ArrayList<NameValuePair>(2);
				params.add(new BasicNameValuePair("ids", ids));
				// The access key travels in the form body because the status URI has no query
				// string.
				params.add(new BasicNameValuePair("access_key", ParkingApplication.getInstance().getAccessKey()));
				params.add(new BasicNameValuePair(FETCHUNITS_STATUS_UPDATES_PARAM_COMPACT, "1"));
				postQuery.setEntity(new UrlEncodedFormEntity(params));

				// mHttpClient is created on demand and must exist before execute is called.
				maybeCreateHttpClient();
				HttpResponse response;
				Watch w = Watch.start("Update Occupancy WebService");
				response = mHttpClient.execute(postQuery);
				w.stopAndLog();
				// The body is read before the status is checked, so it is consumed for every
				// response, including errors.
				final String responseStr = EntityUtils.toString(response
						.getEntity());
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					// All row updates commit together; if the body is not a JSON array, the
					// exception skips setTransactionSuccessful and endTransaction rolls the
					// transaction back.
					SQLiteDatabase db = dbHelper.getWritableDatabase();
					try {
						db.beginTransaction();
						final Date updateDate = new GregorianCalendar()
								.getTime();
						JSONArray units = new JSONArray(responseStr);

						// One ContentValues is reused and cleared for each unit so keys from the
						// previous unit never leak into the next update.
						ContentValues reusedContentValues = new ContentValues();
						for (int i = 0; i < units.length(); i++) {
							try {
								JSONObject jsonUnit = units.getJSONObject(i);
								// The wrapper is removed here as well because the id for the WHERE
								// clause is read from the inner object below.
								if (jsonUnit.has("parking_unit")) {
									jsonUnit = jsonUnit
											.getJSONObject("parking_unit"); 
								}
								reusedContentValues.clear();
								fillValuesFromJson(reusedContentValues,
										jsonUnit, updateDate);
								// Only existing rows are changed; a unit missing from the table is
								// not inserted, and the affected-row count is not checked.
								db.update("ZPARKINGUNIT",
										reusedContentValues,
										"_id=?", new String[] { Long.toString(jsonUnit.getLong("id")) });
							} catch (JSONException e) {
								MyLog.e("Parse error for Parking unit json: "
										+ units.opt(i), e);
							}
						}
						db.setTransactionSuccessful();
					} catch (ParseException e) {
						result = 0;
						MyLog.e(e.getLocalizedMessage(), e);
					} catch (JSONException e) {
						result = 0;
						MyLog.e(e.getLocalizedMessage(), e);
					} finally {
						db.endTransaction();
					}

				} else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
					MyLog.e("Authentication exception in fetching units list");
					result = 0;
				} else {
					MyLog.e("Server error in fetching units list, response was:\n "
							+ response.getStatusLine());
					result = 0;
				}

			} catch (IOException e) {
				result = 0;
				MyLog.e(e.getLocalizedMessage(), e);
			}
		}

		return result;
	}

	/**
	 * Downloads all promotions for the current locale language and converts each to an
	 * AdvertismentInfo. A literal "null" body yields an empty list; 401 throws
	 * AuthenticationException and any other non-200 status throws IOException with the status
	 * line.
	 */
	protected List<AdvertismentInfo> fetchAdvertisments()
			throws AuthenticationException, JSONException, ParseException,
			IOException {

		String serverUrl = ParkingApplication.getInstance().getServerUrl() + String.format(getAdvertismentUri(), ParkingApplication.getInstance().getAccessKey(), Util.getLocale(getContext()).getLanguage());

		MyLog.v("Fetching Advertisment from: " + serverUrl);
		HttpGet getQuery = prepareHttpGet(serverUrl);

		maybeCreateHttpClient();
		HttpResponse response;
		response = mHttpClient.execute(getQuery);
		final String responseStr = EntityUtils.toString(response.getEntity());

		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			List<AdvertismentInfo> result = new ArrayList<AdvertismentInfo>();
			if ("null".equalsIgnoreCase(responseStr)) {
				// Collections.emptyList is immutable, so callers must not add to the returned list
				// in this case.
				result = Collections.emptyList();
			} else {
				JSONArray advertisments = new JSONArray(responseStr);
				
				for (int i = 0; i < advertisments.length(); i++) {
					JSONObject jsonAdvertisment = advertisments.getJSONObject(i);
					AdvertismentInfo advi =  advertismentJsonToPojo(jsonAdvertisment);
					// Entries without a positive id come back as null from advertismentJsonToPojo
					// and are left out.
					if(advi != null) {
						result.add(advi);
					}
				}
			}
			return result;
		} else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
			MyLog.e("Authentication exception in fetching remote Advertisment");
			throw new AuthenticationException();
		} else {
			MyLog.e("Server error in fetching remote Advertisment: "
					+ response.getStatusLine());
			throw new IOException(response.getStatusLine().toString());
		}
	}

	/**
	 * Fetches one unit by id and builds the ParkingUnit from a ContentValues row filled by
	 * fillValuesFromJson, so the derived occupancy levels of parkingUnitJsonToPojo are not applied
	 * on this path. The full response is logged before the status is checked.
	 */
	@Override
	protected ParkingUnit fetchParkingUnitDetails(long id)
			throws AuthenticationException, JSONException, ParseException,
			IOException {

		String serverUrl = ParkingApplication.getInstance().getServerUrl() + String.format(getUnitUpdateUri(), id, ParkingApplication.getInstance().getAccessKey(), Util.getLocale(getContext()).getLanguage());

		MyLog.v("Fetching details from: " + serverUrl);
		HttpGet getQuery = prepareHttpGet(serverUrl);

		maybeCreateHttpClient();
		HttpResponse response;
		Watch w = Watch.start("Fetch unit detais WebService");
		response = mHttpClient.execute(getQuery);
		w.stopAndLog();
		final String responseStr = EntityUtils.toString(response.getEntity());
		MyLog.d(responseStr);
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			JSONObject jsonUnit = new JSONObject(responseStr);
			ContentValues cv = new ContentValues();
			fillValuesFromJson(cv, jsonUnit, new GregorianCalendar().getTime());
			return new ParkingUnit(cv);
		} else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
			MyLog.e("Authentication exception in fetching units list");
			// The message carries the URL and the configured username to help trace failed
			// credentials.
			throw new AuthenticationException("Authorization failed for "
					+ serverUrl
					+ ", user="
					+ mContext.getString(R.string.value_username));
		} else {
			MyLog.e("Server error in fetching units list, response was:\n "
					+ response.getStatusLine());
			throw new IOException("Couldn't reach url:" + serverUrl);
		}
	}

	/**
	 * Replaces the stored promotions with the server's current set inside one transaction: each
	 * entry is updated by updateAdvertismentInfo and inserted when no row changed, then rows
	 * stamped before this run are deleted. Any fetch or parse failure rolls back all inserts and
	 * deletes and returns 0; success and offline both return -1.
	 */
	@Override
	protected int updateAdvertismentInfos(Long unitId) {
		int result = -1;
		if (Util.isConnected(mContext)) {
			try {
				// The transaction starts before the network call, so the download also runs while
				// it is open.
				dbHelper.getWritableDatabase().beginTransaction();
				List<AdvertismentInfo> advertismentInfos = fetchAdvertisments();
				// One timestamp is shared by every entry so the delete below can tell this run's
				// rows from older ones.
				final Date updateDate = new GregorianCalendar().getTime();
				for (AdvertismentInfo advertismentInfo : advertismentInfos) {
					advertismentInfo.setUpdateDate(updateDate);
					int affectedRows = updateAdvertismentInfo(advertismentInfo);
					if (affectedRows == 0) {
						dbHelper.getWritableDatabase().insert(
								"ADVERTISMENT", null,
								advertismentInfo.Gen_getValues());
					}
				}
				// Removes promotions missing from this response; the string comparison matches
				// time order only if DATETIME_FORMAT sorts chronologically as text.
				int deleted = dbHelper.getWritableDatabase().delete(
						"ADVERTISMENT",
						"UPDATE_DATE < ?",
						new String[] { AdvertismentInfo.DATETIME_FORMAT
								.format(updateDate) });
				MyLog.d("Deleted " + deleted
						+ " advertisments from the database");
				dbHelper.getWritableDatabase().setTransactionSuccessful();
			} catch (IOException e) {
				result = 0;
				MyLog.e(e.getLocalizedMessage(), e);
			} catch (AuthenticationException e) {
				result = 0;
				MyLog.e(e.getLocalizedMessage(), e);
			} catch (ParseException e) {
				result = 0;
				MyLog.e(e.getLocalizedMessage(), e);
			} catch (JSONException e) {
				result = 0;
				MyLog.e(e.getLocalizedMessage(), e);
			} finally {
				// Runs on every path, so without setTransactionSuccessful the changes are
				// discarded.
				dbHelper.getWritableDatabase().endTransaction();
			}
		}
		return result;
	}

	/**
	 * Posts the device details to the register endpoint, using the user's default language as
	 * locale. A 200, 201 or 202 reply marks the device as registered on the server through
	 * GCMRegistrar and returns -1; every other outcome, including no connection, returns 0.
	 */
	@Override
	protected int registerDevice(UserData userdata) {
		int result = -1;
		if (Util.isConnected(mContext)) {
			String serverUrl = ParkingApplication.getInstance().getServerUrl() + String.format(getDeviceRegistrationUri(), ParkingApplication.getInstance().getAccessKey(), userdata.getDefaultLanguage().getLanguage());
			MyLog.d("Sending device registration to: " + serverUrl);
			try {

				HttpPost postQuery = prepareHttpPost(serverUrl);
				List<NameValuePair> params = new ArrayList<NameValuePair>(3);
				// The login name is sent only when it is not empty, so anonymous devices can
				// register.
				if (!TextUtils.isEmpty(userdata.getLoginName())) {
					params.add(new BasicNameValuePair("user[login_name]", userdata.getLoginName()));
				}
				params.add(new BasicNameValuePair("device_id", userdata.getDeviceId()));
				params.add(new BasicNameValuePair("device_info", userdata.getDeviceInfo()));
				params.add(new BasicNameValuePair("app_version", userdata.getAppVersion()));
				params.add(new BasicNameValuePair("os_version", userdata.getOsVersion()));
				params.add(new BasicNameValuePair("device_type", "android"));
				postQuery.setEntity(new UrlEncodedFormEntity(params));

				maybeCreateHttpClient();
				HttpResponse response;
				Watch w = Watch.start("Register device");
				response = mHttpClient.execute(postQuery);
				w.stopAndLog();
				final String responseStr = EntityUtils
						.toString(response.getEntity());
				MyLog.d("Response:" + responseStr);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK
						|| response.getStatusLine().getStatusCode() == HttpStatus.SC_CREATED
						|| response.getStatusLine().getStatusCode() == HttpStatus.SC_ACCEPTED) {
					GCMRegistrar.setRegisteredOnServer(mContext.getApplicationContext(), true);
				} else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_UNPROCESSABLE_ENTITY) {
					result = 0;
					// Collect the validation messages per field
					JSONObject errors = new JSONObject(responseStr);
					for (Iterator<String> iter = errors.keys(); iter.hasNext();) {
						String key = iter.next();
						if (errors.optJSONArray(key) != null) {
							JSONArray messages = errors.optJSONArray(key);
							StringBuilder combinedMessage = new StringBuilder();
							for (int i = 0; i < messages.length(); i++) {
								if (i > 0) {
									combinedMessage.append(", ");
								}
								combinedMessage.append(messages.optString(i));
							}
							userdata.setError(key, combinedMessage.toString());
						} else {
							userdata.setError(key, errors.optString(key));
						}
					}
				} else {
					result = 0;
				}

			} catch (UnsupportedEncodingException e) {
				result = 0;
				MyLog.e(e.getLocalizedMessage(), e);
			} catch (IOException e) {
				result = 0;
				MyLog.e(e.getLocalizedMessage(), e);
			} catch (JSONException e) {
				result = 0;
				MyLog.e(e.getLocalizedMessage(), e);
			}
		} else {
			result = 0;
		}
		return result;
	}
	
	/**
	 * Mirrors registerDevice against the unregister endpoint, sending only the optional login
	 * name, the device id and the type. On 200, 201 or 202 it clears the GCMRegistrar
	 * registered-on-server flag, and 422 errors are copied onto userdata in the same way.
	 */
	@Override
	protected int unregisterDevice(UserData userdata) {
		int result = -1;
		if (Util.isConnected(mContext)) {
			String serverUrl = ParkingApplication.getInstance().getServerUrl() + String.format(getDeviceUnregistrationUri(), ParkingApplication.getInstance().getAccessKey(), userdata.getDefaultLanguage().getLanguage());
			MyLog.d("Sending device unregistration to: " + serverUrl);
			try {

				HttpPost postQuery = prepareHttpPost(serverUrl);
				List<NameValuePair> params = new ArrayList<NameValuePair>(3);
				if (!TextUtils.isEmpty(userdata.getLoginName())) {
					params.add(new BasicNameValuePair("user[login_name]", userdata.getLoginName()));
				}
				params.add(new BasicNameValuePair("device_id", userdata.getDeviceId()));
				params.add(new BasicNameValuePair("device_type", "android"));
				postQuery.setEntity(new UrlEncodedFormEntity(params));

				maybeCreateHttpClient();
				HttpResponse response;
				Watch w = Watch.start("unregister device");
				response = mHttpClient.execute(postQuery);
				w.stopAndLog();
				final String responseStr = EntityUtils
						.toString(response.getEntity());
				MyLog.d("Response:" + responseStr);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK
						|| response.getStatusLine().getStatusCode() == HttpStatus.SC_CREATED
						|| response.getStatusLine().getStatusCode() == HttpStatus.SC_ACCEPTED) {
					GCMRegistrar.setRegisteredOnServer(mContext.getApplicationContext(), false);
				} else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_UNPROCESSABLE_ENTITY) {
					result = 0;
					// Collect the validation messages per field
					JSONObject errors = new JSONObject(responseStr);
					for (Iterator<String> iter = errors.keys(); iter.hasNext();) {
						String key = iter.next();
						if (errors.optJSONArray(key) != null) {
							JSONArray messages = errors.optJSONArray(key);
							StringBuilder combinedMessage = new StringBuilder();
							for (int i = 0; i < messages.length(); i++) {
								if (i > 0) {
									combinedMessage.append(", ");
								}
								combinedMessage.append(messages.optString(i));
							}
							userdata.setError(key, combinedMessage.toString());
						} else {
							userdata.setError(key, errors.optString(key));
						}
					}
				} else {
					result = 0;
				}

			} catch (UnsupportedEncodingException e) {
				result = 0;
				MyLog.e(e.getLocalizedMessage(), e);
			} catch (IOException e) {
				result = 0;
				MyLog.e(e.getLocalizedMessage(), e);
			} catch (JSONException e) {
				result = 0;
				MyLog.e(e.getLocalizedMessage(), e);
			}
		} else {
			result = 0;
		}
		return result;
	}

}
