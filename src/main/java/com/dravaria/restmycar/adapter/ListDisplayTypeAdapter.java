/*
 * Spinner adapter for DisplayOption values. ArrayAdapter builds the closed and drop-down rows from
 * the two platform layouts, then ListSortOrderAdapter.label replaces each row's text with the
 * option's string resource in place of its toString.
 */
package com.dravaria.restmycar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.dravaria.restmycar.data.ParkingContentProvider.DisplayOption;

import java.util.List;

/**
 * Offers list display types in a spinner, each shown with its label resource.
 */
public class ListDisplayTypeAdapter extends ArrayAdapter<DisplayOption> {

    public ListDisplayTypeAdapter(Context context, List<DisplayOption> objects) {
        super(context, android.R.layout.simple_spinner_item, objects);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Relabels on every call, so recycled rows never keep a previous option's text.
        return ListSortOrderAdapter.label(super.getDropDownView(position, convertView, parent),
                getItem(position).getResourceId());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return ListSortOrderAdapter.label(super.getView(position, convertView, parent),
                getItem(position).getResourceId());
    }
}
