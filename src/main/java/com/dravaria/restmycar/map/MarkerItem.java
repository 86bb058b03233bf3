/*
 * Marker options that also keep the map Marker built from them, so one object both describes a
 * marker and later updates it. The constructor fills in title, snippet, icon, position and anchor.
 * addTo hands the object to the map and keeps the Marker it returns. Each overridden setter first
 * pushes the value to that Marker, if one exists, and then records it in the options, so changes
 * made after addTo show on the map.
 */
package com.dravaria.restmycar.map;

import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.Marker;
import com.androidmapsextensions.MarkerOptions;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;

public abstract class MarkerItem extends MarkerOptions {

	protected Marker mapMarker;
	
	public MarkerItem(String title, String description, LatLng point, BitmapDescriptor icon) {
		this.title(title);
		this.snippet(description);
		this.icon(icon);
		this.position(point);
		// Anchors the icon at its horizontal centre and bottom edge, so the icon's lower tip sits
		// on the position.
		this.anchor(0.5f, 1.0f);
		// Stores the item itself as the marker data, so a Marker the map hands back can be traced
		// to its MarkerItem.
		this.data(this);
	}
	
	public Marker getMapMarker() {
		return mapMarker;
	}

	protected void setMapMarker(Marker mapMarker) {
		this.mapMarker = mapMarker;
	}

	public void addTo(GoogleMap map) {
		this.mapMarker = map.addMarker(this);
	}
	
	@Override
	public MarkerOptions position(LatLng position) 
	{
		if(mapMarker != null)
		{
			mapMarker.setPosition(position);
		}	
		return super.position(position);
	}
	
	@Override
	public MarkerOptions data(Object data) 
	{
		if(mapMarker != null)
		{
			mapMarker.setData(data);
		}	
		return super.data(data);
	}

	@Override
	public MarkerOptions anchor(float u, float v) 
	{
		if(mapMarker != null)
		{
			mapMarker.setAnchor(u, v);
		}	
		return super.anchor(u, v);
	}

	@Override
	public MarkerOptions snippet(String snippet) 
	{
		if(mapMarker != null)
		{
			mapMarker.setSnippet(snippet);
		}	
		return super.snippet(snippet);
	}

	@Override
	public MarkerOptions icon(BitmapDescriptor icon) 
	{
		if(mapMarker != null)
		{
			mapMarker.setIcon(icon);
		}	
		return super.icon(icon);
	}

	@Override
	public MarkerOptions clusterGroup(int clusterGroup) 
	{
		if(mapMarker != null)
		{
			mapMarker.setClusterGroup(clusterGroup);
		}	
		return super.clusterGroup(clusterGroup);
	}

	@Override
	public MarkerOptions title(String title) 
	{
		if(mapMarker != null)
		{
			mapMarker.setTitle(title);
		}	
		return super.title(title);
	}
	
	public void remove()
	{
		if(mapMarker != null)
		{
			mapMarker.remove();
		}
	}
}
