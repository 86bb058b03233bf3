package com.dravaria.restmycar.data;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.dravaria.restmycar.Util;
import com.dravaria.restmycar.fragment.MyPreferencesFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Static helpers that read and write parking units and advertisements through the app's content
 * provider, resolving each provider URI from the given Context.
 */
public class ContentHelper {

	/**
	 * Update ParkingUnit entry.
	 * 
	 * @param pu
	 *            The ParkingUnit entry to update
	 * @param c
	 *            Context used to access the content resolver
	 * @return number of updated rows
	 */
	public static int updateParkingUnit(ParkingUnit pu, Context c) {
		// Writes every value the unit produces to the row with the unit's own id; returns 0 when
		// no such row exists.
		final Uri parkingUnitUri = ContentUris.withAppendedId(ParkingContentProvider.getUnitContentUri(c), pu.getId());
		return c.getContentResolver().update(parkingUnitUri, pu.Gen_getValues(), null, null);
	}

	/**
	 * Sets the flag on the passed object as well, then writes only the ZFAVORITE column, leaving
	 * other stored fields unchanged.
	 */
	public static int markParkingUnit(ParkingUnit pu, boolean favorite, Context c) {
		pu.setFavorite(favorite);
		final Uri parkingUnitUri = ContentUris.withAppendedId(ParkingContentProvider.getUnitContentUri(c), pu.getId());
		ContentValues values = new ContentValues();
		// Stored as "1" or "0"; getFavoritesCount matches favorites with the argument "1", so both
		// must use the same form.
		values.put("ZFAVORITE", pu.isFavorite() ? "1" : "0");
		return c.getContentResolver().update(parkingUnitUri, values, null, null);
	}

	/**
	 * Add a new ParkingUnit
	 * 
	 * @param pu
	 *            ParkingUnit entry to add
	 * @param c
	 *            Context used to access the content resolver
	 * @return The URI of the added ParkingUnit
	 */
	public static Uri createParkingUnit(ParkingUnit pu, Context c) {
		return c.getContentResolver().insert(ParkingContentProvider.getUnitContentUri(c), pu.Gen_getValues());
	}

	/**
	 * appendEncodedPath does not encode, so fileName must already be URI-encoded.
	 */
	private static Uri appendName(Uri uri, String fileName) {
		return uri.buildUpon().appendEncodedPath(fileName).build();
	}

