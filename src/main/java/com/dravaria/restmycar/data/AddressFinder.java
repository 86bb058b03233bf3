/*
 * Builds search suggestions for typed text from three sources, and fetches geocoding results from
 * a web API. The constructor reads the bounding box of the parking units' coordinates from the
 * local database, and findAddresses passes that box to the platform Geocoder to limit address
 * matches. findAddresses appends geocoder addresses first, then matching parking units, then
 * matching cities, and stops the two database sources once MAX_RESULTS entries are collected.
 * getLocationInfo creates an HTTP client on first use, and close releases it.
 */
package com.dravaria.restmycar.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.text.TextUtils;

import com.dravaria.restmycar.ParkingApplication;
import com.dravaria.restmycar.R;
import com.dravaria.restmycar.Util;
import com.dravaria.restmycar.util.AndroidHttpClient;
import com.dravaria.restmycar.util.MyLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class to get a list of addresses / cities constrained by one string.
 */
public class AddressFinder {
	/**
	 * Cap on the combined list from findAddresses, counting all three sources together.
	 */
	private static final int MAX_RESULTS = 50;
	private Context context;
	private AndroidHttpClient client;
	private String params;
	/**
	 * Bounding box of parking-unit coordinates, loaded in the constructor. While maxLat is 0,
	 * findAddresses ignores the box.
	 */
	private double minLat = 0;
	private double minLong = 0;
	private double maxLat = 0;
	private double maxLong = 0;

	public static final String[] PROJECTION_UNIT = { "_id", "ZNAME", "ZLATITUDE", "ZLONGITUDE",
		"ZCITY", "ZCOUNTRY", "ZSTREET1", "ZZIP" };
	/**
	 * The averaged coordinates are aliased back to ZLATITUDE and ZLONGITUDE, so findAddresses can
	 * look them up by those plain column names.
	 */
	public static final String[] PROJECTION_CITY = { "_id", "ZCITY", "avg(ZLATITUDE) as ZLATITUDE", "avg(ZLONGITUDE) as ZLONGITUDE" };

	public AddressFinder(Context context) {
		this.context = context;
		params = context.getString(R.string.value_google_geocode_params);
		SQLiteDatabase db = ParkingApplication.getInstance().getDBHelper().getReadableDatabase();
		Cursor c = db.rawQuery("select min(ZLATITUDE),min(ZLONGITUDE),max(ZLATITUDE),max(ZLONGITUDE) from ZPARKINGUNIT", null);
		if (c != null) {
			if (c.moveToFirst()) {
				minLat = c.getDouble(0);
				minLong = c.getDouble(1);
				maxLat = c.getDouble(2);
				maxLong = c.getDouble(3);
			}
			c.close();
		}
	}

	public void close() {
		if (client != null) {
			client.close();
		}
	}

	private void maybeInitializeHttp() {
		if (client == null) {
			client = AndroidHttpClient.newInstance(null);
		}
	}

