/*
 * Adds a clear button, drawn as a compound drawable on the left or right side, to a plain text
 * field. updateView picks visibility from the mode and current text, and runs once in init and
 * then after every text change. A touch listener erases the text when a finger lifts inside the
 * button's area while the button is showing.
 */
package com.dravaria.restmycar.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.dravaria.restmycar.R;

public class ClearableEditText extends EditText {

	public enum ViewMode {
		Never, Editing, UnlessEditing, Always
	}

	public enum ViewSide {
		Left, Right
	}

	Drawable clearDrawable;
	ViewMode viewMode = ViewMode.Editing;
	ViewSide viewSide = ViewSide.Right;

	public ClearableEditText(Context context) {
		super(context);
		init();
	}

	public ClearableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void updateView() {
		Drawable overlay = null;

		switch (viewMode) {
		case Never:
			overlay = null;
			break;

		case Always:
			overlay = clearDrawable;
			break;
		case Editing:
			// Editing mode: the button shows only while there is text to clear.
			overlay = TextUtils.isEmpty(getText()) ? null : clearDrawable;
			break;

		case UnlessEditing:
			// UnlessEditing mode reverses this, so the button shows only while the field is empty.
			overlay = TextUtils.isEmpty(getText()) ? clearDrawable : null;
			break;
		}

		// Slots are ordered left, top, right, bottom; only the chosen side's slot is replaced, and
		// the rest are passed back unchanged.
		Drawable[] allDrawable = getCompoundDrawables();

		if (viewSide == ViewSide.Left) {
			allDrawable[0] = overlay;
		} else if (viewSide == ViewSide.Right) {
			allDrawable[2] = overlay;
		}

		setCompoundDrawables(allDrawable[0], allDrawable[1], allDrawable[2],
				allDrawable[3]);
	}

	private void init() {
		// setCompoundDrawables uses each drawable's existing bounds, so they are set here from the
		// intrinsic size before first use.
		clearDrawable = getResources().getDrawable(
				R.drawable.edittext_overlay_clear);
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(),
				clearDrawable.getIntrinsicHeight());
		updateView();

		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A hit is an ACTION_UP within padding plus icon width of the chosen edge, counted
				// only while that slot holds a drawable.
				if (getCompoundDrawables()[viewSide == ViewSide.Left ? 0 : 2] != null
						&& event.getAction() == MotionEvent.ACTION_UP
						&& ((viewSide == ViewSide.Left && event.getX() < getPaddingLeft()
								+ clearDrawable.getIntrinsicWidth()) ||
								(viewSide == ViewSide.Right && event.getX() > getWidth()
										- getPaddingRight()
										- clearDrawable.getIntrinsicWidth()))) {
					setText(null);
				}

				// Returning false lets EditText handle the same touch too, so focus and cursor
				// placement still happen.
				return false;
			}
		});

		addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Re-evaluate the button after each change so it tracks whether the field is
				// empty.
				updateView();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
}
