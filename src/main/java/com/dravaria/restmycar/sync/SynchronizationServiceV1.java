/*
 * Talks to version 1 of the parking REST service and mirrors its parking units into the local
 * ZPARKINGUNIT table, plus it posts user registrations. Each network method first checks
 * connectivity, builds a request through prepareHttpGet or prepareHttpPost, calls
 * maybeCreateHttpClient before using the shared mHttpClient, and reads the body before branching
 * on the status code. Unit JSON is turned into table columns by fillValuesFromJson, which the full
 * and occupancy syncs share, and every written row is stamped with the sync time so that a full
 * sync can later delete rows the server no longer returned. The int methods return -1 when nothing
 * set them to 0, and 0 on handled failures.
 */
package com.dravaria.restmycar.sync;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dravaria.restmycar.ParkingApplication;
import com.dravaria.restmycar.R;
import com.dravaria.restmycar.Util;
import com.dravaria.restmycar.data.ParkingUnit;
import com.dravaria.restmycar.data.UserData;
import com.dravaria.restmycar.util.MyLog;
import com.dravaria.restmycar.util.Watch;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthenticationException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service implementation of version 1 of the REST service
 * 
 */
public class SynchronizationServiceV1 extends SynchronizationServiceV0 {


	
    /**
     * Form field sent with value "1" in the occupancy request.
     */
    private static final String FETCHUNITS_STATUS_UPDATES_PARAM_OCCUPANCY = "occupancy";
    
    /**
     * Form field names for the occupancy POST; the access key name is also reused by registerUser.
     */
    protected static final String FETCHUNITS_STATUS_UPDATES_PARAM_ACCESS_KEY = "access_key";
    protected static final String FETCHUNITS_STATUS_UPDATES_PARAM_IDS = "ids";
    
    private static final String POST_REGISTER_URI = "/services/v1/users/register";	
    private static final String POST_UNREGISTER_URI = "/services/v1/users/unregister";
    
	/**
	 * Value of the device_type field in the registration form.
	 */
	protected static final String DEVICE_TYPE_ANDROID = "android";
    
    public SynchronizationServiceV1(Context context) {
        super(context);
    }
    
    /**
     * The %s placeholders are filled by String.format in this order: access key, then locale
     * language.
     */
    private static final String FETCH_UNITS_UPDATES_URI = "/services/v1/parking_units?access_key=%s&locale=%s";
    /**
     * Filled with the unit id (%d) first, then access key and language.
     */
    private static final String FETCH_UNIT_UPDATES_URI = "/services/v1/parking_units/%d?access_key=%s&locale=%s";
    /**
     * No query string here, because ids and access key go in the form-encoded POST body instead.
     */
    private static final String FETCH_UNITS_STATUS_UPDATES_URI = "/services/v1/parking_units.json";
    private static final String POST_REGISTRATION_URI = "/services/v1/users?access_key=%s&locale=%s";
    private static final String FETCH_ADVERTISMENT_URI = "/services/v1/promotions/getPromo.json?access_key=%s&locale=%s";
    private static final String FETCH_ADVERTISMENT_UNIT_URI = "/services/v1/promotions/getPromo.json?access_key=%s&pu_id=%s&locale=%s";
    
    
    /**
     * These getters are protected and overridable, so a subclass can return other paths while
     * reusing the request and parsing code that formats them.
     */
    protected String getUnitsUpdateUri() {
    	return FETCH_UNITS_UPDATES_URI;
    }
    
    protected String getUnitUpdateUri() {
    	return FETCH_UNIT_UPDATES_URI;
    }
    
