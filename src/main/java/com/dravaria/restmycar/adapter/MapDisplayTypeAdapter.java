/*
 * Spinner adapter whose items are GoogleMap map type constants, each shown as a localized label
 * with a left icon instead of the raw integer. Both getView (the closed spinner) and
 * getDropDownView (the open list) first let ArrayAdapter inflate or reuse the row and set its
 * text. They then overwrite the text and icon from the same four-way switch, so the two switches
 * must be changed together. Satellite and hybrid use the same drawable.
 */
package com.dravaria.restmycar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.dravaria.restmycar.R;

import java.util.List;

public class MapDisplayTypeAdapter extends ArrayAdapter<Integer> {

	/**
	 * The array constructor uses the spinner item layout for the closed view, while the list
	 * constructor uses a simple list item layout; both use the spinner drop-down layout for the
	 * open list.
	 */
	public MapDisplayTypeAdapter(Context context, Integer[] objects) {
		super(context, android.R.layout.simple_spinner_item, objects);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	public MapDisplayTypeAdapter(Context context, List<Integer> objects) {
		super(context, android.R.layout.simple_list_item_1, objects);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View view = super.getDropDownView(position, convertView, parent);
		// default_gap gives the pixel space between the icon and the label.
		int gap = getContext().getResources().getDimensionPixelSize(R.dimen.default_gap);
		int mapType = getItem(position).intValue();
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// A value outside the four listed map types matches no case, so the row keeps the text
			// ArrayAdapter set from the item's toString, which is the bare number.
			switch (mapType) {
				case GoogleMap.MAP_TYPE_NORMAL:
					text.setText(R.string.cmd_street_view);
					text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.map_map, 0, 0, 0);
					text.setCompoundDrawablePadding(gap);
					break;
				case GoogleMap.MAP_TYPE_SATELLITE:
					text.setText(R.string.cmd_satellite_view);
					text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.map_satelitte, 0, 0, 0);
					text.setCompoundDrawablePadding(gap);
					break;
				case GoogleMap.MAP_TYPE_TERRAIN:
					text.setText(R.string.cmd_terrain_view);
					text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.map_terrain, 0, 0, 0);
					text.setCompoundDrawablePadding(gap);
					break;
				case GoogleMap.MAP_TYPE_HYBRID:
					text.setText(R.string.cmd_hybrid_view);
					text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.map_satelitte, 0, 0, 0);
					text.setCompoundDrawablePadding(gap);
					break;
			}
		}
		return view;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		int gap = getContext().getResources().getDimensionPixelSize(R.dimen.default_gap);
		int mapType = getItem(position).intValue();
		// A row that is not a TextView is returned exactly as ArrayAdapter built it.
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			switch (mapType) {
				case GoogleMap.MAP_TYPE_NORMAL:
					text.setText(R.string.cmd_street_view);
					text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.map_map, 0, 0, 0);
					text.setCompoundDrawablePadding(gap);
					break;
				case GoogleMap.MAP_TYPE_SATELLITE:
					text.setText(R.string.cmd_satellite_view);
					text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.map_satelitte, 0, 0, 0);
					text.setCompoundDrawablePadding(gap);
					break;
				case GoogleMap.MAP_TYPE_TERRAIN:
					text.setText(R.string.cmd_terrain_view);
					text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.map_terrain, 0, 0, 0);
					text.setCompoundDrawablePadding(gap);
					break;
				case GoogleMap.MAP_TYPE_HYBRID:
					text.setText(R.string.cmd_hybrid_view);
					text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.map_satelitte, 0, 0, 0);
					text.setCompoundDrawablePadding(gap);
					break;
			}
		}
		return view;
	}
}
