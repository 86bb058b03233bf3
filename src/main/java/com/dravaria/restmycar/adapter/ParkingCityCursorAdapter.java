/*
 * Cursor adapter for the grouped city query, built on SectionCursorAdapter. It names ZCITY as the
 * sort column and supplies the header rows, which show the section title for a position.
 */
package com.dravaria.restmycar.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravaria.restmycar.R;

/**
 * City rows, sectioned by ZCITY.
 */
public class ParkingCityCursorAdapter extends SectionCursorAdapter {

    /**
     * Columns of the grouped city query; CursorAdapter requires "_id".
     */
    public static final String[] PROJECTION = new String[] { "_id", "ZCITY" };

    private LayoutInflater inflater;

    public ParkingCityCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    protected String getSortColumn() {
        return "ZCITY";
    }

    @Override
    protected View getHeaderView(int position, View convertView, ViewGroup parent) {
        // A recycled header view is reused as it is, and only a missing one is inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.parking_city_list_header, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(R.id.header);
        // The position is mapped to its section first, and that section's title becomes the header
        // text.
        text.setText((String) getSections()[getSectionForPosition(position)]);
        return convertView;
    }
}
