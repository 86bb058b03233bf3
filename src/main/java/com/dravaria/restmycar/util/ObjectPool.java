/*
 * Recycles objects through a fixed-size stack of freed instances. newObject pops one, or asks the
 * factory when the stack is empty, and always initializes the result. freeObject finalizes an
 * object and pushes it back unless the stack is full.
 */
package com.dravaria.restmycar.util;

public class ObjectPool {

	protected PoolObjectFactory factory;
	protected PoolObject[] freeObjects;
	protected final int MAX_FREE_OBJECT_INDEX;
	/**
	 * -1 means the free stack is empty; otherwise it is the index of the top entry.
	 */
	protected int freeObjectIndex = -1;
	
	public ObjectPool(PoolObjectFactory factory, int maxSize) {
		this.factory = factory;
		this.freeObjects = new PoolObject[maxSize];
		this.MAX_FREE_OBJECT_INDEX = maxSize - 1;
	}
	
	public synchronized PoolObject newObject() {
		PoolObject obj;
		
		if (this.freeObjectIndex == -1) {
			obj = factory.createPoolObject();
		} else {
			obj = this.freeObjects[this.freeObjectIndex];
			this.freeObjectIndex--;
		}
		
		obj.initializePoolObject();
		
		return obj;
	}

	public synchronized void freeObject(PoolObject obj) {
		if (obj != null) {
			obj.finalizePoolObject();
			
			// When the stack already holds maxSize objects, the finalized object is simply not
			// kept.
			if (this.freeObjectIndex < this.MAX_FREE_OBJECT_INDEX) {
				this.freeObjectIndex++;
				this.freeObjects[this.freeObjectIndex] = obj;
			}
		}
	}
}
