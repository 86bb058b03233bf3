package com.dravaria.restmycar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dravaria.restmycar.data.ParkingContentProvider.SortOption;

import java.util.List;

/**
 * Offers list sort orders in a spinner, each shown with its label resource.
 */
public class ListSortOrderAdapter extends ArrayAdapter<SortOption> {

    public ListSortOrderAdapter(Context context, List<SortOption> objects) {
        super(context, android.R.layout.simple_spinner_item, objects);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return label(super.getDropDownView(position, convertView, parent), getItem(position).getResourceId());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return label(super.getView(position, convertView, parent), getItem(position).getResourceId());
    }

    /**
     * Shows the label resource in place of the item's text; ListDisplayTypeAdapter labels its
     * rows with this too.
     */
    static View label(View view, int resourceId) {
        if (view instanceof TextView) {
            ((TextView) view).setText(resourceId);
        }
        return view;
    }
}
