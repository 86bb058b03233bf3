package com.dravaria.restmycar.data;

import com.antlersoft.android.db.FieldAccessor;
import com.antlersoft.android.db.TableInterface;

import java.util.Date;

/**
 * Describes one advertisment. e.g. number of views, when and when not to
 * display.
 */
@TableInterface(ImplementingClassName = "AbstractAdvertismentInfo", TableName = "ADVERTISMENT")
interface IAdvertismentInfo {
	/**
	 * Database _id (primary key)
	 * 
	 * @return The id
	 */
	@FieldAccessor(Name = "_id")
	long getId();

	@FieldAccessor(Name = "view_count")
	int getViewCount();

	@FieldAccessor(Name = "last_viewed_date")
	Date getLastViewedDate();

	/**
	 * Matched with LIKE in ContentHelper; an ad with both this and parking_city_names null counts
	 * as global. ContentHelper writes these names in upper case, and SQLite matches column names
	 * without regard to case.
	 */
	@FieldAccessor(Name = "parking_unit_ids")
	String getParkingUnitIds();

	@FieldAccessor(Name = "parking_city_names")
	String getParkingCityNames();

	/**
	 * Advertisments with higher priority are shown first if more than one for
	 * the same context is available.
	 */
	@FieldAccessor(Name = "priority")
	int getPriority();

	@FieldAccessor(Name = "valid_from_date")
	Date getValidFromDate();

	@FieldAccessor(Name = "valid_to_date")
	Date getValidToDate();

	/**
	 * @return Url of picture to show as preview in advertisement message (e.g.
	 *         notification bar).
	 */
	@FieldAccessor(Name = "preview_image_url")
	String getPreviewImageUrl();

	/**
	 * @return Image to display in web context (e.g. in webview or email)
	 */
	@FieldAccessor(Name = "image_url")
	String getImageUrl();

	/**
	 * @return Preview text.
	 */
	@FieldAccessor(Name = "preview_text")
	String getPreviewText();

	/**
	 * An url to launch when user clicks the advertisement.
	 */
	@FieldAccessor(Name = "web_url")
	String getWebUrl();

	/**
	 * Second sort key after priority, newest first, when ads are listed.
	 */
	@FieldAccessor(Name = "update_date")
	Date getUpdateDate();
}
