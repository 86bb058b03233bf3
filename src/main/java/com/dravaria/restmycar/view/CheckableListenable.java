package com.dravaria.restmycar.view;

import android.widget.Checkable;

/**
 * A Checkable that can also report changes to an OnCheckedChangeListener from this package.
 */
public interface CheckableListenable extends Checkable {
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener);
}
