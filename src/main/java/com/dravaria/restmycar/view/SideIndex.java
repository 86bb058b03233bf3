/*
 * Shows a strip of A to Z letter cells, stacked vertically or laid out horizontally according to
 * the layout's orientation, and reports which cell a finger is over. Each cell takes an equal
 * share of the strip's length. That share is recomputed on size change and on layout, and a
 * fitting text size is then applied to every letter. Touches are turned into a cell index by
 * dividing the coordinate by the section length; the listener hears on press and whenever the
 * index changes during a move. Selection highlighting is separate and driven only by
 * setSelectedIndex.
 */
package com.dravaria.restmycar.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravaria.restmycar.R;
import com.dravaria.restmycar.Util;

public class SideIndex extends LinearLayout {
	
	/**
	 * One child cell is created per character, in this order, so a cell index equals a position in
	 * this string.
	 */
	public static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	private float sectionHeight;
	/**
	 * Last index reported during the current gesture, -1 between gestures, so moves within one
	 * cell do not fire repeatedly.
	 */
	private int oldIndex = -1;
	private int selectedIndex = -1;
	private SideIndexListener sideIndexListener;

	public interface SideIndexListener {
		void onIndexSelected(int index);
	}

	public SideIndex(Context context) {
		super(context);
		init();
	}

	public SideIndex(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SideIndexListener getOnSideIndexListener() {
		return sideIndexListener;
	}

	public void setOnSideIndexListener(SideIndexListener sideIndexListener) {
		this.sideIndexListener = sideIndexListener;
	}

	private void init() {
		char[] chars = ALPHABET.toCharArray();
		// In vertical mode this is each cell's minimum width; in horizontal mode the same value
		// becomes its minimum height.
		int minWidth = getResources().getDimensionPixelSize(R.dimen.list_indexwidth);

		for (char c : chars) {
			TextView tv = new TextView(getContext());

    		// The theme lookup is skipped in the layout editor preview, where the cells keep
    		// default text styling.
    		if (!isInEditMode()) {
				//Use textAppearanceSmall; need to use a style resource id.
    			tv.setTextAppearance(getContext(),
    					Util.getThemeResourceId(getContext(), android.R.attr.textAppearanceSmall));
    		}
			
			tv.setText(Character.toString(c));
			tv.setGravity(Gravity.CENTER);
			tv.setIncludeFontPadding(false);
			tv.setBackgroundResource(R.drawable.bg_list_indexer_item);
			
			// Weight 1 with zero length along the main axis gives every letter an equal share of
			// the strip.
			if (getOrientation() == LinearLayout.VERTICAL) {
				tv.setMinimumWidth(minWidth);
				tv.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, 0, 1));
			} else {
				tv.setMinimumHeight(minWidth);
				tv.setLayoutParams(new LinearLayout.LayoutParams(
						0, ViewGroup.LayoutParams.FILL_PARENT, 1));
			}
			
			addView(tv);
		}
	}

	/**
	 * Steps the paint size up from 1 until the glyph W, measured along the strip's axis, exceeds
	 * half a section, then backs off one. Example: with 40 px sections the limit is 20; if size 28
	 * is the first to exceed it, 27 is returned. If no size below 50 overflows, 50 is returned.
	 */
	private int getTextSize() {
		int incr_text_size = 1;
		Paint paint = new Paint();
		Rect bounds = new Rect();
		String text = "W";
		int textWidth;
		int fontMaxHeight = (int)(0.50f * sectionHeight);

		for (incr_text_size = 1; incr_text_size < 50; incr_text_size++) {
			paint.setTextSize(incr_text_size);
			paint.getTextBounds(text, 0, text.length(), bounds);
			
			if (getOrientation() == LinearLayout.VERTICAL) {
				textWidth = bounds.height();
			} else {
				textWidth = bounds.width();
			}
			
			if (textWidth > fontMaxHeight) {
				incr_text_size--;
				break;
			}
		}

		return incr_text_size;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		// Zeroing forces checkSectionHeight to recompute for the new size instead of keeping the
		// cached value.
		sectionHeight = 0;
		checkSectionHeight(w, h);
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		if (this.selectedIndex != selectedIndex) {
			// The index must be -1, meaning nothing is selected, or a valid child position, since
			// getChildAt returns null otherwise. The old cell is cleared before the new one is
			// marked.
			if (this.selectedIndex >= 0) {
				getChildAt(this.selectedIndex).setSelected(false);
			}
			
			this.selectedIndex = selectedIndex;
			
			if (this.selectedIndex >= 0) {
				getChildAt(this.selectedIndex).setSelected(true);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// Measuring does not clear the cache, so this only computes before the first size change
		// or layout has set a value.
		checkSectionHeight(getMeasuredWidth(), getMeasuredHeight());
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Layout always clears the cache, so the section length and text size are refreshed on
		// every layout pass.
		sectionHeight = 0;
		checkSectionHeight(r-l, b-t);
		
		super.onLayout(changed, l, t, r, b);
	}
	
	private void checkSectionHeight(int w, int h) {
		// Zero marks the cached section length as stale.
		if (sectionHeight == 0) {
			if (getOrientation() == LinearLayout.VERTICAL) {
				// Example: a height of 520 with 10 px padding at top and bottom, over 26 letters,
				// gives sections of 500 / 26 = 19.23 px.
				sectionHeight =
						(h - getPaddingTop() - getPaddingBottom()) / (float) getChildCount();
			} else {
				sectionHeight =
						(w - getPaddingLeft() - getPaddingRight()) / (float) getChildCount();
			}
			
			int textSize = getTextSize();
			int count = getChildCount();
			
			for (int i = 0; i < count; i++) {
				TextView v = (TextView) getChildAt(i);
				v.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int pos;
		
		if (getOrientation() == LinearLayout.VERTICAL) {
			pos = (int) event.getY();
		} else {
			pos = (int) event.getX();
		}

		// Example: y = 100 with 19.23 px sections gives floor(5.2) = 5, the letter F. Dragging
		// past either end yields indexes below 0 or above 25, and these are passed to the listener
		// as they are.
		int index = (int) FloatMath.floor(pos / sectionHeight);
		int action = event.getAction();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// A press fires at once and records the index, so the following moves fire only on a
			// change.
			setPressed(true);
			fireSideIndexSelected(index);
			oldIndex = index;
			break;

		case MotionEvent.ACTION_MOVE:
			if (index != oldIndex) {
				fireSideIndexSelected(index);
				oldIndex = index;
			}

			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setPressed(false);
			// Reset so the next gesture's first move is compared against a fresh state.
			oldIndex = -1;
			break;

		default:
			break;
		}

		// Consuming every event keeps the rest of the gesture, moves and release, coming to this
		// view.
		return true;
	}

	protected void fireSideIndexSelected(int index) {
		if (sideIndexListener != null) {
			sideIndexListener.onIndexSelected(index);
		}
	}
}
