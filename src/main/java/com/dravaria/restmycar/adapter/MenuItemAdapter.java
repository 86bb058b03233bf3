/*
 * List of menu actions, each holding an action id, a title and an icon resource, drawn as
 * single-line text rows with the icon on the left. add wraps the three values in a ContextItem.
 * getView reuses any TextView it is given and otherwise inflates a simple list item.
 */
package com.dravaria.restmycar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class MenuItemAdapter extends ArrayAdapter<MenuItemAdapter.ContextItem> {

	public class ContextItem {
		public String title;
		public int resourceId;
		public int actionId;

		public ContextItem(int actionId, String title, int resourceId) {
			this.resourceId = resourceId;
			this.title = title;
			this.actionId = actionId;
		}
	}

	LayoutInflater mInflater;

	public MenuItemAdapter(Context context) {
		super(context, 0);
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Add a menu item.
	 * 
	 * @param actionId
	 *            Identifier of the action.
	 * @param title
	 *            Text to show for the item.
	 * @param resourceId
	 *            ResourceId of the icon.
	 */
	public void add(int actionId, String title, int resourceId) {
		super.add(new ContextItem(actionId, title, resourceId));
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView v;
		// Any recycled TextView is reused, and its title and icon are set again every time, so
		// nothing carries over from the previous item.
		if (convertView instanceof TextView) {
			v = (TextView) convertView;
		} else {
			v = (TextView) mInflater.inflate(
					android.R.layout.simple_list_item_1, parent, false);
		}

		ContextItem item = getItem(position);
		v.setText(item.title);

		// A resourceId of 0 shows no icon.
		v.setCompoundDrawablesWithIntrinsicBounds(item.resourceId, 0, 0, 0);
		return v;
	}
}
