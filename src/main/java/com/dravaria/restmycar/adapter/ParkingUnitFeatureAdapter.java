/*
 * Shows parking unit features in a checkable list, with each row's label and left icon taken from
 * the feature's resource ids instead of its toString. ArrayAdapter inflates or reuses the
 * checked-text row. getView then overwrites the text and icon and sets the default_gap padding
 * between them.
 */
package com.dravaria.restmycar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dravaria.restmycar.R;
import com.dravaria.restmycar.data.ParkingUnitFeature;

import java.util.List;

public class ParkingUnitFeatureAdapter extends
		ArrayAdapter<ParkingUnitFeature> {

	public ParkingUnitFeatureAdapter(Context context,
			ParkingUnitFeature[] objects) {
		super(context, android.R.layout.simple_list_item_checked, objects);
	}

	public ParkingUnitFeatureAdapter(Context context,
			List<ParkingUnitFeature> objects) {
		super(context, android.R.layout.simple_list_item_checked, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		int gap = getContext().getResources().getDimensionPixelSize(
				R.dimen.default_gap);

		ParkingUnitFeature feature = getItem(position);
		// A row that is not a TextView is returned exactly as the superclass built it.
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			text.setText(feature.labelResourceId());
			text.setCompoundDrawablesWithIntrinsicBounds(feature
					.symbolResourceId(), 0, 0, 0);
			text.setCompoundDrawablePadding(gap);
		}
		return view;
	}
}