    protected String getUnitsStatusUpdateUri() {
    	return FETCH_UNITS_STATUS_UPDATES_URI;
	}
    protected String getUserRegistrationUri() {
    	return POST_REGISTRATION_URI;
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
     * Posts the id list and rewrites matching local rows from the returned array. Only existing
     * rows are updated; ids the table lacks are not inserted. Result stays -1 on success and also
     * when offline, since there is no else branch for the connection check; it becomes 0 on a
     * non-200 status, IO failure, or a response that is not a JSON array.
     */
    @Override
    protected int updateParkingUnitOccupancy(List<Long> unitIds){
		int result = -1;
        if (Util.isConnected(mContext)) {
            MyLog.v("Syncing units for capacity updates "+unitIds);
            try {
            	// For ids 4, 17 Arrays.toString gives "[4, 17]", and after the space removal below
            	// the field is "[4,17]"; an empty list sends "[]".
            	String idString = Arrays.toString(unitIds.toArray(new Long[0]));
            	// Remove white space from the id list
            	idString = idString.replace(" ", "");
                String url = ParkingApplication.getInstance().getServerUrl() + getUnitsStatusUpdateUri(); 
                MyLog.d("Fetching details from: "+url);

                // Only the accept header is set on POSTs; UrlEncodedFormEntity supplies the form
                // content type itself.
                HttpPost post = prepareHttpPost(url);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                nameValuePairs.add(new BasicNameValuePair(FETCHUNITS_STATUS_UPDATES_PARAM_IDS, idString));
                nameValuePairs.add(new BasicNameValuePair(FETCHUNITS_STATUS_UPDATES_PARAM_ACCESS_KEY,ParkingApplication.getInstance().getAccessKey()));
                nameValuePairs.add(new BasicNameValuePair(FETCHUNITS_STATUS_UPDATES_PARAM_OCCUPANCY,"1"));
                post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                
                // Must run before execute, because mHttpClient is created lazily by the
                // superclass.
                maybeCreateHttpClient();
                Watch w = Watch.start("Update Occupancy WebService");
                HttpResponse resp = mHttpClient.execute(post);
                w.stopAndLog();
                // The body is read before the status check so it is available to the 200 branch
                // and the stream is consumed on every path.
                String response = EntityUtils.toString(resp.getEntity());

                if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    SQLiteDatabase database = dbHelper.getWritableDatabase();
                    try {
                        // Everything from here to endTransaction is one transaction; if
                        // setTransactionSuccessful is not reached, Android rolls all updates back.
                        database.beginTransaction();

                        
                        ContentValues values = new ContentValues();
                        Date now = new GregorianCalendar().getTime();

                        // A body that is not a JSON array throws here, skips every update and
                        // lands in the outer JSONException catch with result 0.
                        JSONArray units = new JSONArray(response);
                        for (int i = 0; i < units.length(); i++) {
                            try {
                                JSONObject json = units.getJSONObject(i);
                                // Units may be wrapped in a parking_unit object
								if (json.has("parking_unit")) {
									json = json.getJSONObject("parking_unit");
								}
                                
                                values.clear();
                                fillValuesFromJson(values, json, now);
                               
								// The id is read from the unwrapped object, so a wrapped element
								// is matched by its inner "id"; an element without "id" throws and
								// is skipped by the per-item catch.
								database.update(
										"ZPARKINGUNIT",
										values, "_id=?",
										new String[] { Long.toString(json
												.getLong("id")) });

                            } catch (JSONException e) {
                                MyLog.e("Parse error for Parking unit json: "+units.opt(i), e);
                            }

                        }
                        // Reached even when some elements failed to parse, so the good rows are
                        // kept.
                        database.setTransactionSuccessful();
                    } catch (org.apache.http.ParseException e) {
                        result = 0;
                        MyLog.e(e.getLocalizedMessage(), e);
                    } catch (JSONException e) {
                        result = 0;
                        MyLog.e(e.getLocalizedMessage(), e);
                    } finally {
                        database.endTransaction();
                    }

                } else if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
                    result = 0;
                    MyLog.e("Authentication exception in fetching units list");
                } else {
                    result = 0;
                    MyLog.e("Server error in fetching units list, response was:\n "+String.valueOf( resp.getStatusLine()));
                }
            } catch (IOException e) {
                result = 0;
                MyLog.e(e.getLocalizedMessage(), e);
            }

        }
        return result;

    }
    
    
    
    
    /**
     * Fetches one unit, merges it with the stored one if present, and saves it. Returns the saved
     * unit, or null when offline or when fetching throws an IO, auth, parse or JSON error.
     */
    @Override
    protected ParkingUnit updateParkingUnit(long id) {
        if (Util.isConnected(mContext)) {
            MyLog.v("Syncing unit for details "+id);
            try {
                // Throws AuthenticationException on 401 and IOException on other non-200 codes,
                // both handled below.
                ParkingUnit unit = fetchParkingUnitDetails(id);

                Date now = new GregorianCalendar().getTime();

                // Looked up by the id the server returned, not the requested id.
                ParkingUnit orig = getParkingUnit(unit.getId());
                if (orig != null) {
                    unit.copyInternalValues(orig);
                    unit.setLastFetchDetails(now);
                    unit.setLastFetchCapacity(now);

                    updateParkingUnit(unit);
                    return unit;
                } else {
                    // New units get the same two fetch timestamps as updated ones, then are
                    // inserted instead of updated.
                    unit.setLastFetchDetails(now);
                    unit.setLastFetchCapacity(now);

                    createParkingUnit(unit);
                    return unit;
                }

            } catch (IOException e) {
                MyLog.e(e.getLocalizedMessage(), e);
            } catch (AuthenticationException e) {
                MyLog.e(e.getLocalizedMessage(), e);
            } catch (org.apache.http.ParseException e) {
                MyLog.e(e.getLocalizedMessage(), e);
            } catch (JSONException e) {
                MyLog.e(e.getLocalizedMessage(), e);
            }
        }
        return null;
    }
    
    /**
     * Downloads the full unit list, upserts each unit, commits in batches, and, if every element
     * parsed, deletes rows that were not touched in this run. Returns 0 offline, on a non-200
     * status, IO failure, or an unparseable array, otherwise -1; notification(null) runs on every
     * path.
     */
    @Override
    protected int updateParkingUnits() {
        int result = -1;
        if (Util.isConnected(mContext)) {
        	try {
                MyLog.v("Syncing all parking units");
                // The access key and device locale language fill the template; the log line below
                // prints the unformatted template, so the key is not written to the log.
                String url = ParkingApplication.getInstance().getServerUrl() +String.format(getUnitsUpdateUri(),ParkingApplication.getInstance().getAccessKey(),Util.getLocale(getContext()).getLanguage()); 
                MyLog.v("Fetching list from: "+ParkingApplication.getInstance().getServerUrl() + getUnitsUpdateUri());

                HttpGet get = prepareHttpGet(url);
                
                maybeCreateHttpClient();
                Watch w = Watch.start("Fetch all units WebService");
                HttpResponse resp = mHttpClient.execute(get);
                w.stopAndLog();
                String response = EntityUtils.toString(resp.getEntity());

                if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    SQLiteDatabase database = null;
                    try {
                        database = dbHelper.getWritableDatabase();
                        database.beginTransaction();

                        
                        ContentValues values = new ContentValues();
                        Date now = new GregorianCalendar().getTime();

                        JSONArray units = new JSONArray(response);
                        boolean hasErrors = false;
                        for (int i = 0, count = units.length();i<count; i++) {
                            try {
                                JSONObject json = units.getJSONObject(i);
                                
                                values.clear();
                                fillValuesFromJson(values, json, now);
                               
                                // A unit without an id cannot be matched or upserted, so it is
                                // logged and skipped.
                                if (values.getAsLong("_id") != null) {
                                	
                                	// Update-then-insert acts as an upsert keyed on _id: zero
                                	// affected rows means the unit is new.
                                	long cnt = database.update(
                                			"ZPARKINGUNIT",
                                			values, "_id=?",
                                			new String[] { values.getAsString("_id") });
                                	
                                	// Try to insert if update failed
                                	if (cnt == 0) {
                                		database.insert(
                                        		"ZPARKINGUNIT",
                                        		null,
                                        		values);
                                	}
                                } else {
                                	MyLog.w("Found parking unit without id, skipping it:"+values);
                                }
                                
                            } catch (JSONException e) {
                                hasErrors = true;
                                MyLog.e("Parse error for Parking unit json: "+units.opt(i), e);
                            }

                            // Commit in batches and pause briefly before starting the next transaction
                            if (i!=0 && (i % 500 == 0)) {
                            	database.setTransactionSuccessful();
                                database.endTransaction();
                                try {
									// The sleep runs between transactions, with no transaction
									// held open. With 1200 units commits happen after i=500 and
									// i=1000, so indices 0–500 form the first batch and 1001–1199
									// stay in the final transaction.
									Thread.sleep(100);
								} catch (InterruptedException e) {
									MyLog.w(e);
								}
                                database.beginTransaction();
                            }

                        }
                        
                        MyLog.d("Fetched "+units.length()+" units and inserted into databse ");
                        
                        // Every row written above has ZUPDATED_AT set to the formatted now, so
                        // rows sorting before it were not in this response. A single parse error
                        // means the response may be incomplete, so no delete runs.
                        if (!hasErrors) {
	                        // Only this final transaction is rolled back if it fails; batches
	                        // committed earlier stay in the table.
	                        int cnt = database.delete("ZPARKINGUNIT", "ZUPDATED_AT <?", new String[]{ ParkingUnit.DATETIME_FORMAT.format(now)});
							MyLog.d("Deleted "+cnt+" units from the database");
                        } else {
                        	MyLog.d("Errors during import, no rows will be deleted from the database");
                        }

                        database.setTransactionSuccessful();
                        
                    } catch (org.apache.http.ParseException e) {
                        result = 0;
                        MyLog.e(e.getLocalizedMessage(), e);
                    } catch (JSONException e) {
                        result = 0;
                        MyLog.e(e.getLocalizedMessage(), e);
                    } finally {
                        dbHelper.getWritableDatabase().endTransaction();
                    }

                } else if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
                    result = 0;
                    MyLog.e("Authentication exception in fetching remote contacts");
                } else {
                    result = 0;
                    MyLog.e("Server error in fetching remote contacts: "+String.valueOf( resp.getStatusLine()));
                }
            } catch (IOException e) {
                result = 0;

                MyLog.e(e.getLocalizedMessage(), e);
            }

        } else {
            result = 0;
        }
        
        // Called whether the sync succeeded, failed or was skipped offline.
        notification(null);
        
        return result;
    }
    
    /**
     * Maps one unit object, optionally wrapped in "parking_unit", onto ZPARKINGUNIT columns.
     * Fields that are missing or JSON null are not put, so an update leaves those columns
     * unchanged. Always sets ZUPDATED_AT to now, which the full sync relies on to find stale rows.
     * Throws JSONException when a present value has the wrong type.
     */
    protected void fillValuesFromJson(ContentValues values, JSONObject json, Date now)
			throws JSONException {
		if (json.has("parking_unit")) {
			json = json.getJSONObject("parking_unit");
		}

		if (!json.isNull("id")) {
			values.put("_id", json.getLong("id"));
		}
		if (!json.isNull("name")) {
			values.put("ZNAME", json.getString("name").trim());
		}
		if (!json.isNull("city")) {
			values.put("ZCITY", json.getString("city").trim());
		}
		if (!json.isNull("country")) {
			values.put("ZCOUNTRY", json.getString("country"));
		}
		if (!json.isNull("latitude")) {
			values.put("ZLATITUDE", json.getDouble("latitude"));
		}
		if (!json.isNull("longitude")) {
			values.put("ZLONGITUDE", json.getDouble("longitude"));
		}

		// Stays true when the timestamp is absent or fails to parse, so live capacity is trusted
		// unless a known timestamp is too old.
		boolean isCapacityUpToDate = true;
		if (!json.isNull("capacity_actual_updated_at")) {
			Date date = Util.parseISO8601Date(json.getString("capacity_actual_updated_at"));
			isCapacityUpToDate = isCapacityUpToDate(date,mContext);
			if (date != null) {
				values.put("ZCAPACITY_ACTUAL_UPDATED_AT", ParkingUnit.DATETIME_FORMAT.format(date));
			}
		} else {
			// Without a server timestamp the capacity is treated as fetched now.
			values.put("ZCAPACITY_ACTUAL_UPDATED_AT", ParkingUnit.DATETIME_FORMAT.format(now));
		}
		// Only touched when the key is present. A JSON null or stale value stores -1; for example
		// a timestamp older than the configured validity stores -1 even if capacity_actual is 12.
		if (json.has("capacity_actual")) {
			if (!json.isNull("capacity_actual") && isCapacityUpToDate) {
				values.put("ZCAPACITY_ACTUAL",
						json.getInt("capacity_actual"));
			} else {
				values.put("ZCAPACITY_ACTUAL", -1);
			}
		}
		if (!json.isNull("capacity_total")) {
			values.put("ZCAPACITY_TOTAL",
					json.getInt("capacity_total"));
		}
		if (!json.isNull("capacity_truck")) {
			values.put("ZCAPACITY_TRUCK",
					json.getInt("capacity_truck"));
		}

		// Like capacity_actual, a null or stale occupancy is stored as SQL NULL instead of the
		// server value.
		if (json.has("occupancy")) {
			if (!json.isNull("occupancy") && isCapacityUpToDate) {
				values.put("ZOCCUPANCY", json.getString("occupancy"));
			} else {
				values.put("ZOCCUPANCY", (String) null);
			}

			// Util.toTime(now) divided by 1000, recorded only when the response carried an
			// occupancy key.
			values.put("ZLASTOCCUPANCYFETCHDATEINSECONDS",
					Util.toTime(now) / 1000L);
		}
		if (json.has("status")) {
			values.put("ZSTATUS", json.getString("status"));
		}

		if (!json.isNull("email")) {
			values.put("ZEMAIL", json.getString("email"));
		}
		if (!json.isNull("mls_address_comments_txt")) {
			values.put("ZMLS_ADDRESS_COMMENTS_TXT",
					json.getString("mls_address_comments_txt"));
		}
		if (!json.isNull("description")) {
			values.put("ZMLS_DESCRIPTION",
					json.getString("description"));
		}
		if (!json.isNull("opening_times")) {
			values.put("ZMLS_OPENING_TIMES_TXT",
					json.getString("opening_times"));
		}
		if (!json.isNull("rates")) {
			values.put("ZMLS_RATES_TXT", json.getString("rates"));
		}
		if (!json.isNull("restrictions")) {
			values.put("ZMLS_RESTRICTIONS_TXT",
					json.getString("restrictions"));
		}

		if (!json.isNull("phone")) {
			values.put("ZPHONE", json.getString("phone"));
		}
		if (!json.isNull("street1")) {
			values.put("ZSTREET1", json.getString("street1"));
		}
		if (!json.isNull("url_long_term_parking")) {
			values.put("ZURL_LONG_TERM_PARKING",
					json.getString("url_long_term_parking"));
		}
		if (!json.isNull("url_prebooking")) {
			values.put("ZURL_PREBOOKING",
					json.getString("url_prebooking"));
		}
		if (!json.isNull("website")) {
			values.put("ZWEBSITE", json.getString("website"));
		}
		if (!json.isNull("zip")) {
			values.put("ZZIP", json.getString("zip"));
		}
		if (!json.isNull("country")) {
			values.put("ZCOUNTRY", json.getString("country"));
		}
		if (!json.isNull("image_url")) {
			values.put("ZIMAGE_URL", json.getString("image_url"));
		}
		// Set last and unconditionally, so every row written through this method carries the sync
		// timestamp.
		values.put("ZUPDATED_AT", ParkingUnit.DATETIME_FORMAT.format(now));

	}
    
    /**
     * Builds a GET that asks for and declares JSON.
     */
    @Override
    protected HttpGet prepareHttpGet(String url) {
    	HttpGet get = new HttpGet(url);
        get.setHeader("accept", "application/json");
        get.setHeader("Content-Type", "application/json");
		return get;
    }
    
    /**
     * Builds a POST that asks for a JSON response; callers attach their own entity.
     */
    @Override
    protected HttpPost prepareHttpPost(String url) {
    	HttpPost post = new HttpPost(url);
        post.setHeader("accept", "application/json");
		return post;
    }
    
    
    
    /**
     * Fetches one unit and converts it with parkingUnitJsonToPojo. Unlike the int methods, it
     * reports failure by throwing: AuthenticationException on 401, IOException on any other
     * non-200, and JSONException or ParseException on a bad body.
     */
    protected ParkingUnit fetchParkingUnitDetails(long id) throws
            org.apache.http.auth.AuthenticationException, JSONException, org.apache.http.ParseException, IOException {
        String url = ParkingApplication.getInstance().getServerUrl() +String.format(getUnitUpdateUri(),id,ParkingApplication.getInstance().getAccessKey(),Util.getLocale(getContext()).getLanguage()); 

        // Logs the template, not the formatted URL, so the access key stays out of the log.
        MyLog.v("Fetching details from: "+ParkingApplication.getInstance().getServerUrl() + getUnitUpdateUri());

        HttpGet get =  prepareHttpGet(url);
        
        maybeCreateHttpClient();
        Watch w = Watch.start("Fetch unit detais WebService");
        HttpResponse resp = mHttpClient.execute(get);
        w.stopAndLog();
        String response = EntityUtils.toString(resp.getEntity());
        MyLog.d(response);

        // Only 200 counts as success here; other 2xx codes fall into the IOException branch.
        if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            JSONObject jsonUnit = new JSONObject(response);
            return parkingUnitJsonToPojo(jsonUnit);
        } else if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
            MyLog.e("Authentication exception in fetching units list");
            throw new org.apache.http.auth.AuthenticationException();
        } else {
            MyLog.e("Server error in fetching units list, response was:\n "+String.valueOf( resp.getStatusLine()));
            throw new IOException();
        }
    }
    
    /**
     * Returns true for a null date, otherwise true only when the date is not older than the
     * R.integer.value_app_fetch_capacity_validity_duration resource, as judged by
     * Util.isOlderThan.
     */
    public static boolean isCapacityUpToDate(Date date, Context context) {
    	if (date != null) {
			int dataDuration = context.getResources().getInteger(R.integer.value_app_fetch_capacity_validity_duration);
			if (date != null ) {
				return !Util.isOlderThan(date, dataDuration);
			}
		}
		return true;
	}

	/**
	 * Posts the user form and returns -1 on 200, 201 or 202, otherwise 0. When offline it returns
	 * 0 without sending. On 422 it copies the server's field errors into userdata through setError
	 * before returning.
	 */
	@Override
	protected int registerUser(UserData userdata) {
		int result = -1;
        if (Util.isConnected(mContext)) {
        	// Uses the user's chosen default language, not the device locale used by the unit
        	// syncs.
        	String url = ParkingApplication.getInstance().getServerUrl() +String.format(getUserRegistrationUri(),ParkingApplication.getInstance().getAccessKey(),userdata.getDefaultLanguage().getLanguage()); 
        	MyLog.d("Sending user registration to: "+ParkingApplication.getInstance().getServerUrl() + getUserRegistrationUri());

        	try {
        		HttpPost post = prepareHttpPost(url);
        		
        		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

        		nameValuePairs.add(new BasicNameValuePair("user[login_name]", userdata.getLoginName()));
        		nameValuePairs.add(new BasicNameValuePair("user[firstname]", userdata.getFirstName()));
        		nameValuePairs.add(new BasicNameValuePair("user[surname]", userdata.getSurName()));
        		nameValuePairs.add(new BasicNameValuePair("user[email]", userdata.getEmail()));
        		nameValuePairs.add(new BasicNameValuePair("user[password]", userdata.getPassword()));
        		nameValuePairs.add(new BasicNameValuePair("user[password_confirmation]", userdata.getPasswordConfirmation()));
        		nameValuePairs.add(new BasicNameValuePair("user[accepted_agb]", userdata.isAcceptTOS() ? "1" : "0"));
        		nameValuePairs.add(new BasicNameValuePair("user[accepted_data_handling]", userdata.isAcceptDataPrivacy() ? "1" : "0"));
        		nameValuePairs.add(new BasicNameValuePair("user[default_lang]", userdata.getDefaultLanguage().getLanguage()));
        		
        		nameValuePairs.add(new BasicNameValuePair("device_id", userdata.getDeviceId()));
        		nameValuePairs.add(new BasicNameValuePair("device_info", userdata.getDeviceInfo()));
        		nameValuePairs.add(new BasicNameValuePair("app_version", userdata.getAppVersion()));
        		nameValuePairs.add(new BasicNameValuePair("os_version", userdata.getOsVersion()));
        		nameValuePairs.add(new BasicNameValuePair("device_type", DEVICE_TYPE_ANDROID));
        		
        		nameValuePairs.add(new BasicNameValuePair(FETCHUNITS_STATUS_UPDATES_PARAM_ACCESS_KEY,ParkingApplication.getInstance().getAccessKey()));
        		post.setEntity(new UrlEncodedFormEntity(nameValuePairs));

        		maybeCreateHttpClient();
        		Watch w = Watch.start("Registration Details WebService");
        		HttpResponse resp = mHttpClient.execute(post);
        		w.stopAndLog();
        		String response = EntityUtils.toString(resp.getEntity());
        		MyLog.d("Response:"+response);
        		
        		// Any of the three accepted codes leaves result at -1, which callers receive as
        		// the success value.
        		if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK
        				|| resp.getStatusLine().getStatusCode() == HttpStatus.SC_CREATED
        				|| resp.getStatusLine().getStatusCode() == HttpStatus.SC_ACCEPTED) {
        			// Registration accepted, result stays unchanged
        		} else if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_UNPROCESSABLE_ENTITY) {
                    // The 422 body is expected to be a JSON object of field to message(s); a body
                    // that is not an object throws and is caught below, still returning 0.
                    result = 0;
                    JSONObject json = new JSONObject(response);

                    Iterator<String> itr = json.keys();
                    while (itr.hasNext()) {
                    	String key = itr.next();
                    	// Array values are joined with ", ": {"email":["is invalid","is taken"]}
                    	// gives setError("email", "is invalid, is taken"); a plain value is passed
                    	// as its string.
                    	if ( json.optJSONArray(key) != null) {
                    		JSONArray msgArray = json.optJSONArray(key);
                    		StringBuilder errors = new StringBuilder();

                    		for (int i = 0; i < msgArray.length(); i++) {
                    			if (i>0) {
                    				errors.append(", ");
                    			}
                    			errors.append(msgArray.optString(i));
                    		}
                    		userdata.setError(key, errors.toString());
                    	} else {
                    		userdata.setError(key, json.optString(key));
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
            // No request is sent when offline, so registration reports failure.
            result = 0;
        }
        return result;
	}

}
