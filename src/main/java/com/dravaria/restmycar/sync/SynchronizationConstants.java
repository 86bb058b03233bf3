/*
 * JSON key names that the synchronization classes share by implementing this interface. The first
 * group names the fields of a parking unit. The second group, starting at JSON_PROMOTION, names
 * the fields of a promotion. Several keys share the same text across the groups, so a key's value
 * shows which field it reads only together with the object it is read from.
 */
package com.dravaria.restmycar.sync;

public interface SynchronizationConstants
{
	public static final String JSON_PARKING_UNIT = "parking_unit";
	/**
	 * Same text as JSON_PROMOTION_ID, so either constant reads the same "id" key.
	 */
	public static final String JSON_ID = "id";
	public final static String JSON_NAME = "name";
	public final static String JSON_LATITUDE = "latitude";
	public final static String JSON_LONGITUDE = "longitude";
	public final static String JSON_STATUS = "status";
	public final static String JSON_STREET1 = "street1";
	public final static String JSON_ZIP = "zip";
	public final static String JSON_CITY = "city";
	public final static String JSON_COUNTRY = "country";
	public final static String JSON_PHONE = "phone";
	public final static String JSON_EMAIL = "email";
	public final static String JSON_WEBSITE = "website";
	public final static String JSON_IMAGE_URL = "image_url";
	public final static String JSON_MLS_RATES = "rates";
	/**
	 * Of the JSON_MLS_ constants, only this one keeps that prefix in its key; the others map to
	 * plain keys such as "rates".
	 */
	public final static String JSON_MLS_ADDRESS_COMMENTS_TEXT = "mls_address_comments_txt";
	public final static String JSON_MLS_OPENING_TIMES_TEXT = "opening_times";
	public final static String JSON_MLS_RESTRICTIONS = "restrictions";
	public final static String JSON_MLS_DESCRIPTION = "description";
	public final static String JSON_PREBOOKINGABLE = "prebookingable";
	public final static String JSON_URL_PREBOOKING = "url_prebooking";
	public final static String JSON_CAPACITY_ACTUAL = "capacity_actual";
	/**
	 * A separate timestamp from JSON_STATUS_UPDATED_AT, so capacity and status can carry different
	 * update times.
	 */
	public final static String JSON_CAPACITY_ACTUAL_UPDATED_AT = "capacity_actual_updated_at";
	public final static String JSON_CAPACITY_TOTAL = "capacity_total";
	public final static String JSON_CAPACITY_TRUCK = "capacity_truck";
	public final static String JSON_OCCUPANCY = "occupancy";
	public final static String JSON_STATUS_UPDATED_AT = "status_updated_at";
	public final static String JSON_LONG_TERM_PARKING = "long_term_parking";
	public final static String JSON_URL_LONG_TERM_PARKING = "url_long_term_parking";
	public final static String JSON_WOMEN_PARKING_SPACES = "women_parking_spaces";
	public final static String JSON_DISABLED_PARKING_SPACES = "disabled_parking_spaces";
	public final static String JSON_ROOFED = "roofed";
	public final static String JSON_PUBLIC_RESTROOMS = "public_restrooms";
	public final static String JSON_ELECTRIC_CAR_CHARGING = "electric_car_charging";
	public final static String JSON_STORK_PARKING_SPACES = "stork_parking_spaces";
	public final static String JSON_GUIDANCE_SYSTEM = "guidance_system";
	public final static String JSON_ELEVATOR = "elevator";
	
	public final static String JSON_PROMOTION = "promotion";
	public final static String JSON_PROMOTION_ID = "id";
	public final static String JSON_PROMOTION_PREVIEW_IMAGE_URL = "preview_image_url";
	/**
	 * Maps to "promo_url", not "image_url", so it is not interchangeable with JSON_IMAGE_URL.
	 */
	public final static String JSON_PROMOTION_IMAGE_URL = "promo_url";
	public final static String JSON_PROMOTION_PREVIEW_TEXT = "preview_text";
	public final static String JSON_PROMOTION_WEB_URL= "url";
}
