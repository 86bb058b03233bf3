// Stand-in for CommonsWare's cwac-merge MergeAdapter (not served by any registry): one ListAdapter
// over added views and adapters, shown one after the other.
package com.commonsware.cwac.merge;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the added pieces in order: an added view is one row of its own (not clickable), an added
 * adapter gives its rows, items, ids and view types, and its changes are passed on.
 */
public class MergeAdapter extends BaseAdapter {

    /** Each piece is a View or a ListAdapter. */
    private final List<Object> pieces = new ArrayList<Object>();

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    public void addView(View view) {
        pieces.add(view);
        notifyDataSetChanged();
    }

    public void addAdapter(ListAdapter adapter) {
        pieces.add(adapter);
        adapter.registerDataSetObserver(observer);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        for (Object piece : pieces) {
            count += size(piece);
        }
        return count;
    }

    /**
     * The added view itself, or the item of the added adapter at this row.
     */
    @Override
    public Object getItem(int position) {
        int index = indexOf(position);
        Object piece = pieces.get(index);
        return piece instanceof View ? piece : ((ListAdapter) piece).getItem(position - start(index));
    }

    @Override
    public long getItemId(int position) {
        int index = indexOf(position);
        Object piece = pieces.get(index);
        return piece instanceof View ? position : ((ListAdapter) piece).getItemId(position - start(index));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int index = indexOf(position);
        Object piece = pieces.get(index);
        return piece instanceof View ? (View) piece
                : ((ListAdapter) piece).getView(position - start(index), convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        int count = 1;
        for (Object piece : pieces) {
            if (piece instanceof ListAdapter) {
                count += ((ListAdapter) piece).getViewTypeCount();
            }
        }
        return count;
    }

    /**
     * Added views are never recycled; each adapter's types follow those of the adapters before it.
     */
    @Override
    public int getItemViewType(int position) {
        int index = indexOf(position);
        Object piece = pieces.get(index);
        if (piece instanceof View) {
            return IGNORE_ITEM_VIEW_TYPE;
        }
        int type = ((ListAdapter) piece).getItemViewType(position - start(index));
        if (type == IGNORE_ITEM_VIEW_TYPE) {
            return type;
        }
        for (int i = 0; i < index; i++) {
            if (pieces.get(i) instanceof ListAdapter) {
                type += ((ListAdapter) pieces.get(i)).getViewTypeCount();
            }
        }
        return type;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        int index = indexOf(position);
        Object piece = pieces.get(index);
        return piece instanceof ListAdapter && ((ListAdapter) piece).isEnabled(position - start(index));
    }

    private static int size(Object piece) {
        return piece instanceof View ? 1 : ((ListAdapter) piece).getCount();
    }

    /** The index of the piece that holds the row at position. */
    private int indexOf(int position) {
        int index = 0;
        while (position >= size(pieces.get(index))) {
            position -= size(pieces.get(index));
            index++;
        }
        return index;
    }

    /** The first row of the piece at index. */
    private int start(int index) {
        int start = 0;
        for (int i = 0; i < index; i++) {
            start += size(pieces.get(i));
        }
        return start;
    }
}
