/*
 * Maps one row of the ADVERTISMENT table to typed fields and back. Gen_getValues turns the fields
 * into ContentValues for writing, storing the four date fields as text in DATETIME_FORMAT and the
 * numbers as decimal strings, which fits the TEXT and INTEGER columns declared in GEN_CREATE.
 * Reading takes two steps: Gen_columnIndices looks up each column's position in a cursor once, and
 * Gen_populate(Cursor, int[]) uses that array, indexed in GEN_ID order, to fill the fields.
 * Gen_populate(ContentValues) fills the same fields from a value map instead. All date formatting
 * and parsing goes through the single static DATETIME_FORMAT object.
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
 * Database base class for the ADVERTISMENT database table.
 */
public abstract class AbstractAdvertismentInfo extends IdImplementationBase implements IAdvertismentInfo {
    public static final String GEN_TABLE_NAME = "ADVERTISMENT";

    /**
     * Positions in the array returned by Gen_columnIndices. The literal indices in that method and
     * in Gen_populate(Cursor, int[]) follow this same order, so a new column needs a new constant
     * here, a larger GEN_COUNT and matching slots in both methods.
     */
    public static final int GEN_ID__ID = 0;
    public static final int GEN_ID_IMAGE_URL = 1;
    public static final int GEN_ID_PREVIEW_IMAGE_URL = 2;
    public static final int GEN_ID_PREVIEW_TEXT = 3;
    public static final int GEN_ID_WEB_URL = 4;
    public static final int GEN_ID_LAST_VIEWED_DATE = 5;
    public static final int GEN_ID_UPDATE_DATE = 6;
    public static final int GEN_ID_VIEW_COUNT = 7;
    public static final int GEN_ID_PRIORITY = 8;
    public static final int GEN_ID_VALID_FROM_DATE = 9;
    public static final int GEN_ID_VALID_TO_DATE = 10;
    public static final int GEN_ID_PARKING_UNIT_IDS = 11;
    public static final int GEN_ID_PARKING_CITY_NAMES = 12;
    /**
     * Length of the column-index array; it must equal the number of GEN_ID constants above, which
     * run from 0 to 12, so 13.
     */
    public static final int GEN_COUNT = 13;

    /**
     * Keys used both in ContentValues and for cursor column lookups; they must match the column
     * names in GEN_CREATE exactly.
     */
    public static final String GEN_FIELD__ID = "_id";
    public static final String GEN_FIELD_IMAGE_URL = "IMAGE_URL";
    public static final String GEN_FIELD_PREVIEW_IMAGE_URL = "PREVIEW_IMAGE_URL";
    public static final String GEN_FIELD_PREVIEW_TEXT = "PREVIEW_TEXT";
    public static final String GEN_FIELD_WEB_URL = "WEB_URL";
    public static final String GEN_FIELD_LAST_VIEWED_DATE = "LAST_VIEWED_DATE";
    public static final String GEN_FIELD_UPDATE_DATE = "UPDATE_DATE";
    public static final String GEN_FIELD_VIEW_COUNT = "VIEW_COUNT";
    public static final String GEN_FIELD_PRIORITY = "PRIORITY";
    public static final String GEN_FIELD_VALID_FROM_DATE = "VALID_FROM_DATE";
    public static final String GEN_FIELD_VALID_TO_DATE = "VALID_TO_DATE";
    public static final String GEN_FIELD_PARKING_UNIT_IDS = "PARKING_UNIT_IDS";
    public static final String GEN_FIELD_PARKING_CITY_NAMES = "PARKING_CITY_NAMES";

	/**
	 * Used for both writing and reading dates, so text written by Gen_getValues parses back with
	 * the same pattern: a four-digit year, two-digit month and day, then a 24-hour time to the
	 * second. Locale.ENGLISH keeps the digits fixed whatever the device locale is. The pattern has
	 * no milliseconds, so a date that is written and read back has zero milliseconds.
	 */
	public static DateFormat DATETIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    
    public String Gen_tableName() { return GEN_TABLE_NAME; }

