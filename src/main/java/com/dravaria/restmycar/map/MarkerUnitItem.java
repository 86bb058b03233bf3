/*
 * Map marker for one parking unit that holds the unit's status, occupancy, capacities and update
 * times next to the marker options. The constructor builds the snippet from those values through
 * ParkingUnit.getCapacityDescription, and the setters for them do not refresh it. Selection swaps
 * the icon between a selected descriptor and an original one. Equality and hashing depend only on
 * the unit id.
 */
package com.dravaria.restmycar.map;

import com.androidmapsextensions.Marker;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.dravaria.restmycar.data.ParkingUnit;

import java.util.Date;

public class MarkerUnitItem extends MarkerItem {

	private long unitId;
	private String status;
	private Date lastUpdateCapacity;
	private String occupancy;
	private int capActual;
	private int capTotal;
	private long lastOccupancyFetchInS;

	private BitmapDescriptor mOrigMarker;
	private BitmapDescriptor mSelectedMarker;
	private boolean selected = false;
	

	public MarkerUnitItem(LatLng point, String title, String status,
			long unitId, String occupancy, int capActual, int capTotal,
			Date statusUpdatedAt, long lastFetchOccupancyInS) {
		// The snippet starts as null because the fields it is built from are only assigned below.
		super(title,null,
				point, null);
		this.status = status;
		this.unitId = unitId;
		this.capActual = capActual;
		this.lastUpdateCapacity = statusUpdatedAt;
		this.capTotal = capTotal;
		this.occupancy = occupancy;
		this.lastOccupancyFetchInS = lastFetchOccupancyInS;
		// Falls back to an empty snippet when no description is produced.
		if(getDescription() != null)
		{
			snippet(getDescription().toString());
		}
		else
		{
			snippet("");
		}
	}
	
	
	
	@Override
	public Marker getMapMarker() {
		return mapMarker;
	}



	@Override
	public void setMapMarker(Marker mapMarker) {
		this.mapMarker = mapMarker;
	}



	/**
	 * Returns the icon currently in the options, which follows selection, unlike
	 * getOriginalMarker.
	 */
	public BitmapDescriptor getMarker() {
		return getIcon();
	}

	public BitmapDescriptor getSelectedMarker() {
		return mSelectedMarker;
	}

	public BitmapDescriptor getOriginalMarker() {
		return mOrigMarker;
	}

	public void setMarker(BitmapDescriptor marker) {
		this.icon(marker);
	}
	
	public void setOriginalMarker(BitmapDescriptor oMarker) {
		mOrigMarker = oMarker;
	}
	public long getLastOccupancyFetchInS() {
		return lastOccupancyFetchInS;
	}

	public void setLastOccupancyFetchInS(long lastOccupancyFetchInS) {
		this.lastOccupancyFetchInS = lastOccupancyFetchInS;
	}

	public Date getLastUpdateCapacity() {
		return lastUpdateCapacity;
	}

	public void setLastUpdateCapacity(Date lastUpdateCapacity) {
		this.lastUpdateCapacity = lastUpdateCapacity;
	}

	public void setSelectedMarker(BitmapDescriptor selMarker) {
		mSelectedMarker = selMarker;
	}

	/**
	 * Acts only when the state changes and a selected descriptor has been set; otherwise the call
	 * is ignored and selected keeps its old value. Example: with no selected descriptor,
	 * setSelected(true) leaves selected false and the icon unchanged. Deselecting applies whatever
	 * original descriptor is set, which is null if setOriginalMarker was never called.
	 */
	public void setSelected(boolean selected) {
		if (selected != this.selected && mSelectedMarker != null) {
			this.selected = selected;
			if (selected) {
				this.icon(mSelectedMarker);
			} else {				
				this.icon(mOrigMarker);
			}
		}
	}

	public long getUnitId() {
		return unitId;
	}

	public CharSequence getDescription() {
		return ParkingUnit.getCapacityDescription(status, occupancy, capActual, capTotal, lastUpdateCapacity, lastOccupancyFetchInS, false);
	}

	public String getOccupancy() {
		return occupancy;
	}

	public void setOccupancy(String occupancy) {
		this.occupancy = occupancy;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getCapActual() {
		return capActual;
	}

	public void setCapActual(int capActual) {
		this.capActual = capActual;
	}

	public int getCapTotal() {
		return capTotal;
	}

	public void setCapTotal(int capTotal) {
		this.capTotal = capTotal;
	}

	public long getLastFetchOccupancyInS() {
		return lastOccupancyFetchInS;
	}

	public void setLastFetchCapacityInS(long lastOccupancyUpdate) {
		this.lastOccupancyFetchInS = lastOccupancyUpdate;
	}

	@Override
	public boolean equals(Object o) {
		return o != null  && o instanceof MarkerUnitItem && getUnitId() == ((MarkerUnitItem) o).getUnitId(); 				
	}

	@Override
	public int hashCode() {
		// Truncates the long id to int; equal ids still give equal hashes, which keeps it
		// consistent with equals.
		return (int) getUnitId();
	}

}