	/**
	 * Collects geocoder addresses, parking units and cities matching the
	 * given constraint, up to MAX_RESULTS entries.
	 * 
	 * @param constraint
	 *            part of address to search for
	 * @return list of matching search results
	 */
	public List<SearchResult> findAddresses(CharSequence constraint) {
		List<SearchResult> result = new ArrayList<SearchResult>();
		List<Address> addresses = null;

		// Geocoding starts only at two characters; for example, "B" is skipped and "Be" is sent.
		// Any geocoder exception is logged, the address list stays null, and the database sources
		// still run.
		if (!TextUtils.isEmpty(constraint) && constraint.length() > 1) {
			try {
				Geocoder coder = new Geocoder(context);
				// Uses the box only when it has height and maxLat is not the default 0. For
				// example, a single parking unit gives minLat == maxLat, so the search falls back
				// to an unbounded query. Both forms ask for at most 5 addresses.
				if (minLat != maxLat && maxLat != 0) {
					addresses = coder.getFromLocationName(constraint.toString(), 5, minLat, minLong, maxLat, maxLong);
				} else {
					addresses = coder.getFromLocationName(constraint.toString(), 5);
				}
			} catch (Exception e) {
				MyLog.w("GeoCoder could not be used", e);
			}
		}
		if (addresses != null) {
			int count = 0;
			for (Address address : addresses) {
				// Addresses have no database id, so they get ids counting down from Long.MAX_VALUE
				// (MAX_VALUE, then MAX_VALUE-1, and so on), which keeps them distinct from each
				// other.
				SearchResult mr = new SearchResult(Long.MAX_VALUE-count++, SearchResult.SearchType.Address, address.getAddressLine(0), address
						.getAddressLine(1), address.getLatitude(), address.getLongitude(), R.drawable.ic_menu_mapmode);
				result.add(mr);
			}
		}

		if (result.size() < MAX_RESULTS) {
			// Matches the text anywhere in a unit's name or city, sorted by name. The text is
			// passed as a bound argument wrapped in % wildcards.
			Cursor cur = context.getContentResolver().query(ParkingContentProvider.getUnitContentUri(context), PROJECTION_UNIT,
				"ZNAME like ? or ZCITY like ?",	new String[] { "%" + constraint + "%" , "%" + constraint + "%"}, "ZNAME");
			if (cur != null) {
				if (cur.moveToFirst()) {
					do {
						ParkingUnit pu = new ParkingUnit(cur);
						String address = Util.noNull(pu.getStreet(), ", ") + Util.noNull(pu.getZip(), " ") + Util.noNull(pu.getCity());
						SearchResult mr = new SearchResult(pu.getId(), SearchResult.SearchType.ParkingUnit, pu.getName(), address, pu.getLatitude(), pu
							.getLongitude(), R.drawable.parkinghouse);
						// The loop condition checks the cap after each add, so the list stops at
						// exactly MAX_RESULTS.
						result.add(mr);
					} while (cur.moveToNext() && result.size() < MAX_RESULTS);
				}
				cur.close();
			}
		}

		if (result.size() < MAX_RESULTS) {
			Cursor cur = context.getContentResolver().query(ParkingContentProvider.getCityContentUri(context), PROJECTION_CITY,
				"ZCITY like ?", new String[] { "%" + constraint + "%" },"ZCITY");
			if (cur != null) {
				// Column positions are looked up once, before the loop over rows.
				int idx = cur.getColumnIndex("_id");
				int idxn = cur.getColumnIndex("ZCITY");
				int idxla = cur.getColumnIndex("ZLATITUDE");
				int idxlo = cur.getColumnIndex("ZLONGITUDE");
				if (cur.moveToFirst()) {
					do {
						long id = cur.getLong(idx);
						String name = cur.getString(idxn);
						double lat = cur.getDouble(idxla);
						double lon = cur.getDouble(idxlo);
						// Cities get an empty second line because the query returns no street for
						// them.
						SearchResult mr = new SearchResult(id, SearchResult.SearchType.ParkingCity, name, "", lat, lon, R.drawable.garage);
						result.add(mr);
					} while (cur.moveToNext() && result.size() < MAX_RESULTS);
				}
				cur.close();
			}
		}

		return result;
	}

	/**
	 * Queries the Google geocode API for the given address string.
	 * 
	 * @param address
	 *            part of address to search for
	 * @return JSONObject containing geocode api address response, empty if
	 *         the response could not be parsed
	 */
	public JSONObject getLocationInfo(String address) {

		// Creates the HTTP client on the first call; later calls reuse it until close is called.
		maybeInitializeHttp();
		// The address is URL-encoded, and the extra query parameters read from resources in the
		// constructor are appended unchanged.
		HttpGet httpGet = new HttpGet("http://maps.google.com/maps/api/geocode/json?address=" + Uri.encode(address) + "&sensor=true" + params);
		StringBuilder stringBuilder = new StringBuilder();
		InputStream stream = null;
		try {

			HttpResponse response = client.execute(httpGet);
			HttpEntity entity = response.getEntity();
			stream = entity.getContent();
			// Decodes the body as UTF-8 and appends it one character at a time.
			Reader reader = new InputStreamReader(stream, "UTF-8");
			int b;
			while ((b = reader.read()) != -1) {
				stringBuilder.append((char) b);
			}
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
				}
			}
		}

		// Network errors above are ignored and leave the builder empty. Parsing "" then throws
		// JSONException, so the caller receives this empty object and has to check for the fields
		// it needs.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject = new JSONObject(stringBuilder.toString());
		} catch (JSONException e) {
			MyLog.e("Unable to query google maps api for location:" + address, e);
		}

		return jsonObject;
	}
}