	/**
	 * Loads a parking unit item from the database by ID
	 * 
	 * @param id
	 *            ID of the parking unit to load
	 * @param c
	 *            Context used to access the content resolver
	 * @return the parking unit, or null if it does not exist
	 */
	public static ParkingUnit getParkingUnit(long id, Context c) {
		final Uri parkingUnitUri = ContentUris.withAppendedId(ParkingContentProvider.getUnitContentUri(c), id);
		Cursor cursor = c.getContentResolver().query(parkingUnitUri, null, null, null, null);
		ParkingUnit pu = null;
		// Returns null both when the query gives no cursor and when no row has this id.
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				pu = new ParkingUnit(cursor);
			}
			cursor.close();
		}
		return pu;
	}

	/**
	 * Fetch all available advertisments whose parking unit ids match the given
	 * parking unit id.
	 * 
	 * @param c
	 *            Context used to access the content resolver
	 * @param parkingUnitId
	 *            id of the parking unit to get advertisments for
	 * @return AdvertismentInfo instances of corresponding parking unit, never
	 *         null.
	 */
	public static List<AdvertismentInfo> getAdvertismentInfos(Context c, Long parkingUnitId) {
		return getAdvertismentInfos(c, parkingUnitId, null);
	}

	/**
	 * Fetch all available advertisments whose parking city names match the
	 * given city name.
	 * 
	 * @param c
	 *            Context used to access the content resolver
	 * @param parkingCityName
	 *            name of the city to get advertisments for
	 * @return AdvertismentInfo instances of corresponding city, never null.
	 */
	public static List<AdvertismentInfo> getAdvertismentInfos(Context c, String parkingCityName) {
		return getAdvertismentInfos(c, null, parkingCityName);
	}

	/**
	 * Fetch global advertisements.
	 * 
	 * @param c
	 *            Context used to access the content resolver
	 * @return global AdvertismentInfo instances, never null.
	 */
	public static List<AdvertismentInfo> getAdvertismentInfos(Context c) {
		return getAdvertismentInfos(c, null, null);
	}

	/**
	 * Fetch all available advertisments from the database with the following
	 * priority: a) parking unit ids match parkingUnitId of parameter, b)
	 * parking city names match parkingCityName of parameter, c) otherwise
	 * global advertisements.
	 * 
	 * @param c
	 *            Context used to access the content resolver
	 * @param parkingUnitId
	 *            id of the parking unit, may be null
	 * @param parkingCityName
	 *            name of the city, may be null
	 * @return AdvertismentInfo instances, ordered by priority and update date,
	 *         never null.
	 */
	protected static List<AdvertismentInfo> getAdvertismentInfos(Context c, Long parkingUnitId, String parkingCityName) {
		final StringBuilder where = new StringBuilder();
		final List<String> whereArgs = new ArrayList<String>();

		// Only one filter is applied: a unit id wins over a city name, so city-level ads are not
		// returned when an id is given.
		if (parkingUnitId != null) {
			if (where.length() > 0) {
				where.append(" AND ");
			}
			where.append("PARKING_UNIT_IDS LIKE ?");
			whereArgs.add(Util.toSQLLike(parkingUnitId));
		} else if (parkingCityName != null) {
			if (where.length() > 0) {
				where.append(" AND ");
			}
			where.append("PARKING_CITY_NAMES LIKE ?");
			whereArgs.add(Util.toSQLLike(parkingCityName));
		} else {
			if (where.length() > 0) {
				where.append(" AND ");
			}
			where.append("PARKING_CITY_NAMES IS NULL AND PARKING_UNIT_IDS IS NULL");
		}

		final Cursor cursor = c.getContentResolver().query(ParkingContentProvider.getAdvertismentContentUri(c), null,
				where.toString(), whereArgs.toArray(new String[] {}), "PRIORITY DESC,UPDATE_DATE DESC");
		// Never null: a missing cursor yields an empty, still mutable list.
		List<AdvertismentInfo> ret = new ArrayList<AdvertismentInfo>(cursor != null ? cursor.getCount() : 0);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// Column indices are resolved once and reused for every row.
				int[] indizes = (new AdvertismentInfo()).Gen_columnIndices(cursor);
				do {
					AdvertismentInfo ai = new AdvertismentInfo();
					ai.Gen_populate(cursor, indizes);
					ret.add(ai);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return ret;
	}

	public static List<ParkingUnit> getParkingUnits(Context c, String where, String[] whereParams, Integer maxCount,
			ParkingContentProvider.SortOption sortOption, Location lastLoc) {
		List<ParkingUnit> ret;
		String sortOrder = ParkingContentProvider.getParkingUnitSortOrderExpression(sortOption, lastLoc);
		Cursor cursor = c.getContentResolver().query(ParkingContentProvider.getUnitContentUri(c), null, where,
				whereParams, sortOrder);
		if (cursor != null) {
			ret = new ArrayList<ParkingUnit>(cursor.getCount());
			if (cursor.moveToFirst()) {
				int[] indizes = (new ParkingUnit()).Gen_columnIndices(cursor);
				do {
					ParkingUnit pu = new ParkingUnit();
					pu.Gen_populate(cursor, indizes);
					ret.add(pu);
				} while (cursor.moveToNext() && (maxCount == null || ret.size() < maxCount));
			}
			cursor.close();
		} else {
			// This empty list is immutable, unlike the list returned when a cursor exists.
			ret = Collections.emptyList();
		}
		return ret;
	}

	/**
	 * Delete all advertisements. This operation cannot be undone.
	 * 
	 * @param c
	 *            Context used to access the content resolver
	 * @return number of removed advertisements
	 */
	public static int deleteAdvertismentInfos(Context c) {
		return c.getContentResolver().delete(ParkingContentProvider.getAdvertismentContentUri(c), null, null);
	}

	/**
	 * Delete all parking units. This operation cannot be undone.
	 * 
	 * @param c
	 *            Context used to access the content resolver
	 * @return number of removed parking units
	 */
	public static int deleteParkingUnits(Context c) {
		return c.getContentResolver().delete(ParkingContentProvider.getUnitContentUri(c), null, null);
	}

	/**
	 * Update AdvertismentInfo entry.
	 * 
	 * @param ai
	 *            The AdvertismentInfo entry to update
	 * @param c
	 *            Context used to access the content resolver
	 * @return number of changed advertisements
	 */
	public static int updateAdvertismentInfo(AdvertismentInfo ai, Context c) {
		final Uri advertismentInfoUri = ContentUris.withAppendedId(ParkingContentProvider.getAdvertismentContentUri(c),
				ai.getId());
		return c.getContentResolver().update(advertismentInfoUri, ai.Gen_getValues(), null, null);
	}

	/**
	 * Counts favorites under the same city and feature filters and dimension preferences used for
	 * the list, with no city or name.
	 */
	public static long getFavoritesCount(Context activity) {
		String whereClause = getParkingCitiesWhereClause(null, null, activity);
		List<String> whereArgs = getParkingCitiesWhereArgs(null, null, activity);

		final StringBuilder where = new StringBuilder(whereClause);
		if (where.length() > 0) {
			where.append(" and ");
		}
		where.append("ZFAVORITE = ?");
		// Appended last because the ZFAVORITE placeholder is the last one in the clause.
		whereArgs.add("1");

		Cursor cursor = activity.getContentResolver().query(ParkingContentProvider.getUnitContentUri(activity),
				new String[] { "count(*)" }, where.toString(), whereArgs.toArray(new String[] {}), null);
		// -1 means no result could be read, distinct from 0 favorites.
		if (cursor == null) {
			return -1;
		}
		try {
			return cursor.moveToFirst() ? cursor.getLong(0) : -1;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Must stay in step with getParkingCitiesWhereClause: one argument per "?" in the same order
	 * (city, name, features, width, height, length, weight).
	 */
	public static List<String> getParkingCitiesWhereArgs(String parkingCityName, String parkingName, Context activity) {

		Set<ParkingUnitFeature> features = MyPreferencesFragment.getFilterFeatures(activity);
		final List<String> whereArgs = new ArrayList<String>();
		if (!TextUtils.isEmpty(parkingCityName)) {
			whereArgs.add(parkingCityName);
		}
		if (!TextUtils.isEmpty(parkingName)) {
			whereArgs.add(parkingName);
		}
		// Every feature argument is "1", so the set's iteration order does not matter here, only
		// how many features take a placeholder.
		if (!features.isEmpty()) {
			for (ParkingUnitFeature feature : features) {
				// LiveOccupancy uses a fixed condition without argument
				if (feature != ParkingUnitFeature.LiveOccupancy) {
					// LiveOccupancy is skipped because its clause carries no placeholder; adding
					// an argument for it would shift all later ones.
					whereArgs.add("1");
				}

			}
		}

		// add restrictions setting from preferences to where arguments
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
		// A key is used only when present, so the default 0 is never written; the same contains
		// checks decide the clause.
		if (pref.contains("restmycar.filterWidth")) {
			whereArgs.add(Integer.toString(pref.getInt("restmycar.filterWidth", 0)));
		}
		if (pref.contains("restmycar.filterHeight")) {
			whereArgs.add(Integer.toString(pref.getInt("restmycar.filterHeight", 0)));
		}
		if (pref.contains("restmycar.filterLength")) {
			whereArgs.add(Integer.toString(pref.getInt("restmycar.filterLength", 0)));
		}
		if (pref.contains("restmycar.filterWeight")) {
			whereArgs.add(Integer.toString(pref.getInt("restmycar.filterWeight", 0)));
		}
		return whereArgs;
	}

	/**
	 * Builds the clause whose placeholders getParkingCitiesWhereArgs fills; an empty string means
	 * no filter.
	 */
	public static String getParkingCitiesWhereClause(String parkingCityName, String parkingName, Context activity) {
		Set<ParkingUnitFeature> features = MyPreferencesFragment.getFilterFeatures(activity);
		final StringBuilder whereClause = new StringBuilder();

		if (!TextUtils.isEmpty(parkingCityName)) {
			if (whereClause.length() > 0)
				whereClause.append(" and ");

			// A leading or trailing % switches to a LIKE match; the argument itself is passed
			// unchanged.
			if (parkingCityName.startsWith("%") || parkingCityName.endsWith("%")) {
				whereClause.append("ZCITY like ?");
			} else {
				whereClause.append("ZCITY = ?");
			}

		}
		if (!TextUtils.isEmpty(parkingName)) {
			if (whereClause.length() > 0)
				whereClause.append(" and ");
			if (parkingName.startsWith("%") || parkingName.endsWith("%")) {
				whereClause.append("ZNAME like ?");
			} else {
				whereClause.append("ZNAME = ?");
			}

		}

		if (!features.isEmpty()) {
			for (ParkingUnitFeature feature : features) {
				if (whereClause.length() > 0)
					whereClause.append(" and ");
				if (feature == ParkingUnitFeature.LiveOccupancy) {
					// We just add capacity >= 0 to filter negative values.
					whereClause.append("ZCAPACITY_ACTUAL >= 0");
				} else {
					// Each feature column is compared with the argument "1".
					whereClause.append(feature.columnName() + " = ?");
				}

			}
		}

		// add restrictions setting from preferences to where clause

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
		// Strict comparison: a width preference of 200 keeps only units with RESTRICTION_WIDTH of
		// 201 or more.
		if (pref.contains("restmycar.filterWidth")) {
			if (whereClause.length() > 0)
				whereClause.append(" and ");
			whereClause.append("RESTRICTION_WIDTH > ?");
		}
		if (pref.contains("restmycar.filterHeight")) {
			if (whereClause.length() > 0)
				whereClause.append(" and ");
			whereClause.append("RESTRICTION_HEIGHT > ?");
		}
		if (pref.contains("restmycar.filterLength")) {
			if (whereClause.length() > 0)
				whereClause.append(" and ");
			whereClause.append("RESTRICTION_LENGTH > ?");
		}
		if (pref.contains("restmycar.filterWeight")) {
			if (whereClause.length() > 0)
				whereClause.append(" and ");
			whereClause.append("RESTRICTION_WEIGHT > ?");

		}
		return whereClause.toString();
	}
}
