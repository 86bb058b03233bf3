/*
 * Exposes parking units, advertisements, per-city groupings of parking units and address search
 * suggestions through one content provider whose URIs are built from the package name. onCreate
 * registers every path with the UriMatcher, and getType, query, insert, update and delete all
 * dispatch on the matched code. Cities are never stored; they are derived by grouping ZPARKINGUNIT
 * rows on ZCITY, so only query accepts city URIs. Database access goes through the helper fetched
 * lazily from the application, and each write ends with a change notification that cursors
 * returned by query are registered for. Static helpers build the ORDER BY expressions and the
 * lists of sort and display choices.
 */
package com.dravaria.restmycar.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;

import com.dravaria.restmycar.ParkingApplication;
import com.dravaria.restmycar.R;
import com.dravaria.restmycar.sync.SynchronizationServiceDelegate;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ParkingContentProvider extends ContentProvider {

	/**
	 * Path for search suggestion queries; it is matched to SEARCH and answered from AddressFinder
	 * instead of the database.
	 */
	private static final String SEARCH_BASE_PATH = "search_suggest_query";

	public static final int SEARCH = 400;

	public static final String SEARCH_CONTENT_TYPE = "vnd.android.cursor.dir/search";

	/** ContentProvider for "city" objects */
	private static final String PARKING_CITY_BASE_PATH = "parkingCity";

	/**
	 * Match codes returned by sURIMatcher; in each group the single-item code is the collection
	 * code plus 10.
	 */
	public static final int PARKING_CITIES = 100;
	public static final int PARKING_CITY_NAME = 110;
	public static final String CITY_CONTENT_TYPE = "vnd.android.cursor.dir/parking-city";
	public static final String CITY_CONTENT_ITEM_TYPE = "vnd.android.cursor.item/parking-city";

	/** ContentProvider for "unit" objects */

	private static final String PARKING_UNIT_BASE_PATH = "parkingUnit";

	public static final int PARKING_UNITS = 200;
	public static final int PARKING_UNIT_ID = 210;
	public static final String UNIT_CONTENT_TYPE = "vnd.android.cursor.dir/parking-unit";
	public static final String UNIT_CONTENT_ITEM_TYPE = "vnd.android.cursor.item/parking-unit";

	/** ContentProvider for "advertisment" objects */

	private static final String ADVERTISMENT_BASE_PATH = "advertisment";

	public static final int ADVERTISMENT = 300;
	public static final int ADVERTISMENT_ID = 310;

	public static final String ADVERTISMENT_CONTENT_TYPE = "vnd.android.cursor.dir/advertisment";
	public static final String ADVERTISMENT_CONTENT_ITEM_TYPE = "vnd.android.cursor.item/advertisment";

	public static final String TRUE = "1";

	public static final String FALSE = "0";

	/** Mathematical basic order functions */
	public static final String UNIT_ORDER_BY_DISTANCE = "((%1$f - ZLATITUDE) * (%1$f - ZLATITUDE) + (%2$f - ZLONGITUDE) * (%2$f - ZLONGITUDE) * %3$f)";
	/**
	 * Works like the unit expression above (placeholder 1 is the current latitude, 2 the current
	 * longitude, 3 the longitude scale factor), but it compares against avg(ZLATITUDE) and
	 * avg(ZLONGITUDE) of each group, so it is only valid in a query grouped by ZCITY.
	 */
	public static final String CITY_ORDER_BY_DISTANCE = "((%1$f - avg(ZLATITUDE)) * (%1$f - avg(ZLATITUDE)) + (%2$f - avg(ZLONGITUDE)) * (%2$f - avg(ZLONGITUDE)) * %3$f)";

	/**
	 * Maps occupancy to high 1, medium 2, low 3 and anything else 0, then sorts descending: units
	 * with low occupancy come first, then medium, then high, then unknown, with ties ordered by
	 * ZNAME.
	 */
	public static final String ORDER_BY_OCCUPANCY_UNIT = "CASE ZOCCUPANCY WHEN 'high' THEN 1 WHEN 'medium' THEN 2 WHEN 'low' THEN 3 ELSE 0 END DESC, ZNAME";
	/**
	 * Used instead of the occupancy order when no occupancy data exists, putting the largest
	 * current capacity first.
	 */
	public static final String ORDER_BY_CAPACITY_UNIT = "ZCAPACITY_ACTUAL DESC";

	/**
	 * Not created here; getDBHelper fills it on first use with the application's helper.
	 */
	private ParkingDatabaseOpenHelper dbHelper;
	/**
	 * Built in onCreate because the authority depends on the package name from the context; every
	 * other provider method relies on it being set.
	 */
	private UriMatcher sURIMatcher;

	/**
	 * Built on first call and cached in citySortOrders; cities offer only alphabetic and distance
	 * ordering.
	 */
	public static List<SortOption> getParkingCitySortOrders() {
		if (citySortOrders == null) {
			citySortOrders = Arrays.asList(SortOption.Alphabet, SortOption.Distance);
		}
		return citySortOrders;
	}

	/**
	 * Returns an ORDER BY clause for the grouped city query. Capacity and Alphabet both order by
	 * city name ignoring case, and Distance falls back to the same order when no location is
	 * known.
	 */
	public static String getParkingCitySortOrderExpression(SortOption sortOrder, Location currentLocation) {
		String sortExpression = null;
		switch (sortOrder) {
		case Capacity:
			sortExpression = "ZCITY COLLATE NOCASE";
			break;
		case Alphabet:
			// default is alphabetic order
			sortExpression = "ZCITY COLLATE NOCASE";
			break;
		case Distance:
			// squared distance approximation, no trigonometric functions in SQL
			if (currentLocation != null) {
				/* longitude difference is scaled by cos^2 of the latitude */
				double fudge = Math.pow(Math.cos(Math.toRadians(currentLocation.getLatitude())), 2);
				// Locale.US keeps a decimal point in each %f, since a comma separator would break
				// the SQL. Example: at latitude 60 the cosine is 0.5, so the factor is 0.25 and a
				// squared longitude difference counts a quarter as much as the same latitude
				// difference, matching the shorter east-west degree there.
				sortExpression = String.format(Locale.US, ParkingContentProvider.CITY_ORDER_BY_DISTANCE,
						currentLocation.getLatitude(), currentLocation.getLongitude(), fudge);
			} else {
				sortExpression = "ZCITY COLLATE NOCASE";
			}
			break;
		}
		return sortExpression;
	}

	/**
	 * All DisplayOption values in declaration order, built once and cached.
	 */
	public static List<DisplayOption> getParkingUnitDisplayTypes() {
		if (unitDisplayTypes == null) {
			unitDisplayTypes = Arrays.asList(DisplayOption.values());
		}
		return unitDisplayTypes;
	}

	/**
	 * Units can be sorted by all three options, offered in this order.
	 */
	public static List<SortOption> getParkingUnitSortOrders() {
		if (unitSortOrders == null) {
			unitSortOrders = Arrays.asList(SortOption.Alphabet, SortOption.Capacity, SortOption.Distance);
		}
		return unitSortOrders;
	}

	/**
	 * Capacity picks occupancy order when the synchronization delegate reports occupancy data and
	 * raw capacity order otherwise. Distance uses the same scaled squared distance as for cities,
	 * but against each unit's own coordinates, and falls back to name order without a location.
	 */
	public static String getParkingUnitSortOrderExpression(SortOption sortOrder, Location currentLocation) {
		String sortExpression = null;
		switch (sortOrder) {
		case Capacity:
			if (SynchronizationServiceDelegate.hasOccupancyData()) {
				sortExpression = ORDER_BY_OCCUPANCY_UNIT;
			} else {
				sortExpression = ORDER_BY_CAPACITY_UNIT;
			}
			break;
		case Alphabet:
			// default is alphabetic order
			sortExpression = "ZNAME COLLATE NOCASE";
			break;
		case Distance:
			// squared distance approximation, no trigonometric functions in SQL
			if (currentLocation != null) {
				/* longitude difference is scaled by cos^2 of the latitude */
				double fudge = Math.pow(Math.cos(Math.toRadians(currentLocation.getLatitude())), 2);
				// At latitude 0 the factor is 1, so both coordinate differences weigh equally.
				sortExpression = String.format(Locale.US, ParkingContentProvider.UNIT_ORDER_BY_DISTANCE,
						currentLocation.getLatitude(), currentLocation.getLongitude(), fudge);
			} else {
				sortExpression = "ZNAME COLLATE NOCASE";
			}
			break;
		}
		return sortExpression;
	}

	/**
	 * available methods for sorting data
	 */
	public static int SORT_ORDER_ALPHABETIC = 0;
	/**
	 * available methods for sorting data
	 */
	public enum SortOption {
		/**
		 * Each option carries a string resource id, read through getResourceId.
		 */
		Alphabet(R.string.sort_order_alphabet),
		Capacity(R.string.sort_order_occupancy),
		Distance(R.string.sort_order_distance);

		private int resourceId;

		SortOption(int resourceId) {
			this.resourceId = resourceId;
		}

		public int getResourceId() {
			return resourceId;
		}
	}
	
	/**
	 * CapacityImage, CapacityText and CapacityInImage share one label resource, so the label alone
	 * does not tell them apart.
	 */
	public enum DisplayOption {
		CapacityImage(R.string.display_type_occupancy),
		Distance(R.string.display_type_distance),
		CapacityText(R.string.display_type_occupancy),
		CapacityInImage(R.string.display_type_occupancy);

		private int resourceId;

		DisplayOption(int resourceId) {
			this.resourceId = resourceId;
		}

		public int getResourceId() {
			return resourceId;
		}
	}

	/**
	 * Lazily filled caches behind the three static getters.
	 */
	private static List<SortOption> citySortOrders;
	private static List<SortOption> unitSortOrders;
	private static List<DisplayOption> unitDisplayTypes;

	@Override
	public String getType(Uri uri) {
		// An unmatched URI falls through the switch, and the method returns null.
		int uriType = sURIMatcher.match(uri);
		String type = null;
		switch (uriType) {
		case PARKING_CITIES:
			type = ParkingContentProvider.CITY_CONTENT_TYPE;
			break;
		case PARKING_CITY_NAME:
			type = ParkingContentProvider.CITY_CONTENT_ITEM_TYPE;
			break;
		case PARKING_UNITS:
			type = ParkingContentProvider.UNIT_CONTENT_TYPE;
			break;
		case PARKING_UNIT_ID:
			type = ParkingContentProvider.UNIT_CONTENT_ITEM_TYPE;
			break;
		case ADVERTISMENT:
			type = ParkingContentProvider.ADVERTISMENT_CONTENT_TYPE;
			break;
		case ADVERTISMENT_ID:
			type = ParkingContentProvider.ADVERTISMENT_CONTENT_ITEM_TYPE;
			break;
		case SEARCH:
			type = ParkingContentProvider.SEARCH_CONTENT_TYPE;
			break;
		}
		return type;
	}

	/**
	 * Only unit and advertisement URIs accept inserts. An id in the URI is ignored: the row goes
	 * into the table with whatever the values hold. The method is synchronized with update and
	 * delete on this provider instance.
	 */
	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		int uriType = sURIMatcher.match(uri);
		Uri rowUri;
		switch (uriType) {
		case PARKING_CITIES:
		case PARKING_CITY_NAME:
			// a city is not a physical database entity ...
			throw new IllegalArgumentException("Inserting cities not supported " + uri);
		case PARKING_UNITS:
		case PARKING_UNIT_ID:
			// a zero id is dropped so that the database assigns one
			if (Long.valueOf(0).equals(values.getAsLong("_id"))) {
				values.remove("_id");
			}
			// SQLiteDatabase.insert returns -1 on failure, which is turned into an SQLException
			// that carries the rejected values.
			long rowId = getDBHelper().getWritableDatabase().insert("ZPARKINGUNIT", "", values);
			if (rowId < 0) {
				throw new SQLException("Failed to insert values into " + uri + " Data:\n" + values);
			}
			// The returned URI is the base unit URI plus the new row id, and observers of that URI
			// are notified.
			rowUri = ContentUris.appendId(ParkingContentProvider.getUnitContentUri(getContext()).buildUpon(), rowId)
					.build();
			getContext().getContentResolver().notifyChange(rowUri, null);
			break;
		case ADVERTISMENT:
		case ADVERTISMENT_ID:
			if (Long.valueOf(0).equals(values.getAsLong("_id"))) {
				values.remove("_id");
			}
			rowId = getDBHelper().getWritableDatabase().insert("ADVERTISMENT", "", values);
			if (rowId < 0) {
				throw new SQLException("Failed to insert values into " + uri + " Data:\n" + values);
			}
			// Same id handling and failure check as for units, against the advertisement table and
			// URI.
			rowUri = ContentUris.appendId(ParkingContentProvider.getAdvertismentContentUri(getContext()).buildUpon(),
					rowId).build();
			getContext().getContentResolver().notifyChange(rowUri, null);
			break;
		case UriMatcher.NO_MATCH:
		default:
			throw new IllegalArgumentException("Unknown or Invalid URI " + uri);
		}
		return rowUri;
	}

	public static String getAuthority(Context context) {
		return context.getPackageName() + ".data.ParkingContentProvider";
	}

	public static Uri getCityContentUri(Context context) {
		return Uri.parse("content://" + getAuthority(context) + "/" + PARKING_CITY_BASE_PATH);
	}

	public static Uri getUnitContentUri(Context context) {
		return Uri.parse("content://" + getAuthority(context) + "/" + PARKING_UNIT_BASE_PATH);
	}

	public static Uri getAdvertismentContentUri(Context context) {
		return Uri.parse("content://" + getAuthority(context) + "/" + ADVERTISMENT_BASE_PATH);
	}

	public static Uri getSearchContentUri(Context context) {
		return Uri.parse("content://" + getAuthority(context) + "/" + SEARCH_BASE_PATH);
	}

	/**
	 * A '*' pattern matches any single segment, so a city name can be any text. A '#' pattern
	 * matches only digits, so a non-numeric unit or advertisement id yields NO_MATCH.
	 */
	@Override
	public boolean onCreate() {
		sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		String authority = getAuthority(getContext());
		sURIMatcher.addURI(authority, PARKING_CITY_BASE_PATH, PARKING_CITIES);
		sURIMatcher.addURI(authority, PARKING_CITY_BASE_PATH + "/*", PARKING_CITY_NAME);

		sURIMatcher.addURI(authority, PARKING_UNIT_BASE_PATH, PARKING_UNITS);
		sURIMatcher.addURI(authority, PARKING_UNIT_BASE_PATH + "/#", PARKING_UNIT_ID);

		sURIMatcher.addURI(authority, ADVERTISMENT_BASE_PATH, ADVERTISMENT);
		sURIMatcher.addURI(authority, ADVERTISMENT_BASE_PATH + "/#", ADVERTISMENT_ID);

		sURIMatcher.addURI(authority, SEARCH_BASE_PATH, SEARCH);

		return true;
	}

	/**
	 * Lazily obtains the application's database helper.
	 */
	protected ParkingDatabaseOpenHelper getDBHelper() {
		// Fetched from ParkingApplication on the first database call rather than in onCreate, then
		// kept for later calls.
		if (dbHelper == null) {
			dbHelper = ParkingApplication.getInstance().getDBHelper();
		}
		return dbHelper;
	}

	/**
	 * Restricts the table with appendWhere, which SQLiteQueryBuilder combines with the caller's
	 * selection using AND. The SEARCH case instead returns an in-memory cursor and never touches
	 * the database.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Using SQLiteQueryBuilder instead of query() method
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		String groupBy = null;
		String having = null;

		Cursor customCursor = null;

		int uriType = sURIMatcher.match(uri);
		switch (uriType) {
		case PARKING_CITIES:
			// Grouping by ZCITY turns the unit rows into one row per city; column and order
			// expressions such as CITY_ORDER_BY_DISTANCE use aggregates like avg() over each
			// group.
			queryBuilder.setTables("ZPARKINGUNIT");
			// Group the cities
			groupBy = "ZCITY";
			break;
		case PARKING_CITY_NAME:
			queryBuilder.setTables("ZPARKINGUNIT");

			// adding the city to the original query
			queryBuilder.appendWhere("ZCITY=");
			// The segment is quoted and escaped, so a city name containing an apostrophe stays one
			// string literal.
			queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
			// Group the cities
			groupBy = "ZCITY";
			break;
		case PARKING_UNITS:
			queryBuilder.setTables("ZPARKINGUNIT");
			break;
		case PARKING_UNIT_ID:
			queryBuilder.setTables("ZPARKINGUNIT");
			// adding the ID to the original query
			queryBuilder.appendWhere("_id=" + uri.getLastPathSegment());
			break;
		case ADVERTISMENT:
			queryBuilder.setTables("ADVERTISMENT");
			break;
		case ADVERTISMENT_ID:
			queryBuilder.setTables("ADVERTISMENT");
			// adding the ID to the original query
			queryBuilder.appendWhere("_id=" + uri.getLastPathSegment());
			break;
		case SEARCH:
			// The search text comes from the selection arguments, not from the selection.
			customCursor = handleSearchQuery(selection, selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI:" + uri);
		}
		// customCursor is only non-null for SEARCH; every other case runs the built query on the
		// readable database.
		Cursor cursor = customCursor;
		if (cursor == null) {
			cursor = queryBuilder.query(getDBHelper().getReadableDatabase(), projection, selection, selectionArgs,
					groupBy, having, sortOrder);
		}
		// Make sure that potential listeners are getting notified
		cursor.setNotificationUri(getContext().getContentResolver(), uri);

		return cursor;
	}

	/**
	 * Uses only selectionArgs[0] as the search text and ignores selection. Each SearchResult
	 * becomes one row whose values must follow the order of SearchResult.COLUMNS, and no results
	 * give an empty cursor.
	 */
	private Cursor handleSearchQuery(String selection, String[] selectionArgs) {
		AddressFinder finder = new AddressFinder(getContext());
		List<SearchResult> results = finder.findAddresses(selectionArgs[0]);
		MatrixCursor cursor = new MatrixCursor(SearchResult.COLUMNS, results.size());
		for (SearchResult address : results) {
			cursor.addRow(address.toObject());
		}
		return cursor;
	}

	/**
	 * For an id URI with a caller selection, the selection is wrapped in parentheses before 'and
	 * _id=', so an OR inside it cannot widen the delete beyond that row. The selection arguments
	 * then bind only the caller's placeholders, because the id is inlined. A null selection on a
	 * collection URI deletes every row, and the URI is notified even when nothing was deleted.
	 */
	@Override
	public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
		int uriType = sURIMatcher.match(uri);
		SQLiteDatabase sqlDB = getDBHelper().getWritableDatabase();
		int rowsAffected = 0;
		switch (uriType) {
		case PARKING_CITIES:
		case PARKING_CITY_NAME:
			// cities are no table rows
			throw new IllegalArgumentException("Deleting cities not supported " + uri);
		case PARKING_UNITS:
			rowsAffected = sqlDB.delete("ZPARKINGUNIT", selection, selectionArgs);
			break;
		case PARKING_UNIT_ID:
			// a delete-row statement must always specify the id
			String id = uri.getLastPathSegment();
			if (TextUtils.isEmpty(selection)) {
				rowsAffected = sqlDB
						.delete("ZPARKINGUNIT", "_id=?", new String[] { id });
			} else {
				rowsAffected = sqlDB.delete("ZPARKINGUNIT", "(" + selection + ") and _id=" + id,
						selectionArgs);
			}
			break;
		case ADVERTISMENT:
			rowsAffected = sqlDB.delete("ADVERTISMENT", selection, selectionArgs);
			break;
		case ADVERTISMENT_ID:
			// a delete-row statement must always specify the id
			id = uri.getLastPathSegment();
			if (TextUtils.isEmpty(selection)) {
				rowsAffected = sqlDB.delete("ADVERTISMENT", "_id=?",
						new String[] { id });
			} else {
				rowsAffected = sqlDB.delete("ADVERTISMENT", "(" + selection + ") and _id=" + id,
						selectionArgs);
			}
			break;
		case UriMatcher.NO_MATCH:
		default:
			throw new IllegalArgumentException("Unknown or Invalid URI " + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return rowsAffected;
	}

	/**
	 * Same dispatch and id handling as delete, with the values applied to the matched rows; the
	 * method returns the count that SQLiteDatabase.update reports.
	 */
	@Override
	public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int uriType = sURIMatcher.match(uri);
		SQLiteDatabase sqlDB = getDBHelper().getWritableDatabase();
		int rowsAffected = 0;
		switch (uriType) {
		case PARKING_CITIES:
		case PARKING_CITY_NAME:
			// cities are no table rows
			throw new IllegalArgumentException("Deleting cities not supported " + uri);
		case PARKING_UNITS:
			rowsAffected = sqlDB.update("ZPARKINGUNIT", values, selection, selectionArgs);
			break;
		case PARKING_UNIT_ID:
			String id = uri.getLastPathSegment();
			if (TextUtils.isEmpty(selection)) {
				rowsAffected = sqlDB.update("ZPARKINGUNIT", values, "_id=?",
						new String[] { id });
			} else {
				rowsAffected = sqlDB.update("ZPARKINGUNIT", values, "(" + selection + ") and _id="
						+ id, selectionArgs);
			}
			break;
		case ADVERTISMENT:
			rowsAffected = sqlDB.update("ADVERTISMENT", values, selection, selectionArgs);
			break;
		case ADVERTISMENT_ID:
			id = uri.getLastPathSegment();
			if (TextUtils.isEmpty(selection)) {
				rowsAffected = sqlDB.update("ADVERTISMENT", values, "_id=?",
						new String[] { id });
			} else {
				rowsAffected = sqlDB.update("ADVERTISMENT", values, "(" + selection + ") and _id="
						+ id, selectionArgs);
			}
			break;
		case UriMatcher.NO_MATCH:
		default:
			throw new IllegalArgumentException("Unknown or Invalid URI " + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return rowsAffected;
	}

}
