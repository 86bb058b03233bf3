/*
 * Callback receiving the view whose checked state changed and its new state.
 */
package com.dravaria.restmycar.view;

import android.view.View;

public interface OnCheckedChangeListener {
	void onCheckedChanged(View checkableView, boolean isChecked);
}
