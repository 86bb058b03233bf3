/*
 * Callbacks for the outcome of each synchronization operation; every method reports an int status,
 * plus the unit id, unit ids, advertisement or user data where relevant.
 */
package com.dravaria.restmycar.sync;

import com.dravaria.restmycar.data.AdvertismentInfo;
import com.dravaria.restmycar.data.UserData;

import java.util.List;

public interface SynchronizationListener
{
	public void onUnitsUpdated(int status);
	public void onUnitUpdated(int status, long id);
	public void onUnitsUpdated(int status,List<Long> updateUnits);
	public void onAdvertismentUpdated(int status, AdvertismentInfo adv);
	public void onRegistrationSent(int status,final UserData userData);

}
