/*
 * Sectioned list adapter over a cursor of parking units that shows each row with a parking icon,
 * one of several info modes, a distance line and a favourite marker. Column indices are computed
 * from the cursor in the constructor and again whenever changeCursor or swapCursor gets a non-null
 * cursor. bindView passes them to ParkingUnit.Gen_populate to fill a row object. The display
 * option, current location and favourite flag are plain fields read only in bindView, so changes
 * show when rows are bound again. Section headers are drawn by getHeaderView, and the sort column
 * is ZNAME.
 */
package com.dravaria.restmycar.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravaria.restmycar.R;
import com.dravaria.restmycar.data.ParkingContentProvider.DisplayOption;
import com.dravaria.restmycar.data.ParkingUnit;

import java.text.NumberFormat;

public class ParkingUnitCursorAdapter extends SectionCursorAdapter {

	public static final String[] PROJECTION = new String[] { "_id",
		"ZNAME", 
		"ZCAPACITY_ACTUAL", 
		"ZCAPACITY_TOTAL",
		"ZOCCUPANCY", 
		"ZROOFED", 
		"ZLATITUDE", 
		"ZLONGITUDE",
		"ZLASTOCCUPANCYFETCHDATEINSECONDS",
		"ZCAPACITY_ACTUAL_UPDATED_AT", "ZSTATUS", "ZFAVORITE" };

	/**
	 * Placeholder shown when no distance or free-place count can be given.
	 */
	private static final String PLACES_EMPTY = "---";
	
	private NumberFormat nf;
	private LayoutInflater inflater;
	private Typeface tf;
	/**
	 * When false, the favourite indicator is hidden on every row, favourites included.
	 */
	private boolean favoriteIndicatorVisible = true;
	
	// cursor position cache
	private int[] columnIndices;

	static class ViewHolder {
		ImageView icon1;
		ImageView iconOccupancy;
		ImageView iconIndicator;
		TextView info;
		TextView infoLabel;
		TextView text2;
	}

	// location for distance calculation
	private Location currentLocation = null;
	// display options
	private DisplayOption displayOption = DisplayOption.Distance;

	public ParkingUnitCursorAdapter(Context context, int layout, Cursor c,
			String from[], int[] to, int flags) {
		super(context, layout, c, from, to, flags);

		this.inflater = LayoutInflater.from(context);
		// Custom font asset, applied to the info text only in CapacityText mode.
		this.tf = Typeface.createFromAsset(context.getAssets(), "7LED.ttf");
		this.nf = NumberFormat.getNumberInstance();
		// Exactly one fraction digit, so a distance of 1.234 km is shown as 1.2.
		this.nf.setMaximumFractionDigits(1);
		this.nf.setMinimumFractionDigits(1);
		
		if (c != null) {
			ParkingUnit row = new ParkingUnit();
			columnIndices = row.Gen_columnIndices(c);
		}
	}
	
	public boolean isFavoriteIndicatorVisible() {
		return favoriteIndicatorVisible;
	}

	public void setFavoriteIndicatorVisible(boolean favoriteIndicatorVisible) {
		this.favoriteIndicatorVisible = favoriteIndicatorVisible;
	}

	public Location getCurrentLocation() {
		return currentLocation;
	}

	public void setCurrentLocation(Location currentLocation) {
		this.currentLocation = currentLocation;
	}

	public DisplayOption getDisplayOption() {
		return displayOption;
	}

	public void setDisplayOption(DisplayOption displayOption) {
		this.displayOption = displayOption;
	}

	@Override
	protected String getSortColumn() {
		return "ZNAME";
	}
	

