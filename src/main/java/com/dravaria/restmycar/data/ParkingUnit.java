/*
 * Adds display logic and time conversions on top of the generated AbstractParkingUnit record.
 * Units are built from ContentValues or a Cursor. The cursor path runs the overridden
 * Gen_populate, which loads the base values first and then sets capacity to -1 when the capacity
 * column is null, and sets capacity -1 plus occupancy "black" when the last capacity update is
 * older than a configured validity. Status and occupancy strings then select icons and build the
 * capacity text, reading app resources and config through ParkingApplication. The base setters
 * keep fetch times in seconds, and this class converts them to and from Date.
 */
package com.dravaria.restmycar.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.Html;
import android.text.format.DateUtils;

import com.dravaria.restmycar.Config;
import com.dravaria.restmycar.ParkingApplication;
import com.dravaria.restmycar.R;
import com.dravaria.restmycar.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class ParkingUnit extends AbstractParkingUnit implements BaseColumns
{
	/**
	 * Drops the ZPARKINGUNIT table. GEN_CREATE rewrites every "CREATE TABLE" in the base
	 * statement, so running it against an existing table does nothing instead of failing.
	 */
	public static final String GEN_DROP = "DROP TABLE IF EXISTS ZPARKINGUNIT";

	public static final String GEN_CREATE = AbstractParkingUnit.GEN_CREATE.replace("CREATE TABLE", "CREATE TABLE IF NOT EXISTS");
	
	/**
	 * Sentinel for "never". GregorianCalendar uses the default time zone, so this is midnight 1
	 * Jan 1970 local time, not necessarily epoch zero. The age descriptions below treat any date
	 * not after it as unknown.
	 */
	private static Date past = new GregorianCalendar(1970, 0, 1).getTime();

	/**
	 * Presets every timestamp to past so a fresh unit counts as never updated or fetched. For
	 * example, getCapacityAgeDescription then returns null because past.after(past) is false.
	 */
	public ParkingUnit()
	{
		setLastUpdateCapacity(past); 
		setLastFetchDetails(past); 
		setLastFetchCapacity(past);
		setUpdateDate(past);
	}
	
	/**
	 * Roofed units get a parkinghouse drawable and others a parkingplace one. A null status counts
	 * as open, and an open unit picks its colour from occupancy case-insensitively, so "LOW" gives
	 * green. Unrecognised occupancy, such as the "black" set for stale data, shows green when the
	 * value_fake_occupancy_data integer is 1 and the neutral icon otherwise. Closed or
	 * in_verification units are red, and any other status falls through to the neutral icon. For
	 * example, open, "medium" and roofed gives parkinghouse_yellow.
	 */
	public int getParkingIcon()
	{
		if (getStatus() == null || "open".equals(getStatus())) {
		    if ("low".equalsIgnoreCase(getOccupancy()))
		        return isRoofed() ? R.drawable.parkinghouse_green : R.drawable.parkingplace_green;
		    else if ("medium".equalsIgnoreCase(getOccupancy()))
		        return isRoofed() ? R.drawable.parkinghouse_yellow : R.drawable.parkingplace_yellow;
		    else if ("high".equalsIgnoreCase(getOccupancy()))
		        return isRoofed() ? R.drawable.parkinghouse_red : R.drawable.parkingplace_red;
	        else if (ParkingApplication.getInstance().getResources().getInteger(R.integer.value_fake_occupancy_data) == 1)
                return isRoofed() ? R.drawable.parkinghouse_green : R.drawable.parkingplace_green;
            else 
                return isRoofed() ? R.drawable.parkinghouse : R.drawable.parkingplace;
		} else if ("closed".equals(getStatus()) || "in_verification".equals(getStatus())) {
            return isRoofed() ? R.drawable.parkinghouse_red : R.drawable.parkingplace_red;
		}
		return isRoofed() ? R.drawable.parkinghouse : R.drawable.parkingplace;
	}
	
	/**
	 * Uses the same decision table as getParkingIcon, mapped to traffic light drawables, with
	 * traffic_light_unknown as the neutral case.
	 */
	public int getTrafficLightIcon()
	{
	    if (getStatus() == null || "open".equals(getStatus())) {
	        if ("low".equalsIgnoreCase(getOccupancy()))
	            return R.drawable.traffic_light_green;
	        else if ("medium".equalsIgnoreCase(getOccupancy()))
	            return R.drawable.traffic_light_yellow;
	        else if ("high".equalsIgnoreCase(getOccupancy()))
	            return R.drawable.traffic_light_red;
	        else if (ParkingApplication.getInstance().getResources().getInteger(R.integer.value_fake_occupancy_data) == 1)
	            return R.drawable.traffic_light_green;
	        else 
	            return R.drawable.traffic_light_unknown;
	    } else if ("closed".equals(getStatus()) || "in_verification".equals(getStatus())) {
	        return R.drawable.traffic_light_red;
	    }
	    return R.drawable.traffic_light_unknown;
	}
	
	
	/**
	 * Does not chain to the no-arg constructor, so the timestamps are not preset to past here.
	 */
	public ParkingUnit(ContentValues values)
	{
		Gen_populate(values);
	}

	public ParkingUnit(Cursor cursor)
	{
		// Indices come from this cursor's columns, and Gen_populate below also reads columns[GEN_ID_ZCAPACITY_ACTUAL].
		int[] columns = Gen_columnIndices(cursor);
		// Dispatches to the override at the end of this class, so capacity and occupancy are reset
		// for null or stale data right after loading.
		Gen_populate(cursor, columns);
	}
	
	/**
	 * Builds the list in the order of these checks, not the enum's declaration order.
	 * LiveOccupancy and the payment entries are never added here.
	 */
	public List<ParkingUnitFeature> getFeatures()
	{
	    List<ParkingUnitFeature> result = new ArrayList<ParkingUnitFeature>();
	    
	    if (isDisabledParkingSpaces())
	        result.add(ParkingUnitFeature.DisableCarParkingSpaces);
	    if (isElectricCarCharging())
	        result.add(ParkingUnitFeature.ElectrictCarCharging);
	    if (isElevator())
	        result.add(ParkingUnitFeature.Elevator);
	    if (isGuidanceSystem())
	        result.add(ParkingUnitFeature.GuidanceSystem);
	    if (isLongTermParking())
	        result.add(ParkingUnitFeature.LongTermParking);
	    if (isPrebookingable())
	        result.add(ParkingUnitFeature.Prebookingable);
	    if (isPublicRestrooms())
	        result.add(ParkingUnitFeature.PublicRestrooms);
	    if (isRoofed())
	        result.add(ParkingUnitFeature.Roofed);
	    if (isStorkParkingSpaces())
	        result.add(ParkingUnitFeature.StorkParkingSpaces);
	    if (isWomenParkingSpaces())
            result.add(ParkingUnitFeature.WomanParkingSpaces);
        if (isSurveillance())
            result.add(ParkingUnitFeature.Surveillance);
        if (isMotorcycle())
            result.add(ParkingUnitFeature.Motorcycle);
        if (isBicycle())
            result.add(ParkingUnitFeature.Bicycle);
        if (isWarmCarPark())
            result.add(ParkingUnitFeature.WarmCarPark);
        if (isValetParking())
            result.add(ParkingUnitFeature.ValetParking);
	    
	    return result;
	}

	/**
	 * Follows the same pattern for payment options only. An empty list means no payment flag is
	 * set.
	 */
	public List<ParkingUnitFeature> getPaymentFeatures()
	{
	    List<ParkingUnitFeature> result = new ArrayList<ParkingUnitFeature>();
	    
	    if (isPaymentAmericanExpress())
	        result.add(ParkingUnitFeature.PaymentAmericanExpress);
	    if (isPaymentCash())
	        result.add(ParkingUnitFeature.PaymentCash);
	    if (isPaymentDiners())
            result.add(ParkingUnitFeature.PaymentDiners);
        if (isPaymentEC())
            result.add(ParkingUnitFeature.PaymentEC);
        if (isPaymentMastercard())
            result.add(ParkingUnitFeature.PaymentMasterCard);
        if (isPaymentVisa())
            result.add(ParkingUnitFeature.PaymentVisa);
        if (isPaymentMobile())
            result.add(ParkingUnitFeature.PaymentMobile);
        if (isPaymentPayPal())
            result.add(ParkingUnitFeature.PaymentPayPal);
        if (isPaymentPrepayed())
            result.add(ParkingUnitFeature.PaymentPrePaid);
	    
	    return result;
	}
	
	@Override
	public long get_Id()
	{
		return getId();
	}

	@Override
	public void set_Id(long id)
	{
		setId(id);
	}

	/**
	 * Scales degrees to integer micro-degrees, truncating toward zero. For example, 48.1234567
	 * becomes 48123456 and -11.5 becomes -11500000.
	 */
	public int getLatitudeE6()
	{
		return (int) (getLatitude() * 1E6);
	}

	public int getLongitudeE6()
	{
		return (int) (getLongitude() * 1E6);
	}

	/**
	 * Works like getTrafficLightIcon, but occupancy matches case-sensitively and there is no
	 * fake-data branch, so "LOW" or "black" give traffic_light_unknown.
	 */
	public int getOccupancyResourceId()
	{
		if (getStatus() == null || "open".equals(getStatus())) {
		    if ("low".equals(getOccupancy()))
		        return R.drawable.traffic_light_green;
	        else if ("medium".equals(getOccupancy()))
	            return R.drawable.traffic_light_yellow;
	        else if ("high".equals(getOccupancy()))
	            return R.drawable.traffic_light_red;
	        else
	            return R.drawable.traffic_light_unknown;
		} else if ("closed".equals(getStatus()) || "in_verification".equals(getStatus())) {
		    return R.drawable.traffic_light_red;
		}
		return R.drawable.traffic_light_unknown;
	}
	
	/**
	 * Uses this unit's fields and keeps markup, since addHTMLTags is true.
	 */
	public CharSequence getCapacityDescription()
	{
	    return getCapacityDescription(getStatus(), getOccupancy(), getCapacityActual(), getCapacityTotal(), getLastUpdateCapacity(), getLastFetchCapacityInS(), true);
	}
	
	/**
	 * Returns a relative time rounded to minutes, or null when no age should be shown. The upper
	 * bound of 31 days is 2,678,400,000 ms, which exceeds Integer.MAX_VALUE, so the 31L literal
	 * forces long arithmetic.
	 */
	public static CharSequence getCapacityAgeDescription(Date lastUpdateCapacity)
    {
	    long age = System.currentTimeMillis() - Util.toTime(lastUpdateCapacity);
	    
        // only ages between two minutes and 31 days are described
        if (age >= 120000 && age <= 31L * 24 * 60 * 60 * 1000 && lastUpdateCapacity != null && lastUpdateCapacity.after(past)) 
            return DateUtils.getRelativeTimeSpanString(Util.toTime(lastUpdateCapacity), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);
        else
            return null;
    }
	
	/**
	 * For an open or null status, the occupancy wording is used when the ShowTrafficLight config
	 * is on or capacityActual is not positive, which covers the -1 set for null or stale data.
	 * Otherwise the actual and total counts are shown. Closed and in_verification give fixed
	 * messages, and any other status yields an empty string. For example, status "closed" returns
	 * message_status_closed regardless of occupancy.
	 */
	public static CharSequence getCapacityDescription(String status, String occupancy, int capacityActual, int capacityTotal, Date lastUpdateCapacity, long lastFetchCapacityInS, boolean addHTMLTags)
	{
	    CharSequence capacityDescription = null; 
        if (status == null || "open".equals(status)) 
        {
            if (ParkingApplication.getInstance().hasConfig(Config.ShowTrafficLight) || capacityActual <= 0) {
                if ("low".equals(occupancy))
                    capacityDescription = ParkingApplication.getInstance().getResources().getText(R.string.message_occupancy_low);
                else if ("medium".equals(occupancy))
                    capacityDescription = ParkingApplication.getInstance().getResources().getText(R.string.message_occupancy_medium);
                else if ("high".equals(occupancy))
                    capacityDescription = ParkingApplication.getInstance().getResources().getText(R.string.message_occupancy_high);
                else 
                    capacityDescription = ParkingApplication.getInstance().getResources().getText(R.string.message_capacity_unavailable);
                
                CharSequence ageDescription = getCapacityAgeDescription(lastUpdateCapacity);
                if (ageDescription != null) {
                    // Concatenating turns the resource CharSequence into a plain String, so any
                    // styling spans from getText are lost. The result reads as the occupancy
                    // message followed by the relative age in parentheses.
                    capacityDescription = capacityDescription + " (" + ageDescription + ")";
                }
            } else {
                // Unlike getCapacityAgeDescription, this branch has no 31-day cap: any update at
                // least two minutes old and after past gets a relative time. For example, 37 of
                // 200 updated ten minutes ago formats txt_capacity_uptodate with 37, 200 and the
                // relative span, while an update one minute ago uses txt_capacity with just 37 and
                // 200.
                long age = System.currentTimeMillis() - Util.toTime(lastUpdateCapacity);
                
                if (age >= 120000 && lastUpdateCapacity != null && lastUpdateCapacity.after(past)) 
                    capacityDescription = ParkingApplication.getInstance().getString(R.string.txt_capacity_uptodate, capacityActual, capacityTotal, DateUtils.getRelativeTimeSpanString(Util.toTime(lastUpdateCapacity), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE));
                else
                    capacityDescription = ParkingApplication.getInstance().getString(R.string.txt_capacity, capacityActual, capacityTotal);
                
            }
        } 
        else if ("closed".equals(status)) 
        {
            capacityDescription = ParkingApplication.getInstance().getResources().getText(R.string.message_status_closed);
        } 
        else if ("in_verification".equals(status)) 
        {
            capacityDescription = ParkingApplication.getInstance().getResources().getText(R.string.message_status_in_verification);
        }
        // For plain-text callers, the string is parsed as HTML and flattened, so tags are removed
        // and entities decoded.
        if (!addHTMLTags && capacityDescription != null )
            capacityDescription = Html.fromHtml(capacityDescription.toString()).toString();
        // Never returns null, so callers can display the result directly.
        return capacityDescription != null ? capacityDescription : "";
	}
	
	public String toString()
	{
		return "ParkingUnit " + getName() + ":" + getId();
	}

    /**
     * Converts seconds to milliseconds. Because the setter divides by 1000, sub-second parts are
     * lost: for example, 12,345 ms is stored as 12 s and read back as 12,000 ms.
     */
    public Date getLastFetchDetails()
    {
        return new Date(getLastFetchDetailsInS() * 1000);
    }
    
    public void setLastFetchDetails(Date lastFetchDetails)
    {
        super.setLastFetchDetailsInS(Util.toTime(lastFetchDetails) / 1000);
    }
    
    public void setLastFetchCapacity(Date lastFetchCapacity)
    {
        super.setLastFetchCapacityInS(Util.toTime(lastFetchCapacity) / 1000);
    }

    /**
     * Reads the same seconds field that setLastFetchCapacity writes.
     */
    public Date getLastFetchOccupancy()
    {
        return new Date(getLastFetchCapacityInS() * 1000);
    }

    /**
     * Takes identity and live values from src. It leaves the favorite flag and fetch times
     * untouched, since copyInternalValues handles those.
     */
    public void copyBaseValues(ParkingUnit src)
    {
        setId(src.getId());

        // parking unit values
        setName(src.getName());
        setStatus(src.getStatus());
        setUpdateDate(src.getUpdateDate());
        setCapacityActual(src.getCapacityActual());
        setLastUpdateCapacity(src.getLastUpdateCapacity());
        setCity(src.getCity());
        setCountry(src.getCountry());
        setLatitude(src.getLatitude());
        setLongitude(src.getLongitude());
        setOccupancy(src.getOccupancy());

        // A total of zero or less in src keeps this unit's existing total, so a partial record
        // does not wipe a known capacity.
        if (src.getCapacityTotal() > 0)
            setCapacityTotal(src.getCapacityTotal());
        if (src.getOccupancy() != null)
            setOccupancy(src.getOccupancy());
    }

    /**
     * Copies only local bookkeeping: the favorite flag and both fetch times in seconds.
     */
    public void copyInternalValues(ParkingUnit src)
    {
        // internal values
        setFavorite(src.isFavorite());
        setLastFetchCapacityInS(src.getLastFetchCapacityInS());
        setLastFetchDetailsInS(src.getLastFetchDetailsInS());
    }

	@Override
	public void Gen_populate(Cursor cursor, int[] columns)
	{
		// The base load must run first so the resets below overwrite the loaded values rather than
		// being overwritten by them.
		super.Gen_populate(cursor, columns);

		int maxAge = ParkingApplication.getInstance().getResources().getInteger(R.integer.value_app_fetch_capacity_validity_duration);
		// Only a non-negative index is checked for SQL NULL. A null column is then marked -1,
		// which getCapacityDescription treats as having no count.
		if (columns[GEN_ID_ZCAPACITY_ACTUAL] >= 0 && cursor.isNull(columns[GEN_ID_ZCAPACITY_ACTUAL])) {
		    setCapacityActual(-1);
		}
		// Clears stale data. Capacity -1 selects the occupancy wording in getCapacityDescription,
		// and "black" matches none of low, medium or high, so the icon methods fall back to their
		// neutral or fake-data choices.
		if (Util.isOlderThan(getLastUpdateCapacity(), maxAge)) {
            setCapacityActual(-1);
            setOccupancy("black");
        }
	}

}
