/*
 * Supplies fresh objects whenever the pool's free stack is empty.
 */
package com.dravaria.restmycar.util;

public interface PoolObjectFactory {
	public PoolObject createPoolObject();
}