	@Override
	protected View getHeaderView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.parking_city_list_header,
					parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.header);
		// The header shows the label of the section that contains this position.
		text.setText((String) getSections()[getSectionForPosition(position)]);
		return convertView;
	}

	public void bindView(View view, Context context, Cursor cursor) {

		// The superclass binds first, so everything set below overrides its values.
		super.bindView(view, context, cursor);

		ParkingUnit row = new ParkingUnit();
		row.Gen_populate(cursor, columnIndices);
		
		ViewHolder holder;
		// The holder is built on the first bind of a view and stored as its tag. A missing or
		// wrongly typed child leaves its field null, and every use below checks for null.
		if (view.getTag() instanceof ViewHolder) {
			holder = (ViewHolder) view.getTag();
		} else {
			holder = new ViewHolder(); 
			
			View v = view.findViewById(android.R.id.icon1);
			if (v instanceof ImageView) {
				holder.icon1 = (ImageView) v;
			}

			v = view.findViewById(R.id.icon_occupancy); 
			if (v instanceof ImageView) {
				holder.iconOccupancy = (ImageView) v;
			}

			v = view.findViewById(R.id.tv_info); 
			if (v instanceof TextView) {
				holder.info = (TextView) v;
			}

			v = view.findViewById(R.id.tv_info_label); 
			if (v instanceof TextView) {
				holder.infoLabel = (TextView) v;
			}
			
			v = view.findViewById(R.id.icon_indicator); 
			if (v instanceof ImageView) {
				holder.iconIndicator = (ImageView) v;
			}
			
			v = view.findViewById(android.R.id.text2); 
			if (v instanceof TextView) {
				holder.text2 = (TextView) v;
			}
			
			view.setTag(holder);
		}
			
		// icon1 is updated only while it is visible; a hidden icon keeps its old image.
		if (holder.icon1 != null && holder.icon1.getVisibility() == View.VISIBLE) {
			holder.icon1.setImageResource(row.getParkingIcon());
		}

		// Each branch sets the visibility of every info view it uses, because a recycled row may
		// have been bound last under another option.
		switch (displayOption) {
			case Distance:
				if (holder.iconOccupancy != null) {
					holder.iconOccupancy.setVisibility(View.INVISIBLE);
				}
				if (holder.info != null) {
					holder.info.setVisibility(View.VISIBLE);
					holder.info.setTypeface(Typeface.DEFAULT);
					if (holder.infoLabel != null) {
						holder.infoLabel.setVisibility(View.VISIBLE);
						holder.infoLabel.setText(context
								.getString(R.string.label_distance_list));
					}
					if (currentLocation != null) {
						Location to = new Location("");
						to.setLatitude(row.getLatitude());
						to.setLongitude(row.getLongitude());

						// distanceTo returns metres, and dividing by 1000 shows kilometres; for
						// example, 2345 m is shown as 2.3.
						float distance = to.distanceTo(currentLocation);
						holder.info.setText(nf.format(distance / 1000f));
					} else {
						holder.info.setText(PLACES_EMPTY);
					}
				}
				if (holder.text2 != null) {
					holder.text2.setText(null);
				}
				break;
			case CapacityImage:
				if (holder.info != null) {
					holder.info.setVisibility(View.INVISIBLE);
				}
				if (holder.infoLabel != null) {
					holder.infoLabel.setVisibility(View.INVISIBLE);
				}
				if (holder.iconOccupancy != null) {
					holder.iconOccupancy.setVisibility(View.VISIBLE);
					holder.iconOccupancy.setImageResource(row.getTrafficLightIcon());
				}
				break;
			case CapacityText:
				if (holder.iconOccupancy != null) {
					holder.iconOccupancy.setVisibility(View.INVISIBLE);
				}
				if (holder.info != null) {
					holder.info.setVisibility(View.VISIBLE);
					holder.info.setTypeface(tf);
					// A null status counts as open. A negative capacity shows the placeholder; any
					// other capacity is zero-padded to three digits, so 7 is shown as "007".
					if (row.getStatus() == null
							|| "open".equals(row.getStatus())) {
						if (row.getCapacityActual() >= 0) {
							holder.info.setText(String.format("%03d", row.getCapacityActual()));
						} else {
							holder.info.setText(PLACES_EMPTY);
						}
					} else if ("closed".equals(row.getStatus())
							|| "in_verification".equals(row.getStatus())) {
						holder.info.setText(PLACES_EMPTY);
					}
				}
				if (holder.infoLabel != null) {
					holder.infoLabel.setVisibility(View.VISIBLE);
					holder.infoLabel.setText(context
							.getString(R.string.label_free_places_list));
				}
				break;
			case CapacityInImage:
				if (holder.iconOccupancy != null) {
					holder.iconOccupancy.setVisibility(View.GONE);
				}
				if (holder.info != null) {
					holder.info.setVisibility(View.GONE);
				}
				if (holder.infoLabel != null) {
					holder.infoLabel.setVisibility(View.GONE);
				}
				// In this mode the image carries the capacity: icon1 gets the parking icon whether
				// or not it is visible. The occupancy image shows the traffic light only when
				// there is no icon1.
				if (holder.icon1 != null) { 
					holder.icon1.setImageResource(row.getParkingIcon());
				}
				else if (holder.iconOccupancy != null) {
					holder.iconOccupancy.setVisibility(View.VISIBLE);
					holder.iconOccupancy.setImageResource(row.getTrafficLightIcon());
				}
				break;
			default:
				break;
		}
		// In every mode except Distance, the distance goes into the second line through a format
		// string instead of into info; with no location, the line is cleared.
		if (holder.text2 != null && displayOption != DisplayOption.Distance) {
			if (currentLocation != null) {
				Location to = new Location("");
				to.setLatitude(row.getLatitude());
				to.setLongitude(row.getLongitude());

				float distance = to.distanceTo(currentLocation);

				holder.text2.setText(context.getString(R.string.value_distance,
						distance / 1000f));
			} else {
				holder.text2.setText(null);
			}
		}
		if (holder.iconIndicator != null) {
			if (favoriteIndicatorVisible && row.isFavorite()) {
				holder.iconIndicator.setVisibility(View.VISIBLE);
			} else {
				holder.iconIndicator.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void changeCursor(Cursor cursor) {
		if (cursor != null) {
			ParkingUnit row = new ParkingUnit();
			columnIndices = row.Gen_columnIndices(cursor);
		}
		super.changeCursor(cursor);
	}

	@Override
	public Cursor swapCursor(Cursor newCursor) {
		if (newCursor != null) {
			ParkingUnit row = new ParkingUnit();
			columnIndices = row.Gen_columnIndices(newCursor);
		}
		return super.swapCursor(newCursor);
	}
}