	/**
	 * Row id, 0 until it is set or read from a row.
	 */
	private long gen__id;
	private String gen_image_url;
	private String gen_preview_image_url;
	private String gen_preview_text;
	private String gen_web_url;
	/**
	 * Nullable dates. A null is written as SQL NULL, and reading a NULL column leaves the field as
	 * it was.
	 */
	private Date gen_last_viewed_date;
	private Date gen_update_date;
	/**
	 * Plain ints, so they cannot be null. Gen_getValues always writes them, as 0 if they were
	 * never set.
	 */
	private int gen_view_count;
	private int gen_priority;
	private Date gen_valid_from_date;
	private Date gen_valid_to_date;
	private String gen_parking_unit_ids;
	private String gen_parking_city_names;

    /**
     * Dates go in TEXT columns in DATETIME_FORMAT. The pattern has a fixed width from year to
     * second, so comparing these columns as text gives the same order as comparing the times.
     */
    public static String GEN_CREATE = 
        "CREATE TABLE ADVERTISMENT (_id INTEGER PRIMARY KEY AUTOINCREMENT,IMAGE_URL TEXT,PREVIEW_IMAGE_URL TEXT,PREVIEW_TEXT TEXT,WEB_URL TEXT,LAST_VIEWED_DATE TEXT,UPDATE_DATE TEXT,VIEW_COUNT INTEGER,PRIORITY INTEGER,VALID_FROM_DATE TEXT,VALID_TO_DATE TEXT,PARKING_UNIT_IDS TEXT,PARKING_CITY_NAMES TEXT)";


	public long getId() { return gen__id; }

	public void setId(long arg__id) { gen__id = arg__id; }

	public String getImageUrl() { return gen_image_url; }

	public void setImageUrl(String arg_image_url) { gen_image_url = arg_image_url; }

	public String getPreviewImageUrl() { return gen_preview_image_url; }

	public void setPreviewImageUrl(String arg_preview_image_url) { gen_preview_image_url = arg_preview_image_url; }

	public String getPreviewText() { return gen_preview_text; }

	public void setPreviewText(String arg_preview_text) { gen_preview_text = arg_preview_text; }

	public String getWebUrl() { return gen_web_url; }

	public void setWebUrl(String arg_web_url) { gen_web_url = arg_web_url; }

	public Date getLastViewedDate() { return gen_last_viewed_date; }

	public void setLastViewedDate(Date arg_last_viewed_date) { gen_last_viewed_date = arg_last_viewed_date; }

	public Date getUpdateDate() { return gen_update_date; }

	public void setUpdateDate(Date arg_update_date) { gen_update_date = arg_update_date; }

	public int getViewCount() { return gen_view_count; }

	public void setViewCount(int arg_view_count) { gen_view_count = arg_view_count; }

	public int getPriority() { return gen_priority; }

	public void setPriority(int arg_priority) { gen_priority = arg_priority; }

	public Date getValidFromDate() { return gen_valid_from_date; }

	public void setValidFromDate(Date arg_valid_from_date) { gen_valid_from_date = arg_valid_from_date; }

	public Date getValidToDate() { return gen_valid_to_date; }

	public void setValidToDate(Date arg_valid_to_date) { gen_valid_to_date = arg_valid_to_date; }

	public String getParkingUnitIds() { return gen_parking_unit_ids; }

	public void setParkingUnitIds(String arg_parking_unit_ids) { gen_parking_unit_ids = arg_parking_unit_ids; }

	public String getParkingCityNames() { return gen_parking_city_names; }

	public void setParkingCityNames(String arg_parking_city_names) { gen_parking_city_names = arg_parking_city_names; }


