/*
 * Lifecycle hooks the pool calls when handing out an object and taking one back.
 */
package com.dravaria.restmycar.util;

public interface PoolObject {
	public void initializePoolObject();

	public void finalizePoolObject();
}
