/*
 * Maps one parking-unit record between three forms: plain Java fields, an Android ContentValues
 * map, and a database Cursor row for a SQLite table whose schema is the CREATE TABLE string below.
 * Each column has a name constant and a slot constant. Gen_columnIndices resolves the names
 * against a cursor once, and Gen_populate(Cursor,int[]) then reads rows through that index array,
 * so they must be called in that order with the same cursor. Gen_getValues turns the fields into
 * text values for writing, and Gen_populate(ContentValues) reads such a map back by parsing the
 * text. The two dates travel as text through the shared DATETIME_FORMAT.
 */
package com.dravaria.restmycar.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.antlersoft.android.dbimpl.IdImplementationBase;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Declared abstract, so instances come from subclasses. All state lives in the private gen_
 * fields. The getters and setters expose those fields one to one with no validation, so any int,
 * double or null is accepted exactly as given.
 */
public abstract class AbstractParkingUnit extends IdImplementationBase implements IParkingUnit 
{
    /**
     * Table name returned by Gen_tableName. It must match the name inside GEN_CREATE, because both
     * refer to the same table and nothing here checks that they agree.
     */
    public static final String GEN_TABLE_NAME="ZPARKINGUNIT";

    /**
     * Each GEN_ID_ constant is the slot of its column in the array from Gen_columnIndices and its
     * position in GEN_CREATE. The slots run from 0 to 57 with no gaps, which is why GEN_COUNT is
     * 58. Gen_populate(Cursor,int[]) indexes the array with literal numbers rather than these
     * constants, so renumbering a constant here also means editing those literals.
     */
    public static final int GEN_ID__ID=0;
    /**
     * Lower-case column name for the primary key. Gen_columnIndices also tries the upper-case
     * spelling when this one is not found in a cursor.
     */
    public static final String GEN_FIELD__ID="_id";

    /**
     * Slots 1 to 4 hold int counts in INTEGER columns. When a load finds the value absent or NULL,
     * the Java field keeps its previous value, which is 0 on a new object.
     */
    public static final int GEN_ID_ZCAPACITY_ACTUAL=1;
    public static final String GEN_FIELD_ZCAPACITY_ACTUAL="ZCAPACITY_ACTUAL";

    public static final int GEN_ID_ZCAPACITY_TOTAL=2;
    public static final String GEN_FIELD_ZCAPACITY_TOTAL="ZCAPACITY_TOTAL";

    public static final int GEN_ID_ZCAPACITY_TRUCK=3;
    public static final String GEN_FIELD_ZCAPACITY_TRUCK="ZCAPACITY_TRUCK";

    public static final int GEN_ID_ZCAPACITY_MOTORCYCLE=4;
    public static final String GEN_FIELD_ZCAPACITY_MOTORCYCLE="ZCAPACITY_MOTORCYCLE";

    /**
     * Slots 5 to 23 are yes/no flags kept as INTEGER 0 or 1. Gen_getValues writes "1" or "0", and
     * both Gen_populate methods treat any nonzero number as true, so a stored 2 also reads back as
     * true.
     */
    public static final int GEN_ID_ZDISABLED_PARKING_SPACES=5;
    public static final String GEN_FIELD_ZDISABLED_PARKING_SPACES="ZDISABLED_PARKING_SPACES";

    public static final int GEN_ID_ZSURVEILLANCE=6;
    public static final String GEN_FIELD_ZSURVEILLANCE="ZSURVEILLANCE";

    public static final int GEN_ID_ZELECTRIC_CAR_CHARGING=7;
    public static final String GEN_FIELD_ZELECTRIC_CAR_CHARGING="ZELECTRIC_CAR_CHARGING";

    public static final int GEN_ID_ZELEVATOR=8;
    public static final String GEN_FIELD_ZELEVATOR="ZELEVATOR";

    public static final int GEN_ID_ZSTORK_PARKING_SPACES=9;
    public static final String GEN_FIELD_ZSTORK_PARKING_SPACES="ZSTORK_PARKING_SPACES";

    public static final int GEN_ID_ZPUBLIC_RESTROOMS=10;
    public static final String GEN_FIELD_ZPUBLIC_RESTROOMS="ZPUBLIC_RESTROOMS";

    public static final int GEN_ID_ZBICYLCE=11;
    public static final String GEN_FIELD_ZBICYLCE="ZBICYLCE";

    public static final int GEN_ID_ZVALET_PARKING=12;
    public static final String GEN_FIELD_ZVALET_PARKING="ZVALET_PARKING";

    public static final int GEN_ID_ZMOTORCYCLE=13;
    public static final String GEN_FIELD_ZMOTORCYCLE="ZMOTORCYCLE";

    public static final int GEN_ID_ZWARM_CAR_PARK=14;
    public static final String GEN_FIELD_ZWARM_CAR_PARK="ZWARM_CAR_PARK";

    /**
     * The payment flags in slots 15 to 23 use the same 0/1 encoding as the other flags. Their Java
     * fields for slots 21 to 23 use mixed-case names, so searching for a constant's upper-case
     * suffix will not find those fields.
     */
    public static final int GEN_ID_ZPAYMENT_AMEX=15;
    public static final String GEN_FIELD_ZPAYMENT_AMEX="ZPAYMENT_AMEX";

    public static final int GEN_ID_ZPAYMENT_CASH=16;
    public static final String GEN_FIELD_ZPAYMENT_CASH="ZPAYMENT_CASH";

    public static final int GEN_ID_ZPAYMENT_EC=17;
    public static final String GEN_FIELD_ZPAYMENT_EC="ZPAYMENT_EC";

    public static final int GEN_ID_ZPAYMENT_PRE=18;
    public static final String GEN_FIELD_ZPAYMENT_PRE="ZPAYMENT_PRE";

    public static final int GEN_ID_ZPAYMENT_MASTERCARD=19;
    public static final String GEN_FIELD_ZPAYMENT_MASTERCARD="ZPAYMENT_MASTERCARD";

    public static final int GEN_ID_ZPAYMENT_VISA=20;
    public static final String GEN_FIELD_ZPAYMENT_VISA="ZPAYMENT_VISA";

    public static final int GEN_ID_ZPAYMENT_DINERS=21;
    public static final String GEN_FIELD_ZPAYMENT_DINERS="ZPAYMENT_DINERS";

    public static final int GEN_ID_ZPAYMENT_PAYPAL=22;
    public static final String GEN_FIELD_ZPAYMENT_PAYPAL="ZPAYMENT_PAYPAL";

    public static final int GEN_ID_ZPAYMENT_MOBILE=23;
    public static final String GEN_FIELD_ZPAYMENT_MOBILE="ZPAYMENT_MOBILE";

    /**
     * Slots 24 to 38 are TEXT columns. Unlike the numeric and flag columns, a null Java value here
     * is written as SQL NULL rather than as a default.
     */
    public static final int GEN_ID_ZNAME=24;
    public static final String GEN_FIELD_ZNAME="ZNAME";

    public static final int GEN_ID_ZSTATUS=25;
    public static final String GEN_FIELD_ZSTATUS="ZSTATUS";

    public static final int GEN_ID_ZSTREET1=26;
    public static final String GEN_FIELD_ZSTREET1="ZSTREET1";

    public static final int GEN_ID_ZZIP=27;
    public static final String GEN_FIELD_ZZIP="ZZIP";

    public static final int GEN_ID_ZOCCUPANCY=28;
    public static final String GEN_FIELD_ZOCCUPANCY="ZOCCUPANCY";

    public static final int GEN_ID_ZCITY=29;
    public static final String GEN_FIELD_ZCITY="ZCITY";

    public static final int GEN_ID_ZMLS_ADDRESS_COMMENTS_TXT=30;
    public static final String GEN_FIELD_ZMLS_ADDRESS_COMMENTS_TXT="ZMLS_ADDRESS_COMMENTS_TXT";

    public static final int GEN_ID_ZMLS_DESCRIPTION=31;
    public static final String GEN_FIELD_ZMLS_DESCRIPTION="ZMLS_DESCRIPTION";

    public static final int GEN_ID_ZMLS_OPENING_TIMES_TXT=32;
    public static final String GEN_FIELD_ZMLS_OPENING_TIMES_TXT="ZMLS_OPENING_TIMES_TXT";

    public static final int GEN_ID_ZMLS_RATES_TXT=33;
    public static final String GEN_FIELD_ZMLS_RATES_TXT="ZMLS_RATES_TXT";

    public static final int GEN_ID_ZEMAIL=34;
    public static final String GEN_FIELD_ZEMAIL="ZEMAIL";

    public static final int GEN_ID_ZWEBSITE=35;
    public static final String GEN_FIELD_ZWEBSITE="ZWEBSITE";

    public static final int GEN_ID_ZIMAGE_URL=36;
    public static final String GEN_FIELD_ZIMAGE_URL="ZIMAGE_URL";

    public static final int GEN_ID_ZCOUNTRY=37;
    public static final String GEN_FIELD_ZCOUNTRY="ZCOUNTRY";

    public static final int GEN_ID_ZPHONE=38;
    public static final String GEN_FIELD_ZPHONE="ZPHONE";

    public static final int GEN_ID_ZWOMEN_PARKING_SPACES=39;
    public static final String GEN_FIELD_ZWOMEN_PARKING_SPACES="ZWOMEN_PARKING_SPACES";

    /**
     * Slot 40 is a flag and slot 41 its companion TEXT column. The code keeps them independent, so
     * a true flag with a null text value, or the reverse, is stored as is.
     */
    public static final int GEN_ID_ZPREBOOKINGABLE=40;
    public static final String GEN_FIELD_ZPREBOOKINGABLE="ZPREBOOKINGABLE";

    public static final int GEN_ID_ZURL_PREBOOKING=41;
    public static final String GEN_FIELD_ZURL_PREBOOKING="ZURL_PREBOOKING";

    public static final int GEN_ID_ZROOFED=42;
    public static final String GEN_FIELD_ZROOFED="ZROOFED";

    /**
     * Slots 43 and 44 are the only REAL columns; they are carried as double and written via
     * Double.toString. A stored NULL leaves the field at 0.0, so after loading, 0.0 may mean
     * either a stored zero or a NULL.
     */
    public static final int GEN_ID_ZLONGITUDE=43;
    public static final String GEN_FIELD_ZLONGITUDE="ZLONGITUDE";

    public static final int GEN_ID_ZLATITUDE=44;
    public static final String GEN_FIELD_ZLATITUDE="ZLATITUDE";

