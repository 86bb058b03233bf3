/*
 * Wraps a cursor list so that, once the cursor holds more than SHOW_SECTIONS_THRESHOLD rows, a
 * header row goes before the first row of each alphabet section, and list positions are mapped to
 * cursor rows around those headers. updateAlphaIndexer rebuilds the AlphabetIndexer and the
 * section maps whenever a cursor arrives through the constructor, changeCursor, swapCursor or
 * setShowSections. getCount, getItem, getItemId and getView then shift each position by the number
 * of headers before it. Subclasses supply the sort column the indexer reads, which the cursor must
 * be sorted on for sections to be contiguous, and the header views.
 */
package com.dravaria.restmycar.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.SectionIndexer;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Allows to show sections in the cursor
 * 
 */
public abstract class SectionCursorAdapter extends SimpleCursorAdapter implements SectionIndexer {
  /**
   * Told of every cursor passed to changeCursor or swapCursor, including null.
   */
  public interface OnCursorChangedListener {
    void onCursorChanged(Cursor cursor);
  }

  /**
   * Row count that must be exceeded before headers are shown: 50 rows give none, 51 give headers.
   */
  public static final int SHOW_SECTIONS_THRESHOLD = 50;
  protected static final int TYPE_NORMAL = 0;
  protected static final int TYPE_HEADER = 1;
  protected static final int TYPE_COUNT = 2;

  /**
   * Section letters given to AlphabetIndexer; a section number is an index into this string.
   */
  protected static final String ALPHABET = " ABCDEFGHIJKLMNOPQRSTUVWXYZ";
  /**
   * Set by updateAlphaIndexer from the row count; while true, the two maps and the array below are
   * non-null.
   */
  protected boolean showSections = false;
  protected boolean useIndexer = true;
  /**
   * After updateAlphaIndexer, maps each used section to the list position of its header; the
   * TreeMap keeps sections in ascending order.
   */
  protected Map<Integer, Integer> sectionToPosition;
  /**
   * Maps each used section to the number of headers before it, which is also how far its rows are
   * shifted down.
   */
  protected Map<Integer, Integer> sectionToOffset;
  /**
   * Used section numbers in ascending order, where index k holds the section whose offset is k.
   */
  protected int[] usedSectionNumbers;
  protected AlphabetIndexer indexer;
  protected OnCursorChangedListener onCursorChangedListener;

