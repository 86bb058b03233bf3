package com.dravaria.restmycar.data;

import android.database.Cursor;
import android.provider.BaseColumns;

/**
 * Database class for the ADVERTISMENT database table.
 */
public class AdvertismentInfo extends AbstractAdvertismentInfo implements
		BaseColumns {
	/**
	 * IF EXISTS keeps this from failing on a database that lacks the table.
	 */
	public static final String GEN_DROP = "DROP TABLE IF EXISTS "
			+ AbstractAdvertismentInfo.GEN_TABLE_NAME;

	public AdvertismentInfo() {
		super();
	}

	/**
	 * Reads the cursor's current row and matches columns by name.
	 */
	public AdvertismentInfo(Cursor c) {
		super();
		Gen_populate(c, Gen_columnIndices(c));
	}

	@Override
	public long get_Id() {
		return getId();
	}

	@Override
	public void set_Id(long id) {
		setId(id);
	}

	/**
	 * Add given count value to view count of a single advertisement.
	 * 
	 * @param count
	 *            value to add to view count of advertisement
	 */
	public void addViewCount(int count) {
		setViewCount(getViewCount() + count);
	}

}