    /**
     * Builds the complete set of column values for an insert or update. Every column appears in
     * the result. Null fields become explicit NULLs rather than being left out, so an update with
     * these values clears any column whose field is null. The id is always included as a decimal
     * string, even while it is still 0.
     */
    public ContentValues Gen_getValues()
    {
        ContentValues result = new ContentValues();
        result.put(GEN_FIELD__ID, Long.toString(gen__id));
        if(gen_image_url != null) {
            result.put(GEN_FIELD_IMAGE_URL, gen_image_url);
        } else {
            result.putNull(GEN_FIELD_IMAGE_URL);
        }
        if(gen_preview_image_url != null) {
            result.put(GEN_FIELD_PREVIEW_IMAGE_URL, gen_preview_image_url);
        } else {
            result.putNull(GEN_FIELD_PREVIEW_IMAGE_URL);
        }
        if(gen_preview_text != null) {
            result.put(GEN_FIELD_PREVIEW_TEXT, gen_preview_text);
        } else {
            result.putNull(GEN_FIELD_PREVIEW_TEXT);
        }
        if(gen_web_url != null) {
            result.put(GEN_FIELD_WEB_URL, gen_web_url);
        } else {
            result.putNull(GEN_FIELD_WEB_URL);
        }
        // Dates are formatted with the same pattern that Gen_populate later parses, so the stored
        // text round-trips.
        if(gen_last_viewed_date != null) {
            result.put(GEN_FIELD_LAST_VIEWED_DATE,  DATETIME_FORMAT.format(gen_last_viewed_date));
        } else {
            result.putNull(GEN_FIELD_LAST_VIEWED_DATE);
        }
        if(gen_update_date != null) {
            result.put(GEN_FIELD_UPDATE_DATE,  DATETIME_FORMAT.format(gen_update_date));
        } else {
            result.putNull(GEN_FIELD_UPDATE_DATE);
        }
        // Numbers are put as decimal strings. For example, a view count of 42 becomes "42", and
        // the INTEGER column affinity declared in GEN_CREATE stores that as an integer.
        result.put(GEN_FIELD_VIEW_COUNT, Integer.toString(gen_view_count));
        result.put(GEN_FIELD_PRIORITY, Integer.toString(gen_priority));
        if(gen_valid_from_date != null) {
            result.put(GEN_FIELD_VALID_FROM_DATE,  DATETIME_FORMAT.format(gen_valid_from_date));
        } else {
            result.putNull(GEN_FIELD_VALID_FROM_DATE);
        }
        if(gen_valid_to_date != null) {
            result.put(GEN_FIELD_VALID_TO_DATE,  DATETIME_FORMAT.format(gen_valid_to_date));
        } else {
            result.putNull(GEN_FIELD_VALID_TO_DATE);
        }
        if(gen_parking_unit_ids != null) {
            result.put(GEN_FIELD_PARKING_UNIT_IDS, gen_parking_unit_ids);
        } else {
            result.putNull(GEN_FIELD_PARKING_UNIT_IDS);
        }
        if(gen_parking_city_names != null) {
            result.put(GEN_FIELD_PARKING_CITY_NAMES, gen_parking_city_names);
        } else {
            result.putNull(GEN_FIELD_PARKING_CITY_NAMES);
        }
        return result;
    }


