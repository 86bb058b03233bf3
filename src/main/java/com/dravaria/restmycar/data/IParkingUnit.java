package com.dravaria.restmycar.data;

import com.antlersoft.android.db.FieldAccessor;
import com.antlersoft.android.db.TableInterface;

import java.util.Date;

/**
 * Represents one parking unit with its properties (e.g. which services are
 * available).
 * 
 */
@TableInterface(ImplementingClassName = "AbstractParkingUnit", TableName = "ZPARKINGUNIT")
interface IParkingUnit {
	static final String GEN_FIELD_PARKINGUNITS = "PARKINGUNITS";

	/** Niedrige Belegung */
	static final String OCCUPANCY_LOW = "low";
	/** Mittlere Belegung */
	static final String OCCUPANCY_MEDIUM = "medium";

	/** Hohe Belegung */
	static final String OCCUPANCY_HIGH = "high";
	/** Kein Stellplatz verfügbar */
	static final String OCCUPANCY_BLACK = "black";

	static final String STATUS_OPEN = "open";
	/** Parkplatz ist geschlossen */
	static final String STATUS_CLOSED = "closed";
	/** Parkplatz ist noch nicht verfügbar */
	static final String STATUS_IN_VERIFICATION = "in_verification";

	/**
	 * Database _id (primary key)
	 * 
	 * @return The id
	 */
	@FieldAccessor(Name = "_id")
	long getId();

	/**
	 * Name filters compare this column exactly, or with LIKE when the filter value starts or ends
	 * with %.
	 */
	@FieldAccessor(Name = "ZNAME")
	String getName();

	@FieldAccessor(Name = "ZLATITUDE")
	double getLatitude();

	@FieldAccessor(Name = "ZLONGITUDE")
	double getLongitude();

	@FieldAccessor(Name = "ZMLS_DESCRIPTION")
	String getDescription();

	@FieldAccessor(Name = "ZMLS_OPENING_TIMES_TXT")
	String getOpeningTimes();

	@FieldAccessor(Name = "ZSTREET1")
	String getStreet();

	@FieldAccessor(Name = "ZZIP")
	String getZip();

	/**
	 * City filters compare this column exactly, or with LIKE when the filter value starts or ends
	 * with %.
	 */
	@FieldAccessor(Name = "ZCITY")
	String getCity();

	@FieldAccessor(Name = "ZCOUNTRY")
	String getCountry();

	/** Telefonnummer */
	@FieldAccessor(Name = "ZPHONE")
	String getPhone();

	/** Homepage */
	@FieldAccessor(Name = "ZWEBSITE")
	String getWebsite();

	@FieldAccessor(Name = "ZEMAIL")
	String getEmail();

	/**
	 * @return Belegung, einer der OCCUPANCY_* Werte
	 */
	@FieldAccessor(Name = "ZOCCUPANCY")
	String getOccupancy();

	/**
	 * Aktuelle Anzahl an belegten Autostellplätzen
	 * 
	 * @return current number of occupied parking spaces
	 */
	@FieldAccessor(Name = "ZCAPACITY_ACTUAL")
	int getCapacityActual();

	/** Timestamp of last update from cloud */
	@FieldAccessor(Name = "ZCAPACITY_ACTUAL_UPDATED_AT")
	Date getLastUpdateCapacity();

	/** Timestamp of last detail update from cloud */
	@FieldAccessor(Name = "ZUPDATED_AT")
	Date getUpdateDate();

	/** Timestamp of last update from cloud in Seconds since 1970 */
	@FieldAccessor(Name = "ZLASTOCCUPANCYFETCHDATEINSECONDS")
	long getLastFetchCapacityInS();

	/** Timestamp of last detail update from cloud in Seconds since 1970 */
	@FieldAccessor(Name = "ZLASTDETAILSFETCHDATEINSECONDS")
	long getLastFetchDetailsInS();

	/** Gesamtanzahl an Autostellplätzen */
	@FieldAccessor(Name = "ZCAPACITY_TOTAL")
	int getCapacityTotal();

	/** Gesamtanzahl an Motorradstellplätzen */
	@FieldAccessor(Name = "ZCAPACITY_MOTORCYCLE")
	int getCapacityMotorcycle();

	/** Gesamtanzahl an Transporterstellplätzen */
	@FieldAccessor(Name = "ZCAPACITY_TRUCK")
	int getCapacityTruck();

	@FieldAccessor(Name = "ZMLS_RATES_TXT")
	String getRates();

	/** Parkplatz mit Motorradstellplätzen */
	@FieldAccessor(Name = "ZMOTORCYCLE")
	boolean isMotorcycle();

	/** Parkhausbanner mit vorgefüllter Suchmaske Mein Parkhaus buchen */
	@FieldAccessor(Name = "ZURL_PREBOOKING")
	String getPrebookingUrl();

	/** Parkhausbanner mit vorgefüllter Suchmaske Reservierung (Abo) */
	@FieldAccessor(Name = "ZURL_LONG_TERM_PARKING")
	String getLongTermParkingUrl();

