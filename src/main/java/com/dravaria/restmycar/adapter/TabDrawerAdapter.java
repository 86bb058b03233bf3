/*
 * Shows TabInfo items in a drawer list with three row layouts: a plain header, a tab row and a
 * smaller system row, the last two with an icon and a counter. getItemViewType picks the layout
 * from the item's DrawerItemType. getView inflates that layout only when no view is recycled,
 * keeps its child views in a ViewHolder set as the view's tag, and then binds the title, icon and
 * counter.
 */
package com.dravaria.restmycar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravaria.restmycar.R;

import java.util.List;

/**
 * Adapter for drawer items.
 */
public class TabDrawerAdapter extends ArrayAdapter<TabInfo> {
  /**
   * View type numbers must stay below getViewTypeCount, which returns 3.
   */
  private static final int TYPE_HEADER = 0;
  private static final int TYPE_TAB = 1;
  private static final int TYPE_SYSTEM = 2;

  private LayoutInflater inflater;

  public TabDrawerAdapter(Context context, List<TabInfo> objects) {
    super(context, 0, objects);
    inflater = LayoutInflater.from(context);
  }

  @Override
  public int getItemViewType(int position) {
    int result = TYPE_HEADER;
    TabInfo drawerItem = getItem(position);
    // Header and Hidden items both fall to the default and get the header layout.
    switch (drawerItem.getType()) {
      case Tab:
        result = TYPE_TAB;
        break;
      case System:
        result = TYPE_SYSTEM;
        break;
      default:
        result = TYPE_HEADER;
        break;
    }
    return result;
  }

  @Override
  public int getViewTypeCount() {
    // Matches the three TYPE_ constants, so the list recycles each layout only for its own type.
    return 3;
  }

  @Override
  public View getView(int position,
                      View convertView,
                      ViewGroup parent) {
    TabInfo drawerInfo = getItem(position);
    ViewHolder holder = null;
    int type = getItemViewType(position);
    // The list reuses views by view type, so a recycled view already has this type's layout and
    // its holder; only new views are inflated.
    if (convertView == null) {
      switch (type) {
        case TYPE_HEADER:
          convertView = inflater.inflate(R.layout.list_item_header, parent, false);
          holder = new ViewHolder();
          holder.name = (TextView) convertView.findViewById(android.R.id.text1);
          convertView.setTag(holder);
          break;
        case TYPE_TAB:
          convertView = inflater.inflate(R.layout.list_item_icon_text, parent, false);
          holder = new ViewHolder();
          holder.name = (TextView) convertView.findViewById(android.R.id.text1);
          holder.counter = (TextView) convertView.findViewById(android.R.id.text2);
          holder.image = (ImageView) convertView.findViewById(android.R.id.icon);
          convertView.setTag(holder);
          break;
        case TYPE_SYSTEM:
          convertView = inflater.inflate(R.layout.list_item_icon_text_small, parent, false);
          holder = new ViewHolder();
          holder.name = (TextView) convertView.findViewById(android.R.id.text1);
          holder.counter = (TextView) convertView.findViewById(android.R.id.text2);
          holder.image = (ImageView) convertView.findViewById(android.R.id.icon);
          convertView.setTag(holder);
          break;
      }
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    switch (type) {
      case TYPE_HEADER:
        // Header holders have only a name, so nothing else is bound.
        holder.name.setText(drawerInfo.getTitle());
        break;
      case TYPE_TAB:
      case TYPE_SYSTEM:
        holder.name.setText(drawerInfo.getTitle());
        // An icon id of 0 hides the image and clears any icon a recycled view may still show.
        if (drawerInfo.getIconResourceId() != 0) {
          holder.image.setImageResource(drawerInfo.getIconResourceId());
          holder.image.setVisibility(View.VISIBLE);
        } else {
          holder.image.setImageResource(0);
          holder.image.setVisibility(View.GONE);
        }
        if (holder.counter != null) {
          // Only counts above 0 are shown; TabInfo starts at -1, so items never given a count show
          // none.
          if (drawerInfo.getCount() > 0) {
            holder.counter.setText(String.valueOf(drawerInfo.getCount()));
            holder.counter.setVisibility(View.VISIBLE);
          } else {
            holder.counter.setVisibility(View.GONE);
          }
        }
        break;
    }

    return convertView;
  }

  static final class ViewHolder {
    public ImageView image;
    public TextView name;
    public TextView counter;
  }
}