    public static final int GEN_ID_ZGUIDANCE_SYSTEM=45;
    public static final String GEN_FIELD_ZGUIDANCE_SYSTEM="ZGUIDANCE_SYSTEM";

    public static final int GEN_ID_ZLONG_TERM_PARKING=46;
    public static final String GEN_FIELD_ZLONG_TERM_PARKING="ZLONG_TERM_PARKING";

    public static final int GEN_ID_ZURL_LONG_TERM_PARKING=47;
    public static final String GEN_FIELD_ZURL_LONG_TERM_PARKING="ZURL_LONG_TERM_PARKING";

    public static final int GEN_ID_ZMLS_RESTRICTIONS_TXT=48;
    public static final String GEN_FIELD_ZMLS_RESTRICTIONS_TXT="ZMLS_RESTRICTIONS_TXT";

    /**
     * Slot 49 is another 0/1 flag. Slots 50 and 51 are long values in INTEGER columns; they are
     * written with Long.toString and read with getLong or getAsLong, so values beyond int range
     * survive.
     */
    public static final int GEN_ID_ZFAVORITE=49;
    public static final String GEN_FIELD_ZFAVORITE="ZFAVORITE";

    public static final int GEN_ID_ZLASTDETAILSFETCHDATEINSECONDS=50;
    public static final String GEN_FIELD_ZLASTDETAILSFETCHDATEINSECONDS="ZLASTDETAILSFETCHDATEINSECONDS";

    public static final int GEN_ID_ZLASTOCCUPANCYFETCHDATEINSECONDS=51;
    public static final String GEN_FIELD_ZLASTOCCUPANCYFETCHDATEINSECONDS="ZLASTOCCUPANCYFETCHDATEINSECONDS";

    /**
     * Slots 52 and 53 are the only Date fields, and the table keeps them as TEXT in the
     * DATETIME_FORMAT pattern. Ordering by these columns therefore sorts them as strings. For this
     * fixed-width, year-first pattern, that string order matches time order.
     */
    public static final int GEN_ID_ZCAPACITY_ACTUAL_UPDATED_AT=52;
    public static final String GEN_FIELD_ZCAPACITY_ACTUAL_UPDATED_AT="ZCAPACITY_ACTUAL_UPDATED_AT";

    public static final int GEN_ID_ZUPDATED_AT=53;
    public static final String GEN_FIELD_ZUPDATED_AT="ZUPDATED_AT";

    /**
     * Slots 54 to 57 are int values in INTEGER columns whose names, unlike the others, have no Z
     * prefix. They are the last slots, so they come at the end of GEN_CREATE and of every
     * conversion method.
     */
    public static final int GEN_ID_RESTRICTION_WIDTH=54;
    public static final String GEN_FIELD_RESTRICTION_WIDTH="RESTRICTION_WIDTH";

    public static final int GEN_ID_RESTRICTION_HEIGHT=55;
    public static final String GEN_FIELD_RESTRICTION_HEIGHT="RESTRICTION_HEIGHT";

    public static final int GEN_ID_RESTRICTION_LENGTH=56;
    public static final String GEN_FIELD_RESTRICTION_LENGTH="RESTRICTION_LENGTH";

    public static final int GEN_ID_RESTRICTION_WEIGHT=57;
    public static final String GEN_FIELD_RESTRICTION_WEIGHT="RESTRICTION_WEIGHT";

    /**
     * Length of the array built by Gen_columnIndices: one more than the highest slot, 57. Adding a
     * column means raising this value and adding a slot constant, a GEN_CREATE entry, and a line
     * in each of the four conversion methods.
     */
    public static final int GEN_COUNT=58;

