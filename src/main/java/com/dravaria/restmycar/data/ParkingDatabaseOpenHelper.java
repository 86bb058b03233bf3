/*
 * Creates and versions the SQLite database holding the parking unit and advertisement tables, and
 * can fill the unit table from a bundled property list. A version change drops both tables and the
 * city view or table, recreates the schema through onCreate, then asks the synchronization service
 * to fetch units again, so all local data is discarded. prefillDatabase turns each property-list
 * entry into a ParkingUnit and inserts all of them inside one transaction.
 */
package com.dravaria.restmycar.data;

import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.dravaria.restmycar.R;
import com.dravaria.restmycar.Util;
import com.dravaria.restmycar.sync.SynchronizationServiceDelegate;
import com.dravaria.restmycar.util.MyLog;
import com.dravaria.restmycar.xml.PropertyListParser;

import java.io.IOException;
import java.util.HashMap;

public class ParkingDatabaseOpenHelper extends SQLiteOpenHelper {

	/**
	 * ZPARKINGCITY may exist either as a view or as a table, so onUpgrade issues both drops.
	 */
	public static String GEN_CITY_DROP = "DROP VIEW IF EXISTS ZPARKINGCITY";
	public static String GEN_CITY_DROP_OLD = "DROP TABLE IF EXISTS ZPARKINGCITY";
	// whenever there is a change in the database structure we have to change
	// the version!
	private static final int DATABASE_VERSION = 35;

	public static final String DATABASE_NAME = "restmycar.db";

	/**
	 * Used to read resources and assets and to start the sync service after an upgrade.
	 */
	protected Context mContext;

