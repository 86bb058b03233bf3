/*
 * Named form of the Play services LocationListener callback; it adds no methods.
 */
package com.dravaria.restmycar.map.listener;

import com.google.android.gms.location.LocationListener;

public interface OnLocationChangedListener  extends LocationListener {

}