    /**
     * Looks up each column's position once per cursor, so that Gen_populate can run for every row
     * without repeating name lookups. A column the cursor lacks gets -1, which Gen_populate treats
     * as "skip this field". A cursor with a narrow projection therefore fills only the fields it
     * carries.
     */
    public int[] Gen_columnIndices(Cursor cursor)
    {
        int[] result = new int[GEN_COUNT];
        result[0] = cursor.getColumnIndex(GEN_FIELD__ID);
		// fall back to the upper-case id column name
		if (result[0] == -1) {
			result[0] = cursor.getColumnIndex("_ID");
		}
        result[1] = cursor.getColumnIndex(GEN_FIELD_IMAGE_URL);
        result[2] = cursor.getColumnIndex(GEN_FIELD_PREVIEW_IMAGE_URL);
        result[3] = cursor.getColumnIndex(GEN_FIELD_PREVIEW_TEXT);
        result[4] = cursor.getColumnIndex(GEN_FIELD_WEB_URL);
        result[5] = cursor.getColumnIndex(GEN_FIELD_LAST_VIEWED_DATE);
        result[6] = cursor.getColumnIndex(GEN_FIELD_UPDATE_DATE);
        result[7] = cursor.getColumnIndex(GEN_FIELD_VIEW_COUNT);
        result[8] = cursor.getColumnIndex(GEN_FIELD_PRIORITY);
        result[9] = cursor.getColumnIndex(GEN_FIELD_VALID_FROM_DATE);
        result[10] = cursor.getColumnIndex(GEN_FIELD_VALID_TO_DATE);
        result[11] = cursor.getColumnIndex(GEN_FIELD_PARKING_UNIT_IDS);
        result[12] = cursor.getColumnIndex(GEN_FIELD_PARKING_CITY_NAMES);
        return result;
    }

    /**
     * Copies the current cursor row into the fields, using indices from Gen_columnIndices for the
     * same cursor. A field changes only when its column exists (index >= 0) and its value is not
     * NULL; otherwise it keeps its previous value. Reusing one object across rows can therefore
     * keep a value from an earlier row. For example, with columnIndices[1] == -1 the image URL is
     * left untouched while the other present columns are read.
     */
    public void Gen_populate(Cursor cursor, int[] columnIndices)
    {
        if(columnIndices[0] >= 0 && ! cursor.isNull(columnIndices[0])) {
            gen__id = cursor.getLong(columnIndices[0]);
        }
        if(columnIndices[1] >= 0 && ! cursor.isNull(columnIndices[1])) {
            gen_image_url = cursor.getString(columnIndices[1]);
        }
        if(columnIndices[2] >= 0 && ! cursor.isNull(columnIndices[2])) {
            gen_preview_image_url = cursor.getString(columnIndices[2]);
        }
        if(columnIndices[3] >= 0 && ! cursor.isNull(columnIndices[3])) {
            gen_preview_text = cursor.getString(columnIndices[3]);
        }
        if(columnIndices[4] >= 0 && ! cursor.isNull(columnIndices[4])) {
            gen_web_url = cursor.getString(columnIndices[4]);
        }
        if(columnIndices[5] >= 0 && ! cursor.isNull(columnIndices[5])) {
        	// Date text that does not match DATETIME_FORMAT prints a stack trace and leaves the
        	// field at its old value; the rest of the row is still read.
        	try {
        		gen_last_viewed_date = DATETIME_FORMAT.parse(cursor.getString(columnIndices[5]));
        	} catch (ParseException e) {
        		e.printStackTrace();
        	}
        }
        if(columnIndices[6] >= 0 && ! cursor.isNull(columnIndices[6])) {
        	try {
        		gen_update_date = DATETIME_FORMAT.parse(cursor.getString(columnIndices[6]));
        	} catch (ParseException e) {
        		e.printStackTrace();
        	}
        }
        if(columnIndices[7] >= 0 && ! cursor.isNull(columnIndices[7])) {
            gen_view_count = cursor.getInt(columnIndices[7]);
        }
        if(columnIndices[8] >= 0 && ! cursor.isNull(columnIndices[8])) {
            gen_priority = cursor.getInt(columnIndices[8]);
        }
        if(columnIndices[9] >= 0 && ! cursor.isNull(columnIndices[9])) {
        	try {
        		gen_valid_from_date = DATETIME_FORMAT.parse(cursor.getString(columnIndices[9]));
        	} catch (ParseException e) {
        		e.printStackTrace();
        	}
        }
        if(columnIndices[10] >= 0 && ! cursor.isNull(columnIndices[10])) {
        	try {
        		gen_valid_to_date = DATETIME_FORMAT.parse(cursor.getString(columnIndices[10]));
        	} catch (ParseException e) {
        		e.printStackTrace();
        	}
        }
        if(columnIndices[11] >= 0 && ! cursor.isNull(columnIndices[11])) {
            gen_parking_unit_ids = cursor.getString(columnIndices[11]);
        }
        if(columnIndices[12] >= 0 && ! cursor.isNull(columnIndices[12])) {
            gen_parking_city_names = cursor.getString(columnIndices[12]);
        }
    }

