/*
 * A sync backend for version -1 that contacts no server. A unit-list request fills the
 * ZPARKINGUNIT table from a property-list asset when the table is empty, then calls
 * notification(null). Occupancy requests rerun that same path, detail requests return null, and
 * advertisement and registration requests return 0.
 */
package com.dravaria.restmycar.sync;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dravaria.restmycar.R;
import com.dravaria.restmycar.Util;
import com.dravaria.restmycar.data.ParkingUnit;
import com.dravaria.restmycar.data.UserData;
import com.dravaria.restmycar.util.MyLog;
import com.dravaria.restmycar.xml.PropertyListParser;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SynchronizationServiceDummy extends BaseSynchronizationService{

	public SynchronizationServiceDummy(Context context) {
		super(context);
	}
	
	/**
	 * Ignores both arguments and always reports capacity as current.
	 */
	public static boolean isCapacityUpToDate(Date date, Context context) {
		return true;
	}

	@Override
	protected int updateParkingUnitOccupancy(List<Long> unitIds) {
		return updateParkingUnits();
	}

	@Override
	protected ParkingUnit updateParkingUnit(long id) {
		// Null makes the delegate reply with result 0 for every detail request.
		return null;
	}

	@Override
	protected int updateParkingUnits() {
		// Returns -1 on every path, whether or not rows were inserted.
		int result = -1;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		Cursor cursor = db.rawQuery("select count(*) from ZPARKINGUNIT"
				, null);
		if(cursor != null){
			if (cursor.moveToFirst()) {
				int count = cursor.getInt(0);
				// Prefills only a table with zero rows, so repeated calls add no duplicates.
				if(count == 0){
					MyLog.i("Filling database with local units...");
					prefillDatabase();
					result = -1;
				}
			}
			cursor.close(); 
		}
		
		// Called on every path, after any prefill.
		notification(null);
		return result;
	}
	
	@Override
	protected int updateAdvertismentInfos(Long unitId) {
		return 0;
	}
	
	protected void prefillDatabase(){
		// An empty resource value skips the prefill entirely.
		String initialFilename = mContext.getResources().getString(R.string.value_initial_file);
		if(!TextUtils.isEmpty(initialFilename) ){
			PropertyListParser parser;
			try {
				// If the asset cannot be opened, the error is logged and the method returns before
				// any transaction starts.
				parser = new PropertyListParser(mContext.getAssets().open(initialFilename));
			} catch (IOException e) {
				MyLog.e("Unable to read resource file for database prefill:"+ initialFilename, e);
				return;
			}
			
			dbHelper.getWritableDatabase().beginTransaction();
			for(String cName : parser.getConfigurationKeys()){
				HashMap<String, Object> settings = parser.getConfigurationMap(cName);
				ParkingUnit pu = new ParkingUnit();
				// id must be present as an Integer entry; String fields that are absent come
				// through as null.
				pu.setId(((Integer)settings.get("id")).intValue());
				pu.setName((String)settings.get("name"));
				pu.setStatus((String)settings.get("status"));
				pu.setStreet((String)settings.get("street1"));
				pu.setZip((String)settings.get("zip"));
				pu.setCity((String)settings.get("city"));
				pu.setDescription((String)settings.get("description"));
				pu.setOpeningTimes((String)settings.get("opening_times"));
				
				pu.setRates((String)settings.get("rates"));
				pu.setRestrictions((String)settings.get("restrictions"));
				pu.setAddressComment((String)settings.get("mls_address_comments_txt"));
				pu.setEmail((String)settings.get("email"));
				pu.setWebsite((String)settings.get("website"));
				pu.setImageUrl((String)settings.get("image_url"));
				pu.setPhone((String)settings.get("phone"));
				
				// Capacities are set only when present, otherwise ParkingUnit keeps its own
				// defaults.
				if(settings.containsKey("capacity_actual")){
					pu.setCapacityActual((Integer)settings.get("capacity_actual"));
				}
				if(settings.containsKey("capacity_total")){
					pu.setCapacityTotal((Integer)settings.get("capacity_total"));
				}
				
				if(settings.containsKey("guidance_system")){
					// Boolean.parseBoolean gives true only for "true" in any letter case; any
					// other text gives false.
					pu.setGuidanceSystem(Boolean.parseBoolean((String)settings.get("guidance_system")));
				}
				if(settings.containsKey("elevator")){
					pu.setElevator(Boolean.parseBoolean((String)settings.get("elevator")));
				}
				if(settings.containsKey("electric_car_charging")){
					pu.setElectricCarCharging(Boolean.parseBoolean((String)settings.get("electric_car_charging")));
				}
				if(settings.containsKey("disabled_parking_spaces")){
					pu.setDisabledParkingSpaces(Boolean.parseBoolean((String)settings.get("disabled_parking_spaces")));
				}
				if(settings.containsKey("women_parking_spaces")){
					pu.setWomenParkingSpaces(Boolean.parseBoolean((String)settings.get("women_parking_spaces")));
				}
				if(settings.containsKey("stork_parking_spaces")){
					pu.setStorkParkingSpaces(Boolean.parseBoolean((String)settings.get("stork_parking_spaces")));
				}
				if(settings.containsKey("public_restrooms")){
					pu.setPublicRestrooms(Boolean.parseBoolean((String)settings.get("public_restrooms")));
				}
				if(settings.containsKey("roofed")){
					pu.setRoofed(Boolean.parseBoolean((String)settings.get("roofed")));
				}
				
				if(settings.containsKey("prebookingable")){
					pu.setPrebookingable(Boolean.parseBoolean((String)settings.get("prebookingable")));
				}
				pu.setPrebookingUrl((String)settings.get("url_prebooking"));
				
				
				if(settings.containsKey("long_term_parking")){
					pu.setLongTermParking(Boolean.parseBoolean((String)settings.get("long_term_parking")));
				}
				pu.setLongTermParkingUrl((String)settings.get("url_long_term_parking"));
				
				
				pu.setLongitude(Util.parseDouble((String)settings.get("longitude")));
				pu.setLatitude(Util.parseDouble((String)settings.get("latitude")));
				
				// Each insert is caught on its own, so one failing unit is logged and the rest are
				// still added.
				try{
					createParkingUnit(pu);
					MyLog.v("Adding parking unit "+pu);
				}catch(Exception e){
					MyLog.e("Unable to insert item "+ pu.getId(), e);
				}
			}
			// The transaction is marked successful even if some inserts failed, so every unit that
			// was inserted is committed.
			dbHelper.getWritableDatabase().setTransactionSuccessful();
			dbHelper.getWritableDatabase().endTransaction();
		}
	}

	@Override
	protected int registerUser(UserData userdata) {
		return 0;
	}

	@Override
	protected int registerDevice(UserData userdata) {
		return 0;
	}

	@Override
	protected int unregisterDevice(UserData userData) {
		return 0;
	}
}