	/** Parkplatz kann vorab gebucht werden */
	@FieldAccessor(Name = "ZPREBOOKINGABLE")
	boolean isPrebookingable();

	/** Parken für Langzeitparker Reservierung (Abo) */
	@FieldAccessor(Name = "ZLONG_TERM_PARKING")
	boolean isLongTermParking();

	/** Facts Parkplatz mit Ladestation für E-Autos */
	@FieldAccessor(Name = "ZELECTRIC_CAR_CHARGING")
	boolean isElectricCarCharging();

	/** Facts Parkplatz mit Aufzug in das jeweilige Parkgeschoss */
	@FieldAccessor(Name = "ZELEVATOR")
	boolean isElevator();

	/** Facts Parkplatz mit überdachter Parkfläche */
	@FieldAccessor(Name = "ZROOFED")
	boolean isRoofed();

	/** Facts Parkplatz mit Storchenparkplätzen */
	@FieldAccessor(Name = "ZSTORK_PARKING_SPACES")
	boolean isStorkParkingSpaces();

	/** Facts Parkplatz mit ausgewiesenen Frauenparkplätzen */
	@FieldAccessor(Name = "ZWOMEN_PARKING_SPACES")
	boolean isWomenParkingSpaces();

	/** Facts Parkplatz mit Sanitäranlagen */
	@FieldAccessor(Name = "ZPUBLIC_RESTROOMS")
	boolean isPublicRestrooms();

	/** Facts Parkplatz mit Videoüberwachung */
	@FieldAccessor(Name = "ZSURVEILLANCE")
	boolean isSurveillance();

	/** Facts Parkplatz mit Fahrrad Stellmöglichkeiten */
	@FieldAccessor(Name = "ZBICYLCE")
	boolean isBicycle();

	/**
	 * Facts Parkplatz mit Service Personal, dass das Auto parkt
	 * (Valet-Parking)
	 */
	@FieldAccessor(Name = "ZVALET_PARKING")
	boolean isValetParking();

	@FieldAccessor(Name = "ZWARM_CAR_PARK")
	boolean isWarmCarPark();

	/** Spezialparkplätze für Behinderte */
	@FieldAccessor(Name = "ZDISABLED_PARKING_SPACES")
	boolean isDisabledParkingSpaces();

	/**
	 * Anweisung durch Ortstafeln, Beschilderung oder durch Display im
	 * Parkraum/Einfahrtbereich, wo es freie Parkplätze gibt
	 */
	@FieldAccessor(Name = "ZGUIDANCE_SYSTEM")
	boolean isGuidanceSystem();

	@FieldAccessor(Name = "ZPAYMENT_PRE")
	boolean isPaymentPrepayed();

	@FieldAccessor(Name = "ZMLS_RESTRICTIONS_TXT")
	String getRestrictions();

	@FieldAccessor(Name = "ZMLS_ADDRESS_COMMENTS_TXT")
	String getAddressComment();

	/**
	 * The STATUS_* constants above name values for this column.
	 */
	@FieldAccessor(Name = "ZSTATUS")
	String getStatus();

	@FieldAccessor(Name = "ZPAYMENT_CASH")
	boolean isPaymentCash();

	@FieldAccessor(Name = "ZPAYMENT_MASTERCARD")
	boolean isPaymentMastercard();

	@FieldAccessor(Name = "ZPAYMENT_VISA")
	boolean isPaymentVisa();

	@FieldAccessor(Name = "ZPAYMENT_AMEX")
	boolean isPaymentAmericanExpress();

	@FieldAccessor(Name = "ZPAYMENT_EC")
	boolean isPaymentEC();

	/**
	 * These mixed-case names are matched by SQLite without regard to case, so ZPAYMENT_MOBILE
	 * would refer to the same column.
	 */
	@FieldAccessor(Name = "ZPAYMENT_Mobile")
	boolean isPaymentMobile();
	
	@FieldAccessor(Name = "ZPAYMENT_Paypal")
	boolean isPaymentPayPal();
	
	@FieldAccessor(Name = "ZPAYMENT_Diners")
	boolean isPaymentDiners();

	@FieldAccessor(Name = "ZIMAGE_URL")
	String getImageUrl();
	
	/**
	 * Written as "1" or "0" by ContentHelper.markParkingUnit and counted with ZFAVORITE = "1";
	 * keep both sides in step.
	 */
	@FieldAccessor(Name = "ZFAVORITE")
	boolean isFavorite();
	
	/**
	 * The four restriction columns are filtered with strict ">" against the matching filter
	 * preferences; a unit equal to the preference value is excluded.
	 */
	@FieldAccessor(Name = "RESTRICTION_HEIGHT")
	int getRestrictionHeight();
	
	@FieldAccessor(Name = "RESTRICTION_WIDTH")
	int getRestrictionWidth();

	@FieldAccessor(Name = "RESTRICTION_LENGTH")
	int getRestrictionLength();
	
	@FieldAccessor(Name = "RESTRICTION_WEIGHT")
	int getRestrictionWeight();
	
}