    /**
     * One formatter shared by every instance and by both directions of conversion, so text written
     * by Gen_getValues parses back through the same pattern. The pattern is year-month-day then
     * 24-hour time to the second, with no zone; milliseconds are dropped, and the formatter's
     * default time zone applies when formatting and parsing. Locale.ENGLISH fixes digits and
     * separators. The field is public and non-final, so reassigning it changes how all later dates
     * are written and read.
     */
    public static DateFormat DATETIME_FORMAT=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.ENGLISH);

    /**
     * Schema for the table in slot order: flags are INTEGER, coordinates REAL, and the two dates
     * TEXT. Because _id is an autoincrementing primary key, a row inserted without an _id gets one
     * assigned by SQLite. Thanks to INTEGER and REAL column affinity, the text values
     * Gen_getValues produces, such as "1" or "13.5", are stored as numbers.
     */
    public static String GEN_CREATE="CREATE TABLE ZPARKINGUNIT (_id INTEGER PRIMARY KEY AUTOINCREMENT,ZCAPACITY_ACTUAL INTEGER,ZCAPACITY_TOTAL INTEGER,ZCAPACITY_TRUCK INTEGER,ZCAPACITY_MOTORCYCLE INTEGER,ZDISABLED_PARKING_SPACES INTEGER,ZSURVEILLANCE INTEGER,ZELECTRIC_CAR_CHARGING INTEGER,ZELEVATOR INTEGER,ZSTORK_PARKING_SPACES INTEGER,ZPUBLIC_RESTROOMS INTEGER,ZBICYLCE INTEGER,ZVALET_PARKING INTEGER,ZMOTORCYCLE INTEGER,ZWARM_CAR_PARK INTEGER,ZPAYMENT_AMEX INTEGER,ZPAYMENT_CASH INTEGER,ZPAYMENT_EC INTEGER,ZPAYMENT_PRE INTEGER,ZPAYMENT_MASTERCARD INTEGER,ZPAYMENT_VISA INTEGER,ZPAYMENT_DINERS INTEGER,ZPAYMENT_PAYPAL INTEGER,ZPAYMENT_MOBILE INTEGER,ZNAME TEXT,ZSTATUS TEXT,ZSTREET1 TEXT,ZZIP TEXT,ZOCCUPANCY TEXT,ZCITY TEXT,ZMLS_ADDRESS_COMMENTS_TXT TEXT,ZMLS_DESCRIPTION TEXT,ZMLS_OPENING_TIMES_TXT TEXT,ZMLS_RATES_TXT TEXT,ZEMAIL TEXT,ZWEBSITE TEXT,ZIMAGE_URL TEXT,ZCOUNTRY TEXT,ZPHONE TEXT,ZWOMEN_PARKING_SPACES INTEGER,ZPREBOOKINGABLE INTEGER,ZURL_PREBOOKING TEXT,ZROOFED INTEGER,ZLONGITUDE REAL,ZLATITUDE REAL,ZGUIDANCE_SYSTEM INTEGER,ZLONG_TERM_PARKING INTEGER,ZURL_LONG_TERM_PARKING TEXT,ZMLS_RESTRICTIONS_TXT TEXT,ZFAVORITE INTEGER,ZLASTDETAILSFETCHDATEINSECONDS INTEGER,ZLASTOCCUPANCYFETCHDATEINSECONDS INTEGER,ZCAPACITY_ACTUAL_UPDATED_AT TEXT,ZUPDATED_AT TEXT,RESTRICTION_WIDTH INTEGER,RESTRICTION_HEIGHT INTEGER,RESTRICTION_LENGTH INTEGER,RESTRICTION_WEIGHT INTEGER)";

    /**
     * Returns the fixed GEN_TABLE_NAME constant for this record type.
     */
    public String Gen_tableName()
    {
        return GEN_TABLE_NAME;
    }
    /**
     * Row id. It is 0 on a new object until set or loaded, and Gen_getValues always includes it,
     * so a map from an object never given an id carries "0" for _id.
     */
    private long gen__id;
    public long getId()
    {
        return gen__id;
    }
    public void setId(long arg__id)
    {
        gen__id=arg__id;
    }
    /**
     * Numeric fields have no null state. A primitive int starts at 0 and keeps its last value
     * whenever a later load finds the column absent or NULL.
     */
    private int gen_ZCAPACITY_ACTUAL;
    public int getCapacityActual()
    {
        return gen_ZCAPACITY_ACTUAL;
    }
    public void setCapacityActual(int arg_ZCAPACITY_ACTUAL)
    {
        gen_ZCAPACITY_ACTUAL=arg_ZCAPACITY_ACTUAL;
    }
    private int gen_ZCAPACITY_TOTAL;
    public int getCapacityTotal()
    {
        return gen_ZCAPACITY_TOTAL;
    }
    public void setCapacityTotal(int arg_ZCAPACITY_TOTAL)
    {
        gen_ZCAPACITY_TOTAL=arg_ZCAPACITY_TOTAL;
    }
    private int gen_ZCAPACITY_TRUCK;
    public int getCapacityTruck()
    {
        return gen_ZCAPACITY_TRUCK;
    }
    public void setCapacityTruck(int arg_ZCAPACITY_TRUCK)
    {
        gen_ZCAPACITY_TRUCK=arg_ZCAPACITY_TRUCK;
    }
    private int gen_ZCAPACITY_MOTORCYCLE;
    public int getCapacityMotorcycle()
    {
        return gen_ZCAPACITY_MOTORCYCLE;
    }
    public void setCapacityMotorcycle(int arg_ZCAPACITY_MOTORCYCLE)
    {
        gen_ZCAPACITY_MOTORCYCLE=arg_ZCAPACITY_MOTORCYCLE;
    }
    /**
     * Flag fields are primitive booleans, false by default, and the table sees them only as 0 or
     * 1.
     */
    private boolean gen_ZDISABLED_PARKING_SPACES;
    public boolean isDisabledParkingSpaces()
    {
        return gen_ZDISABLED_PARKING_SPACES;
    }
    public void setDisabledParkingSpaces(boolean arg_ZDISABLED_PARKING_SPACES)
    {
        gen_ZDISABLED_PARKING_SPACES=arg_ZDISABLED_PARKING_SPACES;
    }
    private boolean gen_ZSURVEILLANCE;
    public boolean isSurveillance()
    {
        return gen_ZSURVEILLANCE;
    }
    public void setSurveillance(boolean arg_ZSURVEILLANCE)
    {
        gen_ZSURVEILLANCE=arg_ZSURVEILLANCE;
    }
    private boolean gen_ZELECTRIC_CAR_CHARGING;
    public boolean isElectricCarCharging()
    {
        return gen_ZELECTRIC_CAR_CHARGING;
    }
    public void setElectricCarCharging(boolean arg_ZELECTRIC_CAR_CHARGING)
    {
        gen_ZELECTRIC_CAR_CHARGING=arg_ZELECTRIC_CAR_CHARGING;
    }
    private boolean gen_ZELEVATOR;
    public boolean isElevator()
    {
        return gen_ZELEVATOR;
    }
    public void setElevator(boolean arg_ZELEVATOR)
    {
        gen_ZELEVATOR=arg_ZELEVATOR;
    }
    private boolean gen_ZSTORK_PARKING_SPACES;
    public boolean isStorkParkingSpaces()
    {
        return gen_ZSTORK_PARKING_SPACES;
    }
    public void setStorkParkingSpaces(boolean arg_ZSTORK_PARKING_SPACES)
    {
        gen_ZSTORK_PARKING_SPACES=arg_ZSTORK_PARKING_SPACES;
    }
    private boolean gen_ZPUBLIC_RESTROOMS;
    public boolean isPublicRestrooms()
    {
        return gen_ZPUBLIC_RESTROOMS;
    }
    public void setPublicRestrooms(boolean arg_ZPUBLIC_RESTROOMS)
    {
        gen_ZPUBLIC_RESTROOMS=arg_ZPUBLIC_RESTROOMS;
    }
    private boolean gen_ZBICYLCE;
    public boolean isBicycle()
    {
        return gen_ZBICYLCE;
    }
    public void setBicycle(boolean arg_ZBICYLCE)
    {
        gen_ZBICYLCE=arg_ZBICYLCE;
    }
    private boolean gen_ZVALET_PARKING;
    public boolean isValetParking()
    {
        return gen_ZVALET_PARKING;
    }
    public void setValetParking(boolean arg_ZVALET_PARKING)
    {
        gen_ZVALET_PARKING=arg_ZVALET_PARKING;
    }
    private boolean gen_ZMOTORCYCLE;
    public boolean isMotorcycle()
    {
        return gen_ZMOTORCYCLE;
    }
    public void setMotorcycle(boolean arg_ZMOTORCYCLE)
    {
        gen_ZMOTORCYCLE=arg_ZMOTORCYCLE;
    }
    private boolean gen_ZWARM_CAR_PARK;
    public boolean isWarmCarPark()
    {
        return gen_ZWARM_CAR_PARK;
    }
    public void setWarmCarPark(boolean arg_ZWARM_CAR_PARK)
    {
        gen_ZWARM_CAR_PARK=arg_ZWARM_CAR_PARK;
    }
    private boolean gen_ZPAYMENT_AMEX;
    public boolean isPaymentAmericanExpress()
    {
        return gen_ZPAYMENT_AMEX;
    }
    public void setPaymentAmericanExpress(boolean arg_ZPAYMENT_AMEX)
    {
        gen_ZPAYMENT_AMEX=arg_ZPAYMENT_AMEX;
    }
    private boolean gen_ZPAYMENT_CASH;
    public boolean isPaymentCash()
    {
        return gen_ZPAYMENT_CASH;
    }
    public void setPaymentCash(boolean arg_ZPAYMENT_CASH)
    {
        gen_ZPAYMENT_CASH=arg_ZPAYMENT_CASH;
    }
    private boolean gen_ZPAYMENT_EC;
    public boolean isPaymentEC()
    {
        return gen_ZPAYMENT_EC;
    }
    public void setPaymentEC(boolean arg_ZPAYMENT_EC)
    {
        gen_ZPAYMENT_EC=arg_ZPAYMENT_EC;
    }
    private boolean gen_ZPAYMENT_PRE;
    public boolean isPaymentPrepayed()
    {
        return gen_ZPAYMENT_PRE;
    }
    public void setPaymentPrepayed(boolean arg_ZPAYMENT_PRE)
    {
        gen_ZPAYMENT_PRE=arg_ZPAYMENT_PRE;
    }
    private boolean gen_ZPAYMENT_MASTERCARD;
    public boolean isPaymentMastercard()
    {
        return gen_ZPAYMENT_MASTERCARD;
    }
    public void setPaymentMastercard(boolean arg_ZPAYMENT_MASTERCARD)
    {
        gen_ZPAYMENT_MASTERCARD=arg_ZPAYMENT_MASTERCARD;
    }
    private boolean gen_ZPAYMENT_VISA;
    public boolean isPaymentVisa()
    {
        return gen_ZPAYMENT_VISA;
    }
    public void setPaymentVisa(boolean arg_ZPAYMENT_VISA)
    {
        gen_ZPAYMENT_VISA=arg_ZPAYMENT_VISA;
    }
    private boolean gen_ZPAYMENT_Diners;
    public boolean isPaymentDiners()
    {
        return gen_ZPAYMENT_Diners;
    }
    public void setPaymentDiners(boolean arg_ZPAYMENT_Diners)
    {
        gen_ZPAYMENT_Diners=arg_ZPAYMENT_Diners;
    }
    private boolean gen_ZPAYMENT_Paypal;
    public boolean isPaymentPayPal()
    {
        return gen_ZPAYMENT_Paypal;
    }
    public void setPaymentPayPal(boolean arg_ZPAYMENT_Paypal)
    {
        gen_ZPAYMENT_Paypal=arg_ZPAYMENT_Paypal;
    }
    private boolean gen_ZPAYMENT_Mobile;
    public boolean isPaymentMobile()
    {
        return gen_ZPAYMENT_Mobile;
    }
    public void setPaymentMobile(boolean arg_ZPAYMENT_Mobile)
    {
        gen_ZPAYMENT_Mobile=arg_ZPAYMENT_Mobile;
    }
    /**
     * String fields are stored and returned as the same reference, with null meaning SQL NULL. No
     * trimming or length check is done.
     */
    private String gen_ZNAME;
    public String getName()
    {
        return gen_ZNAME;
    }
    public void setName(String arg_ZNAME)
    {
        gen_ZNAME=arg_ZNAME;
    }
    private String gen_ZSTATUS;
    public String getStatus()
    {
        return gen_ZSTATUS;
    }
    public void setStatus(String arg_ZSTATUS)
    {
        gen_ZSTATUS=arg_ZSTATUS;
    }
    private String gen_ZSTREET1;
    public String getStreet()
    {
        return gen_ZSTREET1;
    }
    public void setStreet(String arg_ZSTREET1)
    {
        gen_ZSTREET1=arg_ZSTREET1;
    }
    private String gen_ZZIP;
    public String getZip()
    {
        return gen_ZZIP;
    }
    public void setZip(String arg_ZZIP)
    {
        gen_ZZIP=arg_ZZIP;
    }
    private String gen_ZOCCUPANCY;
    public String getOccupancy()
    {
        return gen_ZOCCUPANCY;
    }
    public void setOccupancy(String arg_ZOCCUPANCY)
    {
        gen_ZOCCUPANCY=arg_ZOCCUPANCY;
    }
    private String gen_ZCITY;
    public String getCity()
    {
        return gen_ZCITY;
    }
    public void setCity(String arg_ZCITY)
    {
        gen_ZCITY=arg_ZCITY;
    }
    private String gen_ZMLS_ADDRESS_COMMENTS_TXT;
    public String getAddressComment()
    {
        return gen_ZMLS_ADDRESS_COMMENTS_TXT;
    }
    public void setAddressComment(String arg_ZMLS_ADDRESS_COMMENTS_TXT)
    {
        gen_ZMLS_ADDRESS_COMMENTS_TXT=arg_ZMLS_ADDRESS_COMMENTS_TXT;
    }
    private String gen_ZMLS_DESCRIPTION;
    public String getDescription()
    {
        return gen_ZMLS_DESCRIPTION;
    }
    public void setDescription(String arg_ZMLS_DESCRIPTION)
    {
        gen_ZMLS_DESCRIPTION=arg_ZMLS_DESCRIPTION;
    }
    private String gen_ZMLS_OPENING_TIMES_TXT;
    public String getOpeningTimes()
    {
        return gen_ZMLS_OPENING_TIMES_TXT;
    }
    public void setOpeningTimes(String arg_ZMLS_OPENING_TIMES_TXT)
    {
        gen_ZMLS_OPENING_TIMES_TXT=arg_ZMLS_OPENING_TIMES_TXT;
    }
    private String gen_ZMLS_RATES_TXT;
    public String getRates()
    {
        return gen_ZMLS_RATES_TXT;
    }
    public void setRates(String arg_ZMLS_RATES_TXT)
    {
        gen_ZMLS_RATES_TXT=arg_ZMLS_RATES_TXT;
    }
    private String gen_ZEMAIL;
    public String getEmail()
    {
        return gen_ZEMAIL;
    }
    public void setEmail(String arg_ZEMAIL)
    {
        gen_ZEMAIL=arg_ZEMAIL;
    }
    private String gen_ZWEBSITE;
    public String getWebsite()
    {
        return gen_ZWEBSITE;
    }
    public void setWebsite(String arg_ZWEBSITE)
    {
        gen_ZWEBSITE=arg_ZWEBSITE;
    }
    private String gen_ZIMAGE_URL;
    public String getImageUrl()
    {
        return gen_ZIMAGE_URL;
    }
    public void setImageUrl(String arg_ZIMAGE_URL)
    {
        gen_ZIMAGE_URL=arg_ZIMAGE_URL;
    }
    private String gen_ZCOUNTRY;
    public String getCountry()
    {
        return gen_ZCOUNTRY;
    }
    public void setCountry(String arg_ZCOUNTRY)
    {
        gen_ZCOUNTRY=arg_ZCOUNTRY;
    }
    private String gen_ZPHONE;
    public String getPhone()
    {
        return gen_ZPHONE;
    }
    public void setPhone(String arg_ZPHONE)
    {
        gen_ZPHONE=arg_ZPHONE;
    }
    private boolean gen_ZWOMEN_PARKING_SPACES;
    public boolean isWomenParkingSpaces()
    {
        return gen_ZWOMEN_PARKING_SPACES;
    }
    public void setWomenParkingSpaces(boolean arg_ZWOMEN_PARKING_SPACES)
    {
        gen_ZWOMEN_PARKING_SPACES=arg_ZWOMEN_PARKING_SPACES;
    }
    private boolean gen_ZPREBOOKINGABLE;
    public boolean isPrebookingable()
    {
        return gen_ZPREBOOKINGABLE;
    }
    public void setPrebookingable(boolean arg_ZPREBOOKINGABLE)
    {
        gen_ZPREBOOKINGABLE=arg_ZPREBOOKINGABLE;
    }
    private String gen_ZURL_PREBOOKING;
    public String getPrebookingUrl()
    {
        return gen_ZURL_PREBOOKING;
    }
    public void setPrebookingUrl(String arg_ZURL_PREBOOKING)
    {
        gen_ZURL_PREBOOKING=arg_ZURL_PREBOOKING;
    }
    private boolean gen_ZROOFED;
    public boolean isRoofed()
    {
        return gen_ZROOFED;
    }
    public void setRoofed(boolean arg_ZROOFED)
    {
        gen_ZROOFED=arg_ZROOFED;
    }
    /**
     * Double fields keep full precision in memory. They are written through Double.toString, whose
     * round-trip text parses back to the same double.
     */
    private double gen_ZLONGITUDE;
    public double getLongitude()
    {
        return gen_ZLONGITUDE;
    }
    public void setLongitude(double arg_ZLONGITUDE)
    {
        gen_ZLONGITUDE=arg_ZLONGITUDE;
    }
    private double gen_ZLATITUDE;
    public double getLatitude()
    {
        return gen_ZLATITUDE;
    }
    public void setLatitude(double arg_ZLATITUDE)
    {
        gen_ZLATITUDE=arg_ZLATITUDE;
    }
    private boolean gen_ZGUIDANCE_SYSTEM;
    public boolean isGuidanceSystem()
    {
        return gen_ZGUIDANCE_SYSTEM;
    }
    public void setGuidanceSystem(boolean arg_ZGUIDANCE_SYSTEM)
    {
        gen_ZGUIDANCE_SYSTEM=arg_ZGUIDANCE_SYSTEM;
    }
    private boolean gen_ZLONG_TERM_PARKING;
    public boolean isLongTermParking()
    {
        return gen_ZLONG_TERM_PARKING;
    }
    public void setLongTermParking(boolean arg_ZLONG_TERM_PARKING)
    {
        gen_ZLONG_TERM_PARKING=arg_ZLONG_TERM_PARKING;
    }
    private String gen_ZURL_LONG_TERM_PARKING;
    public String getLongTermParkingUrl()
    {
        return gen_ZURL_LONG_TERM_PARKING;
    }
    public void setLongTermParkingUrl(String arg_ZURL_LONG_TERM_PARKING)
    {
        gen_ZURL_LONG_TERM_PARKING=arg_ZURL_LONG_TERM_PARKING;
    }
    private String gen_ZMLS_RESTRICTIONS_TXT;
    public String getRestrictions()
    {
        return gen_ZMLS_RESTRICTIONS_TXT;
    }
    public void setRestrictions(String arg_ZMLS_RESTRICTIONS_TXT)
    {
        gen_ZMLS_RESTRICTIONS_TXT=arg_ZMLS_RESTRICTIONS_TXT;
    }
    private boolean gen_ZFAVORITE;
    public boolean isFavorite()
    {
        return gen_ZFAVORITE;
    }
    public void setFavorite(boolean arg_ZFAVORITE)
    {
        gen_ZFAVORITE=arg_ZFAVORITE;
    }
    /**
     * Long fields are written as decimal text and read back as long. Nothing here converts units
     * or checks the range.
     */
    private long gen_ZLASTDETAILSFETCHDATEINSECONDS;
    public long getLastFetchDetailsInS()
    {
        return gen_ZLASTDETAILSFETCHDATEINSECONDS;
    }
    public void setLastFetchDetailsInS(long arg_ZLASTDETAILSFETCHDATEINSECONDS)
    {
        gen_ZLASTDETAILSFETCHDATEINSECONDS=arg_ZLASTDETAILSFETCHDATEINSECONDS;
    }
    private long gen_ZLASTOCCUPANCYFETCHDATEINSECONDS;
    public long getLastFetchCapacityInS()
    {
        return gen_ZLASTOCCUPANCYFETCHDATEINSECONDS;
    }
    public void setLastFetchCapacityInS(long arg_ZLASTOCCUPANCYFETCHDATEINSECONDS)
    {
        gen_ZLASTOCCUPANCYFETCHDATEINSECONDS=arg_ZLASTOCCUPANCYFETCHDATEINSECONDS;
    }
    /**
     * The setter stores the caller's Date and the getter returns that same object. Changing a
     * returned Date therefore changes this record's value without a setter call. Null is written
     * as SQL NULL.
     */
    private Date gen_ZCAPACITY_ACTUAL_UPDATED_AT;
    public Date getLastUpdateCapacity()
    {
        return gen_ZCAPACITY_ACTUAL_UPDATED_AT;
    }
    public void setLastUpdateCapacity(Date arg_ZCAPACITY_ACTUAL_UPDATED_AT)
    {
        gen_ZCAPACITY_ACTUAL_UPDATED_AT=arg_ZCAPACITY_ACTUAL_UPDATED_AT;
    }
    private Date gen_ZUPDATED_AT;
    public Date getUpdateDate()
    {
        return gen_ZUPDATED_AT;
    }
    public void setUpdateDate(Date arg_ZUPDATED_AT)
    {
        gen_ZUPDATED_AT=arg_ZUPDATED_AT;
    }
    /**
     * The restriction ints behave like the capacity ints: default 0, written as decimal text, and
     * kept at the old value when a loaded column is NULL.
     */
    private int gen_RESTRICTION_WIDTH;
    public int getRestrictionWidth()
    {
        return gen_RESTRICTION_WIDTH;
    }
    public void setRestrictionWidth(int arg_RESTRICTION_WIDTH)
    {
        gen_RESTRICTION_WIDTH=arg_RESTRICTION_WIDTH;
    }
    private int gen_RESTRICTION_HEIGHT;
    public int getRestrictionHeight()
    {
        return gen_RESTRICTION_HEIGHT;
    }
    public void setRestrictionHeight(int arg_RESTRICTION_HEIGHT)
    {
        gen_RESTRICTION_HEIGHT=arg_RESTRICTION_HEIGHT;
    }
    private int gen_RESTRICTION_LENGTH;
    public int getRestrictionLength()
    {
        return gen_RESTRICTION_LENGTH;
    }
    public void setRestrictionLength(int arg_RESTRICTION_LENGTH)
    {
        gen_RESTRICTION_LENGTH=arg_RESTRICTION_LENGTH;
    }
    private int gen_RESTRICTION_WEIGHT;
    public int getRestrictionWeight()
    {
        return gen_RESTRICTION_WEIGHT;
    }
    public void setRestrictionWeight(int arg_RESTRICTION_WEIGHT)
    {
        gen_RESTRICTION_WEIGHT=arg_RESTRICTION_WEIGHT;
    }

    /**
     * Builds a map with one entry per column, 58 in all, every value a String: numbers via
     * toString, flags as "1" or "0", dates via DATETIME_FORMAT, and null strings or dates as
     * explicit NULL entries. Since every key is always present, writing this map sets every
     * column, _id included. The result can be fed to Gen_populate(ContentValues), whose getAs
     * calls parse these strings back into numbers.
     */
    public ContentValues Gen_getValues()
    {
        // A fresh map is built on each call, so the caller owns it and later field changes do not
        // affect it.
        ContentValues values=new ContentValues();
        // The id goes in as text, for example 42 becomes "42". The INTEGER primary key then stores
        // it as the number 42.
        values.put(GEN_FIELD__ID,Long.toString(gen__id));
        values.put(GEN_FIELD_ZCAPACITY_ACTUAL,Integer.toString(gen_ZCAPACITY_ACTUAL));
        values.put(GEN_FIELD_ZCAPACITY_TOTAL,Integer.toString(gen_ZCAPACITY_TOTAL));
        values.put(GEN_FIELD_ZCAPACITY_TRUCK,Integer.toString(gen_ZCAPACITY_TRUCK));
        values.put(GEN_FIELD_ZCAPACITY_MOTORCYCLE,Integer.toString(gen_ZCAPACITY_MOTORCYCLE));
        // True becomes "1" and false becomes "0". Both read back through getInt or getAsInteger
        // and a != 0 test, so the round trip keeps the flag value.
        values.put(GEN_FIELD_ZDISABLED_PARKING_SPACES,gen_ZDISABLED_PARKING_SPACES?"1":"0");
        values.put(GEN_FIELD_ZSURVEILLANCE,gen_ZSURVEILLANCE?"1":"0");
        values.put(GEN_FIELD_ZELECTRIC_CAR_CHARGING,gen_ZELECTRIC_CAR_CHARGING?"1":"0");
        values.put(GEN_FIELD_ZELEVATOR,gen_ZELEVATOR?"1":"0");
        values.put(GEN_FIELD_ZSTORK_PARKING_SPACES,gen_ZSTORK_PARKING_SPACES?"1":"0");
        values.put(GEN_FIELD_ZPUBLIC_RESTROOMS,gen_ZPUBLIC_RESTROOMS?"1":"0");
        values.put(GEN_FIELD_ZBICYLCE,gen_ZBICYLCE?"1":"0");
        values.put(GEN_FIELD_ZVALET_PARKING,gen_ZVALET_PARKING?"1":"0");
        values.put(GEN_FIELD_ZMOTORCYCLE,gen_ZMOTORCYCLE?"1":"0");
        values.put(GEN_FIELD_ZWARM_CAR_PARK,gen_ZWARM_CAR_PARK?"1":"0");
        values.put(GEN_FIELD_ZPAYMENT_AMEX,gen_ZPAYMENT_AMEX?"1":"0");
        values.put(GEN_FIELD_ZPAYMENT_CASH,gen_ZPAYMENT_CASH?"1":"0");
        values.put(GEN_FIELD_ZPAYMENT_EC,gen_ZPAYMENT_EC?"1":"0");
        values.put(GEN_FIELD_ZPAYMENT_PRE,gen_ZPAYMENT_PRE?"1":"0");
        values.put(GEN_FIELD_ZPAYMENT_MASTERCARD,gen_ZPAYMENT_MASTERCARD?"1":"0");
        values.put(GEN_FIELD_ZPAYMENT_VISA,gen_ZPAYMENT_VISA?"1":"0");
        values.put(GEN_FIELD_ZPAYMENT_DINERS,gen_ZPAYMENT_Diners?"1":"0");
        values.put(GEN_FIELD_ZPAYMENT_PAYPAL,gen_ZPAYMENT_Paypal?"1":"0");
        values.put(GEN_FIELD_ZPAYMENT_MOBILE,gen_ZPAYMENT_Mobile?"1":"0");
        // Text columns use put for a value and putNull otherwise. A null field therefore clears
        // the column when the map is written, instead of leaving the key out.
        if (gen_ZNAME!=null)
        {
            values.put(GEN_FIELD_ZNAME,gen_ZNAME);
        }
        else
        {
            values.putNull(GEN_FIELD_ZNAME);
        }
        if (gen_ZSTATUS!=null)
        {
            values.put(GEN_FIELD_ZSTATUS,gen_ZSTATUS);
        }
        else
        {
            values.putNull(GEN_FIELD_ZSTATUS);
        }
        if (gen_ZSTREET1!=null)
        {
            values.put(GEN_FIELD_ZSTREET1,gen_ZSTREET1);
        }
        else
        {
            values.putNull(GEN_FIELD_ZSTREET1);
        }
        if (gen_ZZIP!=null)
        {
            values.put(GEN_FIELD_ZZIP,gen_ZZIP);
        }
        else
        {
            values.putNull(GEN_FIELD_ZZIP);
        }
        if (gen_ZOCCUPANCY!=null)
        {
            values.put(GEN_FIELD_ZOCCUPANCY,gen_ZOCCUPANCY);
        }
        else
        {
            values.putNull(GEN_FIELD_ZOCCUPANCY);
        }
        if (gen_ZCITY!=null)
        {
            values.put(GEN_FIELD_ZCITY,gen_ZCITY);
        }
        else
        {
            values.putNull(GEN_FIELD_ZCITY);
        }
        if (gen_ZMLS_ADDRESS_COMMENTS_TXT!=null)
        {
            values.put(GEN_FIELD_ZMLS_ADDRESS_COMMENTS_TXT,gen_ZMLS_ADDRESS_COMMENTS_TXT);
        }
        else
        {
            values.putNull(GEN_FIELD_ZMLS_ADDRESS_COMMENTS_TXT);
        }
        if (gen_ZMLS_DESCRIPTION!=null)
        {
            values.put(GEN_FIELD_ZMLS_DESCRIPTION,gen_ZMLS_DESCRIPTION);
        }
        else
        {
            values.putNull(GEN_FIELD_ZMLS_DESCRIPTION);
        }
        if (gen_ZMLS_OPENING_TIMES_TXT!=null)
        {
            values.put(GEN_FIELD_ZMLS_OPENING_TIMES_TXT,gen_ZMLS_OPENING_TIMES_TXT);
        }
        else
        {
            values.putNull(GEN_FIELD_ZMLS_OPENING_TIMES_TXT);
        }
        if (gen_ZMLS_RATES_TXT!=null)
        {
            values.put(GEN_FIELD_ZMLS_RATES_TXT,gen_ZMLS_RATES_TXT);
        }
        else
        {
            values.putNull(GEN_FIELD_ZMLS_RATES_TXT);
        }
        if (gen_ZEMAIL!=null)
        {
            values.put(GEN_FIELD_ZEMAIL,gen_ZEMAIL);
        }
        else
        {
            values.putNull(GEN_FIELD_ZEMAIL);
        }
        if (gen_ZWEBSITE!=null)
        {
            values.put(GEN_FIELD_ZWEBSITE,gen_ZWEBSITE);
        }
        else
        {
            values.putNull(GEN_FIELD_ZWEBSITE);
        }
        if (gen_ZIMAGE_URL!=null)
        {
            values.put(GEN_FIELD_ZIMAGE_URL,gen_ZIMAGE_URL);
        }
        else
        {
            values.putNull(GEN_FIELD_ZIMAGE_URL);
        }
        if (gen_ZCOUNTRY!=null)
        {
            values.put(GEN_FIELD_ZCOUNTRY,gen_ZCOUNTRY);
        }
        else
        {
            values.putNull(GEN_FIELD_ZCOUNTRY);
        }
        if (gen_ZPHONE!=null)
        {
            values.put(GEN_FIELD_ZPHONE,gen_ZPHONE);
        }
        else
        {
            values.putNull(GEN_FIELD_ZPHONE);
        }
        // These flags follow the text block, matching the slot order of the GEN_ID_ constants.
        // Order within the map has no effect on writing.
        values.put(GEN_FIELD_ZWOMEN_PARKING_SPACES,gen_ZWOMEN_PARKING_SPACES?"1":"0");
        values.put(GEN_FIELD_ZPREBOOKINGABLE,gen_ZPREBOOKINGABLE?"1":"0");
        if (gen_ZURL_PREBOOKING!=null)
        {
            values.put(GEN_FIELD_ZURL_PREBOOKING,gen_ZURL_PREBOOKING);
        }
        else
        {
            values.putNull(GEN_FIELD_ZURL_PREBOOKING);
        }
        values.put(GEN_FIELD_ZROOFED,gen_ZROOFED?"1":"0");
        // Coordinates are written as Double.toString text, for example 8.5 becomes "8.5". Very
        // small or large magnitudes use exponent form such as "1.0E-5", which SQLite and
        // getAsDouble both still parse as numbers.
        values.put(GEN_FIELD_ZLONGITUDE,Double.toString(gen_ZLONGITUDE));
        values.put(GEN_FIELD_ZLATITUDE,Double.toString(gen_ZLATITUDE));
        values.put(GEN_FIELD_ZGUIDANCE_SYSTEM,gen_ZGUIDANCE_SYSTEM?"1":"0");
        values.put(GEN_FIELD_ZLONG_TERM_PARKING,gen_ZLONG_TERM_PARKING?"1":"0");
        if (gen_ZURL_LONG_TERM_PARKING!=null)
        {
            values.put(GEN_FIELD_ZURL_LONG_TERM_PARKING,gen_ZURL_LONG_TERM_PARKING);
        }
        else
        {
            values.putNull(GEN_FIELD_ZURL_LONG_TERM_PARKING);
        }
        if (gen_ZMLS_RESTRICTIONS_TXT!=null)
        {
            values.put(GEN_FIELD_ZMLS_RESTRICTIONS_TXT,gen_ZMLS_RESTRICTIONS_TXT);
        }
        else
        {
            values.putNull(GEN_FIELD_ZMLS_RESTRICTIONS_TXT);
        }
        values.put(GEN_FIELD_ZFAVORITE,gen_ZFAVORITE?"1":"0");
        // Fetch timestamps go out as decimal text, so values beyond int range are kept whole.
        values.put(GEN_FIELD_ZLASTDETAILSFETCHDATEINSECONDS,Long.toString(gen_ZLASTDETAILSFETCHDATEINSECONDS));
        values.put(GEN_FIELD_ZLASTOCCUPANCYFETCHDATEINSECONDS,Long.toString(gen_ZLASTOCCUPANCYFETCHDATEINSECONDS));
        // Dates are formatted only when present. Formatting drops milliseconds, so a Date read
        // back later can differ from the one written by up to 999 ms.
        if (gen_ZCAPACITY_ACTUAL_UPDATED_AT!=null)
        {
            // format yields zero-padded fields in the fixed pattern, so month 2 and day 7 become
            // "02" and "07". Every date string therefore has the same length.
            values.put(GEN_FIELD_ZCAPACITY_ACTUAL_UPDATED_AT,DATETIME_FORMAT.format(gen_ZCAPACITY_ACTUAL_UPDATED_AT));
        }
        else
        {
            // An explicit NULL, rather than an absent key, so writing this map clears a stored
            // date when the field is null.
            values.putNull(GEN_FIELD_ZCAPACITY_ACTUAL_UPDATED_AT);
        }
        if (gen_ZUPDATED_AT!=null)
        {
            values.put(GEN_FIELD_ZUPDATED_AT,DATETIME_FORMAT.format(gen_ZUPDATED_AT));
        }
        else
        {
            values.putNull(GEN_FIELD_ZUPDATED_AT);
        }
        // The restriction ints close the map. Like the other numbers they are always present, and
        // 0 if never set.
        values.put(GEN_FIELD_RESTRICTION_WIDTH,Integer.toString(gen_RESTRICTION_WIDTH));
        values.put(GEN_FIELD_RESTRICTION_HEIGHT,Integer.toString(gen_RESTRICTION_HEIGHT));
        values.put(GEN_FIELD_RESTRICTION_LENGTH,Integer.toString(gen_RESTRICTION_LENGTH));
        values.put(GEN_FIELD_RESTRICTION_WEIGHT,Integer.toString(gen_RESTRICTION_WEIGHT));
        return values;
    }

    /**
     * Looks up each column name once on the given cursor and returns an array of 58 positions
     * indexed by slot, with -1 where the cursor lacks that column, as getColumnIndex reports. The
     * array depends only on the cursor's set of columns, so it can be computed once per query and
     * reused for every row passed to Gen_populate.
     */
    public int[] Gen_columnIndices(Cursor cursor)
    {
        // Sized by GEN_COUNT, so array element k lines up with the GEN_ID_ constant whose value is
        // k.
        int[] result=new int[GEN_COUNT];
        result[0]=cursor.getColumnIndex(GEN_FIELD__ID);
        // Second lookup under the upper-case spelling. If that is also absent, the slot stays -1
        // and the id is not loaded.
        if (result[0]==-1) result[0]=cursor.getColumnIndex("_ID");
        // The remaining slots are looked up by their plain names only. A query that selects a
        // subset of columns, or renames one with an alias, leaves those slots at -1, and
        // Gen_populate then skips them.
        result[1]=cursor.getColumnIndex(GEN_FIELD_ZCAPACITY_ACTUAL);
        result[2]=cursor.getColumnIndex(GEN_FIELD_ZCAPACITY_TOTAL);
        result[3]=cursor.getColumnIndex(GEN_FIELD_ZCAPACITY_TRUCK);
        result[4]=cursor.getColumnIndex(GEN_FIELD_ZCAPACITY_MOTORCYCLE);
        result[5]=cursor.getColumnIndex(GEN_FIELD_ZDISABLED_PARKING_SPACES);
        result[6]=cursor.getColumnIndex(GEN_FIELD_ZSURVEILLANCE);
        result[7]=cursor.getColumnIndex(GEN_FIELD_ZELECTRIC_CAR_CHARGING);
        result[8]=cursor.getColumnIndex(GEN_FIELD_ZELEVATOR);
        result[9]=cursor.getColumnIndex(GEN_FIELD_ZSTORK_PARKING_SPACES);
        result[10]=cursor.getColumnIndex(GEN_FIELD_ZPUBLIC_RESTROOMS);
        result[11]=cursor.getColumnIndex(GEN_FIELD_ZBICYLCE);
        result[12]=cursor.getColumnIndex(GEN_FIELD_ZVALET_PARKING);
        result[13]=cursor.getColumnIndex(GEN_FIELD_ZMOTORCYCLE);
        result[14]=cursor.getColumnIndex(GEN_FIELD_ZWARM_CAR_PARK);
        result[15]=cursor.getColumnIndex(GEN_FIELD_ZPAYMENT_AMEX);
        result[16]=cursor.getColumnIndex(GEN_FIELD_ZPAYMENT_CASH);
        result[17]=cursor.getColumnIndex(GEN_FIELD_ZPAYMENT_EC);
        result[18]=cursor.getColumnIndex(GEN_FIELD_ZPAYMENT_PRE);
        result[19]=cursor.getColumnIndex(GEN_FIELD_ZPAYMENT_MASTERCARD);
        result[20]=cursor.getColumnIndex(GEN_FIELD_ZPAYMENT_VISA);
        result[21]=cursor.getColumnIndex(GEN_FIELD_ZPAYMENT_DINERS);
        result[22]=cursor.getColumnIndex(GEN_FIELD_ZPAYMENT_PAYPAL);
        result[23]=cursor.getColumnIndex(GEN_FIELD_ZPAYMENT_MOBILE);
        // Slots 24 to 38 map the text columns in constant order. If an entry here drifted from its
        // constant, Gen_populate would put one column's text into another field.
        result[24]=cursor.getColumnIndex(GEN_FIELD_ZNAME);
        result[25]=cursor.getColumnIndex(GEN_FIELD_ZSTATUS);
        result[26]=cursor.getColumnIndex(GEN_FIELD_ZSTREET1);
        result[27]=cursor.getColumnIndex(GEN_FIELD_ZZIP);
        result[28]=cursor.getColumnIndex(GEN_FIELD_ZOCCUPANCY);
        result[29]=cursor.getColumnIndex(GEN_FIELD_ZCITY);
        result[30]=cursor.getColumnIndex(GEN_FIELD_ZMLS_ADDRESS_COMMENTS_TXT);
        result[31]=cursor.getColumnIndex(GEN_FIELD_ZMLS_DESCRIPTION);
        result[32]=cursor.getColumnIndex(GEN_FIELD_ZMLS_OPENING_TIMES_TXT);
        result[33]=cursor.getColumnIndex(GEN_FIELD_ZMLS_RATES_TXT);
        result[34]=cursor.getColumnIndex(GEN_FIELD_ZEMAIL);
        result[35]=cursor.getColumnIndex(GEN_FIELD_ZWEBSITE);
        result[36]=cursor.getColumnIndex(GEN_FIELD_ZIMAGE_URL);
        result[37]=cursor.getColumnIndex(GEN_FIELD_ZCOUNTRY);
        result[38]=cursor.getColumnIndex(GEN_FIELD_ZPHONE);
        result[39]=cursor.getColumnIndex(GEN_FIELD_ZWOMEN_PARKING_SPACES);
        result[40]=cursor.getColumnIndex(GEN_FIELD_ZPREBOOKINGABLE);
        result[41]=cursor.getColumnIndex(GEN_FIELD_ZURL_PREBOOKING);
        result[42]=cursor.getColumnIndex(GEN_FIELD_ZROOFED);
        result[43]=cursor.getColumnIndex(GEN_FIELD_ZLONGITUDE);
        result[44]=cursor.getColumnIndex(GEN_FIELD_ZLATITUDE);
        result[45]=cursor.getColumnIndex(GEN_FIELD_ZGUIDANCE_SYSTEM);
        result[46]=cursor.getColumnIndex(GEN_FIELD_ZLONG_TERM_PARKING);
        result[47]=cursor.getColumnIndex(GEN_FIELD_ZURL_LONG_TERM_PARKING);
        result[48]=cursor.getColumnIndex(GEN_FIELD_ZMLS_RESTRICTIONS_TXT);
        result[49]=cursor.getColumnIndex(GEN_FIELD_ZFAVORITE);
        result[50]=cursor.getColumnIndex(GEN_FIELD_ZLASTDETAILSFETCHDATEINSECONDS);
        result[51]=cursor.getColumnIndex(GEN_FIELD_ZLASTOCCUPANCYFETCHDATEINSECONDS);
        // The two date columns are found by name like any other. Their text is parsed only later,
        // in Gen_populate.
        result[52]=cursor.getColumnIndex(GEN_FIELD_ZCAPACITY_ACTUAL_UPDATED_AT);
        result[53]=cursor.getColumnIndex(GEN_FIELD_ZUPDATED_AT);
        result[54]=cursor.getColumnIndex(GEN_FIELD_RESTRICTION_WIDTH);
        result[55]=cursor.getColumnIndex(GEN_FIELD_RESTRICTION_HEIGHT);
        result[56]=cursor.getColumnIndex(GEN_FIELD_RESTRICTION_LENGTH);
        result[57]=cursor.getColumnIndex(GEN_FIELD_RESTRICTION_WEIGHT);
        return result;
    }

    /**
     * Copies the cursor's current row into the fields, using positions from Gen_columnIndices for
     * the same cursor. A slot is read only when its position is 0 or more and its value is not
     * NULL; otherwise the field keeps what it held. Reusing one object for several rows can carry
     * a value over: if row one has a name and row two's name is NULL, the object still shows row
     * one's name. The cursor must already be positioned on a row, since this method does not move
     * it.
     */
    public void Gen_populate(Cursor cursor,int[] columnIndices)
    {
        // The >=0 test keeps a -1 position away from isNull and getLong, which expect a real
        // column position. The NULL test keeps a NULL from being read as a number.
        if (columnIndices[0]>=0&&!cursor.isNull(columnIndices[0]))
        {
            gen__id=cursor.getLong(columnIndices[0]);
        }
        if (columnIndices[1]>=0&&!cursor.isNull(columnIndices[1]))
        {
            gen_ZCAPACITY_ACTUAL=cursor.getInt(columnIndices[1]);
        }
        if (columnIndices[2]>=0&&!cursor.isNull(columnIndices[2]))
        {
            gen_ZCAPACITY_TOTAL=cursor.getInt(columnIndices[2]);
        }
        if (columnIndices[3]>=0&&!cursor.isNull(columnIndices[3]))
        {
            gen_ZCAPACITY_TRUCK=cursor.getInt(columnIndices[3]);
        }
        if (columnIndices[4]>=0&&!cursor.isNull(columnIndices[4]))
        {
            gen_ZCAPACITY_MOTORCYCLE=cursor.getInt(columnIndices[4]);
        }
        if (columnIndices[5]>=0&&!cursor.isNull(columnIndices[5]))
        {
            // Flags accept any integer: 0 gives false, and 1 or any other nonzero value gives
            // true.
            gen_ZDISABLED_PARKING_SPACES=cursor.getInt(columnIndices[5])!=0;
        }
        if (columnIndices[6]>=0&&!cursor.isNull(columnIndices[6]))
        {
            gen_ZSURVEILLANCE=cursor.getInt(columnIndices[6])!=0;
        }
        if (columnIndices[7]>=0&&!cursor.isNull(columnIndices[7]))
        {
            gen_ZELECTRIC_CAR_CHARGING=cursor.getInt(columnIndices[7])!=0;
        }
        if (columnIndices[8]>=0&&!cursor.isNull(columnIndices[8]))
        {
            gen_ZELEVATOR=cursor.getInt(columnIndices[8])!=0;
        }
        if (columnIndices[9]>=0&&!cursor.isNull(columnIndices[9]))
        {
            gen_ZSTORK_PARKING_SPACES=cursor.getInt(columnIndices[9])!=0;
        }
        if (columnIndices[10]>=0&&!cursor.isNull(columnIndices[10]))
        {
            gen_ZPUBLIC_RESTROOMS=cursor.getInt(columnIndices[10])!=0;
        }
        if (columnIndices[11]>=0&&!cursor.isNull(columnIndices[11]))
        {
            gen_ZBICYLCE=cursor.getInt(columnIndices[11])!=0;
        }
        if (columnIndices[12]>=0&&!cursor.isNull(columnIndices[12]))
        {
            gen_ZVALET_PARKING=cursor.getInt(columnIndices[12])!=0;
        }
        if (columnIndices[13]>=0&&!cursor.isNull(columnIndices[13]))
        {
            gen_ZMOTORCYCLE=cursor.getInt(columnIndices[13])!=0;
        }
        if (columnIndices[14]>=0&&!cursor.isNull(columnIndices[14]))
        {
            gen_ZWARM_CAR_PARK=cursor.getInt(columnIndices[14])!=0;
        }
        if (columnIndices[15]>=0&&!cursor.isNull(columnIndices[15]))
        {
            gen_ZPAYMENT_AMEX=cursor.getInt(columnIndices[15])!=0;
        }
        if (columnIndices[16]>=0&&!cursor.isNull(columnIndices[16]))
        {
            gen_ZPAYMENT_CASH=cursor.getInt(columnIndices[16])!=0;
        }
        if (columnIndices[17]>=0&&!cursor.isNull(columnIndices[17]))
        {
            gen_ZPAYMENT_EC=cursor.getInt(columnIndices[17])!=0;
        }
        if (columnIndices[18]>=0&&!cursor.isNull(columnIndices[18]))
        {
            gen_ZPAYMENT_PRE=cursor.getInt(columnIndices[18])!=0;
        }
        if (columnIndices[19]>=0&&!cursor.isNull(columnIndices[19]))
        {
            gen_ZPAYMENT_MASTERCARD=cursor.getInt(columnIndices[19])!=0;
        }
        if (columnIndices[20]>=0&&!cursor.isNull(columnIndices[20]))
        {
            gen_ZPAYMENT_VISA=cursor.getInt(columnIndices[20])!=0;
        }
        if (columnIndices[21]>=0&&!cursor.isNull(columnIndices[21]))
        {
            gen_ZPAYMENT_Diners=cursor.getInt(columnIndices[21])!=0;
        }
        if (columnIndices[22]>=0&&!cursor.isNull(columnIndices[22]))
        {
            gen_ZPAYMENT_Paypal=cursor.getInt(columnIndices[22])!=0;
        }
        if (columnIndices[23]>=0&&!cursor.isNull(columnIndices[23]))
        {
            gen_ZPAYMENT_Mobile=cursor.getInt(columnIndices[23])!=0;
        }
        if (columnIndices[24]>=0&&!cursor.isNull(columnIndices[24]))
        {
            // Text is taken as getString returns it. A NULL column leaves the previous string in
            // place rather than setting null.
            gen_ZNAME=cursor.getString(columnIndices[24]);
        }
        if (columnIndices[25]>=0&&!cursor.isNull(columnIndices[25]))
        {
            gen_ZSTATUS=cursor.getString(columnIndices[25]);
        }
        if (columnIndices[26]>=0&&!cursor.isNull(columnIndices[26]))
        {
            gen_ZSTREET1=cursor.getString(columnIndices[26]);
        }
        if (columnIndices[27]>=0&&!cursor.isNull(columnIndices[27]))
        {
            gen_ZZIP=cursor.getString(columnIndices[27]);
        }
        if (columnIndices[28]>=0&&!cursor.isNull(columnIndices[28]))
        {
            gen_ZOCCUPANCY=cursor.getString(columnIndices[28]);
        }
        if (columnIndices[29]>=0&&!cursor.isNull(columnIndices[29]))
        {
            gen_ZCITY=cursor.getString(columnIndices[29]);
        }
        if (columnIndices[30]>=0&&!cursor.isNull(columnIndices[30]))
        {
            gen_ZMLS_ADDRESS_COMMENTS_TXT=cursor.getString(columnIndices[30]);
        }
        if (columnIndices[31]>=0&&!cursor.isNull(columnIndices[31]))
        {
            gen_ZMLS_DESCRIPTION=cursor.getString(columnIndices[31]);
        }
        if (columnIndices[32]>=0&&!cursor.isNull(columnIndices[32]))
        {
            gen_ZMLS_OPENING_TIMES_TXT=cursor.getString(columnIndices[32]);
        }
        if (columnIndices[33]>=0&&!cursor.isNull(columnIndices[33]))
        {
            gen_ZMLS_RATES_TXT=cursor.getString(columnIndices[33]);
        }
        if (columnIndices[34]>=0&&!cursor.isNull(columnIndices[34]))
        {
            gen_ZEMAIL=cursor.getString(columnIndices[34]);
        }
        if (columnIndices[35]>=0&&!cursor.isNull(columnIndices[35]))
        {
            gen_ZWEBSITE=cursor.getString(columnIndices[35]);
        }
        if (columnIndices[36]>=0&&!cursor.isNull(columnIndices[36]))
        {
            gen_ZIMAGE_URL=cursor.getString(columnIndices[36]);
        }
        if (columnIndices[37]>=0&&!cursor.isNull(columnIndices[37]))
        {
            gen_ZCOUNTRY=cursor.getString(columnIndices[37]);
        }
        if (columnIndices[38]>=0&&!cursor.isNull(columnIndices[38]))
        {
            gen_ZPHONE=cursor.getString(columnIndices[38]);
        }
        if (columnIndices[39]>=0&&!cursor.isNull(columnIndices[39]))
        {
            gen_ZWOMEN_PARKING_SPACES=cursor.getInt(columnIndices[39])!=0;
        }
        if (columnIndices[40]>=0&&!cursor.isNull(columnIndices[40]))
        {
            gen_ZPREBOOKINGABLE=cursor.getInt(columnIndices[40])!=0;
        }
        if (columnIndices[41]>=0&&!cursor.isNull(columnIndices[41]))
        {
            gen_ZURL_PREBOOKING=cursor.getString(columnIndices[41]);
        }
        if (columnIndices[42]>=0&&!cursor.isNull(columnIndices[42]))
        {
            gen_ZROOFED=cursor.getInt(columnIndices[42])!=0;
        }
        if (columnIndices[43]>=0&&!cursor.isNull(columnIndices[43]))
        {
            // Coordinates are read with getDouble, so a value stored as an integer, such as 8,
            // comes back as 8.0.
            gen_ZLONGITUDE=cursor.getDouble(columnIndices[43]);
        }
        if (columnIndices[44]>=0&&!cursor.isNull(columnIndices[44]))
        {
            gen_ZLATITUDE=cursor.getDouble(columnIndices[44]);
        }
        if (columnIndices[45]>=0&&!cursor.isNull(columnIndices[45]))
        {
            gen_ZGUIDANCE_SYSTEM=cursor.getInt(columnIndices[45])!=0;
        }
        if (columnIndices[46]>=0&&!cursor.isNull(columnIndices[46]))
        {
            gen_ZLONG_TERM_PARKING=cursor.getInt(columnIndices[46])!=0;
        }
        if (columnIndices[47]>=0&&!cursor.isNull(columnIndices[47]))
        {
            gen_ZURL_LONG_TERM_PARKING=cursor.getString(columnIndices[47]);
        }
        if (columnIndices[48]>=0&&!cursor.isNull(columnIndices[48]))
        {
            gen_ZMLS_RESTRICTIONS_TXT=cursor.getString(columnIndices[48]);
        }
        if (columnIndices[49]>=0&&!cursor.isNull(columnIndices[49]))
        {
            gen_ZFAVORITE=cursor.getInt(columnIndices[49])!=0;
        }
        if (columnIndices[50]>=0&&!cursor.isNull(columnIndices[50]))
        {
            // getLong keeps the full 64-bit value of the fetch timestamps.
            gen_ZLASTDETAILSFETCHDATEINSECONDS=cursor.getLong(columnIndices[50]);
        }
        if (columnIndices[51]>=0&&!cursor.isNull(columnIndices[51]))
        {
            gen_ZLASTOCCUPANCYFETCHDATEINSECONDS=cursor.getLong(columnIndices[51]);
        }
        // Date columns are stored as text, so they are read with getString and parsed with
        // DATETIME_FORMAT. Text in the year-month-day hour:minute:second pattern parses. Text that
        // does not start with that pattern throws ParseException, and any trailing text after a
        // matching prefix is ignored.
        if (columnIndices[52]>=0&&!cursor.isNull(columnIndices[52]))
        {
            try {
                // parse returns a new Date each time, so the field does not share an object with
                // the cursor or with other records loaded this way.
                gen_ZCAPACITY_ACTUAL_UPDATED_AT = DATETIME_FORMAT.parse(cursor.getString(columnIndices[52]));
            }
            catch (ParseException e)
            {
                // A parse failure is only printed. The field keeps its earlier value (null on a
                // new object), and the remaining columns are still read.
                e.printStackTrace();
            }
        }
        // The second date column repeats the read-then-parse steps on its own, so a bad value in
        // one date column does not stop the other from loading.
        if (columnIndices[53]>=0&&!cursor.isNull(columnIndices[53]))
        {
            try {
                gen_ZUPDATED_AT = DATETIME_FORMAT.parse(cursor.getString(columnIndices[53]));
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
        }
        // The restriction ints end the row. An absent or NULL column leaves each one at its
        // previous value.
        if (columnIndices[54]>=0&&!cursor.isNull(columnIndices[54]))
        {
            gen_RESTRICTION_WIDTH=cursor.getInt(columnIndices[54]);
        }
        if (columnIndices[55]>=0&&!cursor.isNull(columnIndices[55]))
        {
            gen_RESTRICTION_HEIGHT=cursor.getInt(columnIndices[55]);
        }
        if (columnIndices[56]>=0&&!cursor.isNull(columnIndices[56]))
        {
            gen_RESTRICTION_LENGTH=cursor.getInt(columnIndices[56]);
        }
        if (columnIndices[57]>=0&&!cursor.isNull(columnIndices[57]))
        {
            gen_RESTRICTION_WEIGHT=cursor.getInt(columnIndices[57]);
        }
    }

    /**
     * Fills the fields from a ContentValues map, such as one built by Gen_getValues. Numeric and
     * flag keys change a field only when getAsInteger, getAsLong or getAsDouble returns non-null,
     * meaning the key is present, not null and convertible; for a String such as "1" those calls
     * parse it. Text keys are copied unconditionally, so an absent key sets its string field to
     * null. A partial map thus clears every text field it omits but leaves omitted numbers and
     * flags unchanged.
     */
    public void Gen_populate(ContentValues values)
    {
        // getAsLong is called twice, once to test and once to assign. The second call returns the
        // same non-null result, so unboxing it cannot fail.
        if (values.getAsLong(GEN_FIELD__ID)!=null)
        {
            gen__id=values.getAsLong(GEN_FIELD__ID);
        }
        if (values.getAsInteger(GEN_FIELD_ZCAPACITY_ACTUAL)!=null)
        {
            gen_ZCAPACITY_ACTUAL=values.getAsInteger(GEN_FIELD_ZCAPACITY_ACTUAL);
        }
        if (values.getAsInteger(GEN_FIELD_ZCAPACITY_TOTAL)!=null)
        {
            gen_ZCAPACITY_TOTAL=values.getAsInteger(GEN_FIELD_ZCAPACITY_TOTAL);
        }
        if (values.getAsInteger(GEN_FIELD_ZCAPACITY_TRUCK)!=null)
        {
            gen_ZCAPACITY_TRUCK=values.getAsInteger(GEN_FIELD_ZCAPACITY_TRUCK);
        }
        if (values.getAsInteger(GEN_FIELD_ZCAPACITY_MOTORCYCLE)!=null)
        {
            gen_ZCAPACITY_MOTORCYCLE=values.getAsInteger(GEN_FIELD_ZCAPACITY_MOTORCYCLE);
        }
        if (values.getAsInteger(GEN_FIELD_ZDISABLED_PARKING_SPACES)!=null)
        {
            // Flags are read as integers, so "1", "0", Integer and Long entries all work. A
            // Boolean entry does not convert through getAsInteger, so the flag stays unchanged.
            gen_ZDISABLED_PARKING_SPACES=values.getAsInteger(GEN_FIELD_ZDISABLED_PARKING_SPACES)!=0;
        }
        if (values.getAsInteger(GEN_FIELD_ZSURVEILLANCE)!=null)
        {
            gen_ZSURVEILLANCE=values.getAsInteger(GEN_FIELD_ZSURVEILLANCE)!=0;
        }
        if (values.getAsInteger(GEN_FIELD_ZELECTRIC_CAR_CHARGING)!=null)
        {
            gen_ZELECTRIC_CAR_CHARGING=values.getAsInteger(GEN_FIELD_ZELECTRIC_CAR_CHARGING)!=0;
        }
        if (values.getAsInteger(GEN_FIELD_ZELEVATOR)!=null)
        {
            gen_ZELEVATOR=values.getAsInteger(GEN_FIELD_ZELEVATOR)!=0;
        }
        if (values.getAsInteger(GEN_FIELD_ZSTORK_PARKING_SPACES)!=null)
        {
            gen_ZSTORK_PARKING_SPACES=values.getAsInteger(GEN_FIELD_ZSTORK_PARKING_SPACES)!=0;
        }
        if (values.getAsInteger(GEN_FIELD_ZPUBLIC_RESTROOMS)!=null)
        {
            gen_ZPUBLIC_RESTROOMS=values.getAsInteger(GEN_FIELD_ZPUBLIC_RESTROOMS)!=0;
        }
        if (values.getAsInteger(GEN_FIELD_ZBICYLCE)!=null)
        {
            gen_ZBICYLCE=values.getAsInteger(GEN_FIELD_ZBICYLCE)!=0;
        }
        if (values.getAsInteger(GEN_FIELD_ZVALET_PARKING)!=null)
        {
            gen_ZVALET_PARKING=values.getAsInteger(GEN_FIELD_ZVALET_PARKING)!=0;
        }
        if (values.getAsInteger(GEN_FIELD_ZMOTORCYCLE)!=null)
        {
            gen_ZMOTORCYCLE=values.getAsInteger(GEN_FIELD_ZMOTORCYCLE)!=0;
        }
        if (values.getAsInteger(GEN_FIELD_ZWARM_CAR_PARK)!=null)
        {
            gen_ZWARM_CAR_PARK=values.getAsInteger(GEN_FIELD_ZWARM_CAR_PARK)!=0;
        }
        if (values.getAsInteger(GEN_FIELD_ZPAYMENT_AMEX)!=null)
        {
            gen_ZPAYMENT_AMEX=values.getAsInteger(GEN_FIELD_ZPAYMENT_AMEX)!=0;
        }
        if (values.getAsInteger(GEN_FIELD_ZPAYMENT_CASH)!=null)
        {
            gen_ZPAYMENT_CASH=values.getAsInteger(GEN_FIELD_ZPAYMENT_CASH)!=0;
        }
        if (values.getAsInteger(GEN_FIELD_ZPAYMENT_EC)!=null)
        {
            gen_ZPAYMENT_EC=values.getAsInteger(GEN_FIELD_ZPAYMENT_EC)!=0;
        }
        if (values.getAsInteger(GEN_FIELD_ZPAYMENT_PRE)!=null)
        {
            gen_ZPAYMENT_PRE=values.getAsInteger(GEN_FIELD_ZPAYMENT_PRE)!=0;
        }
        if (values.getAsInteger(GEN_FIELD_ZPAYMENT_MASTERCARD)!=null)
        {
            gen_ZPAYMENT_MASTERCARD=values.getAsInteger(GEN_FIELD_ZPAYMENT_MASTERCARD)!=0;
        }
        if (values.getAsInteger(GEN_FIELD_ZPAYMENT_VISA)!=null)
        {
            gen_ZPAYMENT_VISA=values.getAsInteger(GEN_FIELD_ZPAYMENT_VISA)!=0;
        }
        if (values.getAsInteger(GEN_FIELD_ZPAYMENT_DINERS)!=null)
        {
            gen_ZPAYMENT_Diners=values.getAsInteger(GEN_FIELD_ZPAYMENT_DINERS)!=0;
        }
        if (values.getAsInteger(GEN_FIELD_ZPAYMENT_PAYPAL)!=null)
        {
            gen_ZPAYMENT_Paypal=values.getAsInteger(GEN_FIELD_ZPAYMENT_PAYPAL)!=0;
        }
        if (values.getAsInteger(GEN_FIELD_ZPAYMENT_MOBILE)!=null)
        {
            gen_ZPAYMENT_Mobile=values.getAsInteger(GEN_FIELD_ZPAYMENT_MOBILE)!=0;
        }
        // The text block assigns getAsString directly. An absent key and a NULL entry both yield
        // null, and a non-String value becomes its toString text, so an Integer 5 gives "5".
        gen_ZNAME=values.getAsString(GEN_FIELD_ZNAME);
        gen_ZSTATUS=values.getAsString(GEN_FIELD_ZSTATUS);
        gen_ZSTREET1=values.getAsString(GEN_FIELD_ZSTREET1);
        gen_ZZIP=values.getAsString(GEN_FIELD_ZZIP);
        gen_ZOCCUPANCY=values.getAsString(GEN_FIELD_ZOCCUPANCY);
        gen_ZCITY=values.getAsString(GEN_FIELD_ZCITY);
        gen_ZMLS_ADDRESS_COMMENTS_TXT=values.getAsString(GEN_FIELD_ZMLS_ADDRESS_COMMENTS_TXT);
        gen_ZMLS_DESCRIPTION=values.getAsString(GEN_FIELD_ZMLS_DESCRIPTION);
        gen_ZMLS_OPENING_TIMES_TXT=values.getAsString(GEN_FIELD_ZMLS_OPENING_TIMES_TXT);
        gen_ZMLS_RATES_TXT=values.getAsString(GEN_FIELD_ZMLS_RATES_TXT);
        gen_ZEMAIL=values.getAsString(GEN_FIELD_ZEMAIL);
        gen_ZWEBSITE=values.getAsString(GEN_FIELD_ZWEBSITE);
        gen_ZIMAGE_URL=values.getAsString(GEN_FIELD_ZIMAGE_URL);
        gen_ZCOUNTRY=values.getAsString(GEN_FIELD_ZCOUNTRY);
        gen_ZPHONE=values.getAsString(GEN_FIELD_ZPHONE);
        if (values.getAsInteger(GEN_FIELD_ZWOMEN_PARKING_SPACES)!=null)
        {
            gen_ZWOMEN_PARKING_SPACES=values.getAsInteger(GEN_FIELD_ZWOMEN_PARKING_SPACES)!=0;
        }
        if (values.getAsInteger(GEN_FIELD_ZPREBOOKINGABLE)!=null)
        {
            gen_ZPREBOOKINGABLE=values.getAsInteger(GEN_FIELD_ZPREBOOKINGABLE)!=0;
        }
        // The prebooking text follows the same unconditional copy as the other text keys, even
        // though the flags around it are guarded.
        gen_ZURL_PREBOOKING=values.getAsString(GEN_FIELD_ZURL_PREBOOKING);
        if (values.getAsInteger(GEN_FIELD_ZROOFED)!=null)
        {
            gen_ZROOFED=values.getAsInteger(GEN_FIELD_ZROOFED)!=0;
        }
        // getAsDouble parses text such as "8.5" and converts Integer or Long entries. A NULL or
        // absent entry leaves the coordinate unchanged.
        if (values.getAsDouble(GEN_FIELD_ZLONGITUDE)!=null)
        {
            gen_ZLONGITUDE=values.getAsDouble(GEN_FIELD_ZLONGITUDE);
        }
        if (values.getAsDouble(GEN_FIELD_ZLATITUDE)!=null)
        {
            gen_ZLATITUDE=values.getAsDouble(GEN_FIELD_ZLATITUDE);
        }
        if (values.getAsInteger(GEN_FIELD_ZGUIDANCE_SYSTEM)!=null)
        {
            gen_ZGUIDANCE_SYSTEM=values.getAsInteger(GEN_FIELD_ZGUIDANCE_SYSTEM)!=0;
        }
        if (values.getAsInteger(GEN_FIELD_ZLONG_TERM_PARKING)!=null)
        {
            gen_ZLONG_TERM_PARKING=values.getAsInteger(GEN_FIELD_ZLONG_TERM_PARKING)!=0;
        }
        gen_ZURL_LONG_TERM_PARKING=values.getAsString(GEN_FIELD_ZURL_LONG_TERM_PARKING);
        gen_ZMLS_RESTRICTIONS_TXT=values.getAsString(GEN_FIELD_ZMLS_RESTRICTIONS_TXT);
        if (values.getAsInteger(GEN_FIELD_ZFAVORITE)!=null)
        {
            gen_ZFAVORITE=values.getAsInteger(GEN_FIELD_ZFAVORITE)!=0;
        }
        // The fetch timestamps use getAsLong, so an Integer, a Long or a decimal string all load,
        // including values too large for an int.
        if (values.getAsLong(GEN_FIELD_ZLASTDETAILSFETCHDATEINSECONDS)!=null)
        {
            gen_ZLASTDETAILSFETCHDATEINSECONDS=values.getAsLong(GEN_FIELD_ZLASTDETAILSFETCHDATEINSECONDS);
        }
        if (values.getAsLong(GEN_FIELD_ZLASTOCCUPANCYFETCHDATEINSECONDS)!=null)
        {
            gen_ZLASTOCCUPANCYFETCHDATEINSECONDS=values.getAsLong(GEN_FIELD_ZLASTOCCUPANCYFETCHDATEINSECONDS);
        }
        // Dates are parsed from the map's string form with DATETIME_FORMAT. A Date object put into
        // the map directly would first be turned into its toString text, which does not match the
        // pattern and so ends in the catch.
        if (values.getAsString(GEN_FIELD_ZCAPACITY_ACTUAL_UPDATED_AT)!=null)
        {
            try {
                gen_ZCAPACITY_ACTUAL_UPDATED_AT = DATETIME_FORMAT.parse(values.getAsString(GEN_FIELD_ZCAPACITY_ACTUAL_UPDATED_AT));
            }
            catch (ParseException e)
            {
                // As in the cursor path, a parse failure only prints the stack trace and leaves
                // the previous Date in place.
                e.printStackTrace();
            }
        }
        if (values.getAsString(GEN_FIELD_ZUPDATED_AT)!=null)
        {
            try {
                gen_ZUPDATED_AT = DATETIME_FORMAT.parse(values.getAsString(GEN_FIELD_ZUPDATED_AT));
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
        }
        // The restriction ints are guarded like the capacities: an absent, null or non-numeric
        // entry keeps the current value.
        if (values.getAsInteger(GEN_FIELD_RESTRICTION_WIDTH)!=null)
        {
            gen_RESTRICTION_WIDTH=values.getAsInteger(GEN_FIELD_RESTRICTION_WIDTH);
        }
        if (values.getAsInteger(GEN_FIELD_RESTRICTION_HEIGHT)!=null)
        {
            gen_RESTRICTION_HEIGHT=values.getAsInteger(GEN_FIELD_RESTRICTION_HEIGHT);
        }
        if (values.getAsInteger(GEN_FIELD_RESTRICTION_LENGTH)!=null)
        {
            gen_RESTRICTION_LENGTH=values.getAsInteger(GEN_FIELD_RESTRICTION_LENGTH);
        }
        if (values.getAsInteger(GEN_FIELD_RESTRICTION_WEIGHT)!=null)
        {
            gen_RESTRICTION_WEIGHT=values.getAsInteger(GEN_FIELD_RESTRICTION_WEIGHT);
        }
    }

}
