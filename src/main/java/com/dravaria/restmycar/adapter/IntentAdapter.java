/*
 * Shows a list of Intents as section headers or selectable rows, using the Intent extras only as
 * row data. An Intent that carries the DATA_HEADER extra becomes a header, inflated from the
 * header layout and showing that string. Any other Intent is an item row that shows its DATA_LABEL
 * text and, when DATA_ICON is nonzero, that drawable on the left. getItemViewType drives the
 * layout choice, isEnabled and the binding branch in getView, so all three agree on which rows are
 * headers.
 */
package com.dravaria.restmycar.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dravaria.restmycar.R;
import com.dravaria.restmycar.util.MyLog;

import java.util.List;

public class IntentAdapter extends ArrayAdapter<Intent> {

	/**
	 * View type values must lie in 0 to getViewTypeCount() - 1, here 0 and 1, because the list
	 * uses them to index its pools of recycled views.
	 */
	private static final int VIEW_TYPE_HEADER = 0;
	private static final int VIEW_TYPE_ITEM = 1;

	public static final String DATA_LABEL = "com.dravaria.restmycar.adapter.IntentAdapter.LABEL";
	public static final String DATA_HEADER = "com.dravaria.restmycar.adapter.IntentAdapter.HEADER";
	public static final String DATA_ICON = "com.dravaria.restmycar.adapter.IntentAdapter.ICON";

	private LayoutInflater inflater;
	private int headerId;
	private int resourceId;

	public IntentAdapter(Context context, int resourceId, int headerLayoutId,
			Intent[] objects) {
		super(context, resourceId, 0, objects);
		this.resourceId = resourceId;
		this.headerId = headerLayoutId;
		init();
	}

	public IntentAdapter(Context context, int resourceId, int headerLayoutId,
			List<Intent> objects) {
		super(context, resourceId, 0, objects);
		this.resourceId = resourceId;
		this.headerId = headerLayoutId;
		init();
	}

	public IntentAdapter(Context context, int resourceId,
			int headerLayoutId) {
		super(context, resourceId, 0);
		this.resourceId = resourceId;
		this.headerId = headerLayoutId;
		init();
	}

	private void init() {
		inflater = LayoutInflater.from(getContext());
	}

	@Override
	public boolean isEnabled(int position) {
		// Header rows report false, so the list treats them as not clickable or selectable.
		return getItemViewType(position) == VIEW_TYPE_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).hasExtra(DATA_HEADER) ? VIEW_TYPE_HEADER
				: VIEW_TYPE_ITEM;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view comes only from the pool of the same view type, so the layout and holder
		// made here match the row type on every later reuse.
		if (convertView == null) {
			if (getItemViewType(position) == VIEW_TYPE_HEADER) {
				convertView = inflater.inflate(headerId, parent, false);
			} else {
				convertView = inflater.inflate(resourceId, parent, false);
			}
			holder = new ViewHolder();
			// The text view is looked up once, as either a child with id text1 or the inflated
			// root itself; if it is neither, holder.text stays null and binding only logs a
			// warning.
			if (convertView.findViewById(android.R.id.text1) instanceof TextView) {
				holder.text = (TextView) convertView.findViewById(android.R.id.text1);
			}
			else if (convertView instanceof TextView) {
			  holder.text = (TextView) convertView;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Intent data = getItem(position);

		// add the data
		if (getItemViewType(position) == VIEW_TYPE_HEADER) {
			String header = data.getStringExtra(DATA_HEADER);
			if (holder.text != null) {
				holder.text.setText(header);
			} else {
				MyLog
						.w("Header Layout of IntentAdapter does not contain a Textview with id android.R.id.text1 or is a TextView itself");
			}
		} else {
			if (holder.text != null) {
				String label = data.getStringExtra(DATA_LABEL);
				int iconId = data.getIntExtra(DATA_ICON, 0);
				holder.text.setText(label);
				// The right, top and bottom compound drawables are kept and only the left slot is
				// replaced or cleared. This stops a recycled row from showing the previous item's
				// icon; for example, a DATA_ICON of 0 clears the left icon.
				Drawable[] drawables = holder.text.getCompoundDrawables();
				if (iconId != 0) {
					drawables[0] = getContext().getResources()
							.getDrawable(iconId);
					holder.text.setCompoundDrawablePadding(getContext()
							.getResources().getDimensionPixelSize(
									R.dimen.default_gap));
				} else {
					drawables[0] = null;
				}
				holder.text.setCompoundDrawablesWithIntrinsicBounds(
						drawables[0], drawables[1], drawables[2], drawables[3]);
			} else {
				MyLog
						.w("Layout of IntentAdapter does not contain a Textview with id android.R.id.text1 or is a TextView itself");
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView text;
	}
}