	public ParkingDatabaseOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(ParkingUnit.GEN_CREATE);
		db.execSQL(AdvertismentInfo.GEN_CREATE);
	}

	/**
	 * Runs when the stored version is lower than DATABASE_VERSION, so raising that constant wipes
	 * the data of every installed copy.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(ParkingDatabaseOpenHelper.class.getName(), "Upgrading database from version " + oldVersion + " to "
				+ newVersion + ", which will destroy all old data");
		// Each city drop has its own try, so an error from the wrong form is only logged and the
		// upgrade continues.
		try {
			db.execSQL(ParkingDatabaseOpenHelper.GEN_CITY_DROP);
		} catch (SQLException e) {
			MyLog.w(e);
		}
		try {
			db.execSQL(ParkingDatabaseOpenHelper.GEN_CITY_DROP_OLD);
		} catch (SQLException e) {
			MyLog.w(e);
		}
		db.execSQL(ParkingUnit.GEN_DROP);
		db.execSQL(AdvertismentInfo.GEN_DROP);

		// Recreating after the drops makes the new schema start empty until the fetch started
		// below fills it.
		onCreate(db);

		// trigger update
		SynchronizationServiceDelegate.startService(mContext, new Intent(
				"com.dravaria.restmycar.intent.action.FETCH_UNITS"));
	}

	/**
	 * Fills the parking unit table from the initial property list asset, all
	 * inserts in one transaction on the calling thread.
	 */
	public void prefillDatabase() {
		PropertyListParser parser;
		// An empty resource value skips the prefill entirely.
		String file = mContext.getResources().getString(R.string.value_initial_file);
		if (!TextUtils.isEmpty(file)) {
			// If the asset cannot be opened, the method returns before any transaction begins.
			try {
				parser = new PropertyListParser(mContext.getAssets().open(file));
			} catch (IOException e) {
				MyLog.e("Unable to read resource file for database prefill:" + file, e);
				return;
			}
			// getWritableDatabase returns the helper's cached database, so every insert below
			// joins this transaction.
			getWritableDatabase().beginTransaction();
			for (String key : parser.getConfigurationKeys()) {
				// configuration entries of one parking unit
				HashMap<String, Object> data = parser.getConfigurationMap(key);
				ParkingUnit unit = new ParkingUnit();
				// The casts assume the parser yields Integer for numeric fields and String for the
				// rest, including boolean flags and coordinates.
				unit.setId((Integer) data.get("id"));
				unit.setName((String) data.get("name"));
				unit.setStatus((String) data.get("status"));
				unit.setStreet((String) data.get("street1"));

				unit.setZip((String) data.get("zip"));
				unit.setCity((String) data.get("city"));
				unit.setCountry((String) data.get("country"));
				unit.setDescription((String) data.get("description"));
				unit.setOpeningTimes((String) data.get("opening_times"));
				unit.setRates((String) data.get("rates"));
				unit.setRestrictions((String) data.get("restrictions"));

				unit.setAddressComment((String) data.get("mls_address_comments_txt"));

				unit.setEmail((String) data.get("email"));
				unit.setWebsite((String) data.get("website"));

				unit.setImageUrl((String) data.get("image_url"));
				unit.setPhone((String) data.get("phone"));

				// Optional flags are set only when their key exists, leaving the unit's own
				// defaults otherwise; Boolean.parseBoolean treats anything but "true" in any
				// letter case as false.
				if (data.containsKey("guidance_system")) {
					unit.setGuidanceSystem(Boolean.parseBoolean((String) data.get("guidance_system")));
				}

				if (data.containsKey("elevator")) {
					unit.setElevator(Boolean.parseBoolean((String) data.get("elevator")));
				}

				if (data.containsKey("electric_car_charging")) {
					unit.setElectricCarCharging(Boolean.parseBoolean((String) data.get("electric_car_charging")));
				}

				if (data.containsKey("capacity_actual")) {
					unit.setCapacityActual((Integer) data.get("capacity_actual"));
				}

				if (data.containsKey("capacity_truck")) {
					unit.setCapacityTruck((Integer) data.get("capacity_truck"));
				}

				if (data.containsKey("capacity_total")) {
					unit.setCapacityTotal((Integer) data.get("capacity_total"));
				}

				if (data.containsKey("disabled_parking_spaces")) {
					unit.setDisabledParkingSpaces(Boolean.parseBoolean((String) data.get("disabled_parking_spaces")));
				}
				if (data.containsKey("women_parking_spaces")) {
					unit.setWomenParkingSpaces(Boolean.parseBoolean((String) data.get("women_parking_spaces")));
				}
				if (data.containsKey("stork_parking_spaces")) {
					unit.setStorkParkingSpaces(Boolean.parseBoolean((String) data.get("stork_parking_spaces")));
				}
				if (data.containsKey("public_restrooms")) {
					unit.setPublicRestrooms(Boolean.parseBoolean((String) data.get("public_restrooms")));
				}
				if (data.containsKey("roofed")) {
					unit.setRoofed(Boolean.parseBoolean((String) data.get("roofed")));
				}

				if (data.containsKey("prebookingable")) {
					unit.setPrebookingable(Boolean.parseBoolean((String) data.get("prebookingable")));
				}

				unit.setPrebookingUrl((String) data.get("url_prebooking"));

				if (data.containsKey("long_term_parking")) {
					unit.setLongTermParking(Boolean.parseBoolean((String) data.get("long_term_parking")));
				}
				unit.setLongTermParkingUrl((String) data.get("url_long_term_parking"));
				unit.setLongitude(Util.parseDouble((String) data.get("longitude")));
				unit.setLatitude(Util.parseDouble((String) data.get("latitude")));
				unit.setOccupancy((String) data.get("occupancy"));
				// A row whose insert throws is logged and skipped, and the loop goes on with the
				// remaining keys.
				try {
					getWritableDatabase().insert("ZPARKINGUNIT", null, unit.Gen_getValues());
					MyLog.v("Adding parking unit " + unit);
				} catch (Exception e) {
					MyLog.e("Unable to insert item " + unit.getId(), e);
				}
			}

			// Marking success before endTransaction commits all inserted rows together.
			getWritableDatabase().setTransactionSuccessful();
			getWritableDatabase().endTransaction();
		}
	}
}
