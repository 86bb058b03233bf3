/*
 * Holds the permission name strings for cloud-to-device messaging and map receiving, scoped to
 * this package.
 */
package com.dravaria.restmycar.ub;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.dravaria.restmycar.ub.permission.C2D_MESSAGE";
		public static final String MAPS_RECEIVE = "com.dravaria.restmycar.ub.permission.MAPS_RECEIVE";
	}
}
