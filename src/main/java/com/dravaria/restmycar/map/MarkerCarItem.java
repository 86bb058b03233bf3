/*
 * Car-related map marker with the fixed "car" snippet, no icon and cluster group -1; its CarType
 * stays null until setType is called.
 */
package com.dravaria.restmycar.map;

import com.google.android.gms.maps.model.LatLng;

public class MarkerCarItem extends MarkerItem {
	public enum CarType {
		CurrentCarLocation,CurrentFeetLocation,ParkedCarLocation
	}
	
	public final static String CAR_SNIPPET = "car";
	
	private CarType type;
	
	public MarkerCarItem(LatLng point,String title) {
		super(title, CAR_SNIPPET, point, null);
		clusterGroup(-1);
	}
	
	
	public void setType(CarType type) {
		this.type = type;
	}

	public CarType getType() {
		return type;
	}
	
}