  public SectionCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
    super(context, layout, c, from, to, flags);
    if (c != null)
      updateAlphaIndexer(c);
  }

  @Override
  public int getCount() {
    // Adds one header row per used section, so 60 rows in two sections give 62.
    return showSections ? (super.getCount() != 0 ? super.getCount() + usedSectionNumbers.length : 0) : super.getCount();
  }

  @Override
  public Object getItem(int position) {
    // A data row at list position p in a section with offset k is cursor row p - k - 1, the 1
    // being its own header; headers have no item and yield null.
    return showSections ? (getItemViewType(position) == TYPE_NORMAL ? super.getItem(position
        - sectionToOffset.get(getSectionForPosition(position)) - 1) : null) : super.getItem(position);
  }

  @Override
  public long getItemId(int position) {
    // The id of the cursor row shown at the position, as getItem finds it; 0 for a header.
    return showSections ? (getItemViewType(position) == TYPE_NORMAL ? super.getItemId(position
        - sectionToOffset.get(getSectionForPosition(position)) - 1) : 0) : super.getItemId(position);
  }

  @Override
  public int getPositionForSection(int section) {
    int res;
    if (indexer == null) {
      res = -1;
    }
    else if (showSections) {
      // For a used section, the indexer gives its first cursor row, and adding the offset lands on
      // its header.
      if (sectionToOffset.containsKey(section)) {
        int pos = indexer.getPositionForSection(section);
        res = pos + sectionToOffset.get(section);
      }
      else { // Find next alphabet
        // An unused section points at the header of the next used section, so scrolling to an
        // empty letter lands on the following one.
        int i = 0, len = usedSectionNumbers.length;
        while (i < len && section > usedSectionNumbers[i])
          i++;

        if (i == len) // past the last section
          res = getCount();
        else { // next used section
          int pos = indexer.getPositionForSection(usedSectionNumbers[i]);
          res = pos + sectionToOffset.get(usedSectionNumbers[i]);
        }
      }
    }
    else { // Normal case

      res = indexer.getPositionForSection(section);
    }
    return res;
  }

  @Override
  public int getSectionForPosition(int position) {
    int res;
    if (indexer == null) {
      res = -1;
    }
    else if (showSections) { // Find the last section starting at or before the position

      // Counts the headers at or before the position; with the cursor sorted, the first header
      // sits at 0, so any non-negative position counts at least one.
      int i = 0, len = usedSectionNumbers.length;
      while (i < len && position >= sectionToPosition.get(usedSectionNumbers[i]))
        i++;

      // With headers at 0 and 31, position 31 counts both and gives the second section, while
      // position 30 counts one and gives the first.
      res = usedSectionNumbers[i - 1];
    }
    else { // normal case

      res = indexer.getSectionForPosition(position);
    }
    return res;
  }

  @Override
  public Object[] getSections() {
    // Without an indexer, no sections are offered for fast scrolling.
    return indexer == null ? new Object[0] : indexer.getSections();
  }

  @Override
  public int getItemViewType(int position) {
    // A position is a header exactly when it equals the header position of its own section.
    return showSections && position == getPositionForSection(getSectionForPosition(position)) ? TYPE_HEADER
        : TYPE_NORMAL;
  }

  @Override
  public int getViewTypeCount() {
    // Both types are always declared, so the list keeps recycled header and row views apart even
    // while sections are off.
    return TYPE_COUNT;
  }

  /**
   * Abstract method for returning header view.
   * 
   * @param position
   *          position
   * @param recycleView
   *          recycled view
   * @param parent
   *          parent view
   * @return header view
   */
  protected abstract View getHeaderView(int position, View recycleView, ViewGroup parent);

  public boolean isUseIndexer() {
    return useIndexer;
  }

  public void setUseIndexer(boolean useIndexer) {
    this.useIndexer = useIndexer;
  }

  public boolean isShowSections() {
    return showSections;
  }

  public void setShowSections(boolean showSections) {
    // updateAlphaIndexer recomputes showSections from the row count, so while a cursor is present
    // the passed value is replaced by that result.
    this.showSections = showSections;
    if (getCursor() != null) {
      updateAlphaIndexer(getCursor());
      notifyDataSetChanged();
    }
  }

  @Override
  public void changeCursor(Cursor c) {
    super.changeCursor(c);
    if (c != null) {
      updateAlphaIndexer(c);
    }
    if (onCursorChangedListener != null) {
      onCursorChangedListener.onCursorChanged(c);
    }
  }

  @Override
  public boolean isEnabled(int position) {
    // Headers cannot be clicked or selected.
    return !showSections || getItemViewType(position) != TYPE_HEADER;
  }

  /**
   * Returns the currently used sort column.
   * 
   * @return the sort column
   */
  protected abstract String getSortColumn();

  @Override
  public Cursor swapCursor(Cursor c) {
    Cursor res = super.swapCursor(c);
    if (c != null) {
      updateAlphaIndexer(c);
      // The parent notified the list before the sections changed, so it hears of them again.
      notifyDataSetChanged();
    }
    if (onCursorChangedListener != null) {
      onCursorChangedListener.onCursorChanged(c);
    }
    return res;
  }

  public OnCursorChangedListener getOnCursorChangedListener() {
    return onCursorChangedListener;
  }

  public void setOnCursorChangedListener(OnCursorChangedListener onCursorChangedListener) {
    this.onCursorChangedListener = onCursorChangedListener;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    // Headers come from the subclass; data rows are shifted back by their offset plus 1 before the
    // parent binds the cursor row.
    return showSections ? getItemViewType(position) == TYPE_HEADER ? getHeaderView(position, convertView, parent)
        : super.getView(position - sectionToOffset.get(getSectionForPosition(position)) - 1, convertView, parent) : super.getView(
        position, convertView, parent);
  }

  private void updateAlphaIndexer(Cursor c) {
    // Sections need rows, an allowed indexer and a sort column; otherwise all section state is
    // cleared and the adapter behaves as a plain cursor adapter.
    if (c != null && c.getCount() > 0 && useIndexer && getSortColumn() != null) {
      indexer = new AlphabetIndexer(c, c.getColumnIndex(getSortColumn()), ALPHABET);
      showSections = c.getCount() > SHOW_SECTIONS_THRESHOLD;
      if (showSections) {
        sectionToPosition = new TreeMap<Integer, Integer>();
        sectionToOffset = new HashMap<Integer, Integer>();
        int count = c.getCount();

        // Walking backwards leaves each section mapped to its lowest row index, which is the
        // section's first row.
        for (int i = count - 1; i >= 0; i--) {
          sectionToPosition.put(indexer.getSectionForPosition(i), i);
        }
        int i = 0;
        usedSectionNumbers = new int[sectionToPosition.keySet().size()];

        // Group offset
        for (Integer section : sectionToPosition.keySet()) {
          // Offsets count up in ascending section order because the TreeMap iterates its keys
          // sorted.
          sectionToOffset.put(section, i);
          usedSectionNumbers[i] = section;
          i++;
        }
        // Real position
        for (Integer section : sectionToPosition.keySet()) {
          // Sections starting at rows 0 and 30 get offsets 0 and 1, so their headers sit at list
          // positions 0 and 31.
          sectionToPosition.put(section, sectionToPosition.get(section) + sectionToOffset.get(section));
        }
      }
    }
    else {
      indexer = null;
      showSections = false;
      sectionToPosition = null;
      sectionToOffset = null;
      usedSectionNumbers = null;
    }
  }
}
