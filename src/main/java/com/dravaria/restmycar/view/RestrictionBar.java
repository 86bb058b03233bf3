/*
 * A seek bar that moves in configurable steps and mirrors its value into a linked label by
 * formatting a string resource. Progress is stored as a count of steps. The label shows that count
 * times the step size, divided by a factor. It refreshes on every progress change and whenever
 * configure, the label view or the resource id is set, but stays untouched until both a view and a
 * nonzero resource id are present.
 */
package com.dravaria.restmycar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;
import android.widget.TextView;

public class RestrictionBar extends SeekBar implements
		SeekBar.OnSeekBarChangeListener {

	private TextView labelView;
	private int labelResourceId;
	private int stepSize = 1;
	private float labelValueFactor = 1;

	public RestrictionBar(Context context) {
		super(context);
		init();
	}

	public RestrictionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RestrictionBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// The bar is its own listener; a listener set later from outside replaces this one and the
		// label stops updating.
		setOnSeekBarChangeListener(this);
	}

	public void configure(int max, int stepSize, float labelValueFactor,
			int progress) {
		// Step size must be nonzero or these divisions throw. Example: max 100, step 5, progress
		// 23 give a bar max of 20 and progress 4 by integer division; with factor 10 the label
		// value is 4 * 5 / 10 = 2.0.
		setMax(max / stepSize);
		this.stepSize = stepSize;
		this.labelValueFactor = labelValueFactor;
		setProgress(progress / stepSize);
		updateLabel();
	}

	public int getStepSize() {
		return stepSize;
	}

	public TextView getLabelView() {
		return labelView;
	}

	public void setLabelView(TextView labelView) {
		this.labelView = labelView;
		updateLabel();
	}

	public int getLabelResourceId() {
		return labelResourceId;
	}

	public void setLabelResourceId(int labelResourceId) {
		this.labelResourceId = labelResourceId;
		updateLabel();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (labelView != null && labelResourceId != 0) {
			// The argument is a float, so the string resource needs a floating-point format
			// specifier.
			labelView
					.setText(getContext().getString(labelResourceId,
							stepSize * progress / labelValueFactor));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	private void updateLabel() {
		if (labelView != null && labelResourceId != 0) {
			labelView
					.setText(getContext().getString(labelResourceId,
							getProgress() * stepSize / labelValueFactor));
		}
	}
}