    /**
     * Fills the fields from a value map, such as one produced by Gen_getValues. Behaviour differs
     * by type. The six string fields are assigned directly, so a missing key sets them to null.
     * The id, the two ints and the four dates change only when their key is present and
     * convertible; otherwise they keep their old values.
     */
    public void Gen_populate(ContentValues contentValues)
    {
        // getAsLong converts the decimal string that Gen_getValues stores; for example, "17"
        // becomes 17. It is called twice: once to test for null and once for the value that is
        // unboxed.
        if(contentValues.getAsLong(GEN_FIELD__ID) != null) {
            gen__id = contentValues.getAsLong(GEN_FIELD__ID);
        }
        gen_image_url = contentValues.getAsString(GEN_FIELD_IMAGE_URL);
        gen_preview_image_url = contentValues.getAsString(GEN_FIELD_PREVIEW_IMAGE_URL);
        gen_preview_text = contentValues.getAsString(GEN_FIELD_PREVIEW_TEXT);
        gen_web_url = contentValues.getAsString(GEN_FIELD_WEB_URL);
        // A missing date key leaves the field unchanged rather than clearing it, unlike the string
        // fields.
        if(contentValues.getAsString(GEN_FIELD_LAST_VIEWED_DATE) != null) {
			try {
				gen_last_viewed_date = DATETIME_FORMAT.parse(contentValues.getAsString(GEN_FIELD_LAST_VIEWED_DATE));
			} catch (ParseException e) {
				e.printStackTrace();
			}
        }
        if(contentValues.getAsString(GEN_FIELD_UPDATE_DATE) != null) {
			try {
				gen_update_date = DATETIME_FORMAT.parse(contentValues.getAsString(GEN_FIELD_UPDATE_DATE));
			} catch (ParseException e) {
				e.printStackTrace();
			}
        }
        // getAsInteger converts a stored string such as "3" to 3. An absent or non-numeric value
        // yields null, so the count stays as it was.
        if(contentValues.getAsInteger(GEN_FIELD_VIEW_COUNT) != null) {
        	gen_view_count = contentValues.getAsInteger(GEN_FIELD_VIEW_COUNT);
        }
        if(contentValues.getAsInteger(GEN_FIELD_PRIORITY) != null) {
        	gen_priority = contentValues.getAsInteger(GEN_FIELD_PRIORITY);
        }
        if(contentValues.getAsString(GEN_FIELD_VALID_FROM_DATE) != null) {
			try {
				gen_valid_from_date = DATETIME_FORMAT.parse(contentValues.getAsString(GEN_FIELD_VALID_FROM_DATE));
			} catch (ParseException e) {
				e.printStackTrace();
			}
        }
        if(contentValues.getAsString(GEN_FIELD_VALID_TO_DATE) != null) {
			try {
				gen_valid_to_date = DATETIME_FORMAT.parse(contentValues.getAsString(GEN_FIELD_VALID_TO_DATE));
			} catch (ParseException e) {
				e.printStackTrace();
			}
        }
        // Like the other string fields, these are overwritten even when the key is absent and then
        // become null.
        gen_parking_unit_ids = contentValues.getAsString(GEN_FIELD_PARKING_UNIT_IDS);
        gen_parking_city_names = contentValues.getAsString(GEN_FIELD_PARKING_CITY_NAMES);
    }

}
