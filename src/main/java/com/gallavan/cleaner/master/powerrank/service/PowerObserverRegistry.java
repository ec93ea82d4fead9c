/*
 * Keeps power observers keyed by integer level in a SparseArray, with instances taken from a
 * shared static pool or created fresh when the pool yields none.
 */
package com.gallavan.cleaner.master.powerrank.service;

import android.util.SparseArray;

import com.gallavan.cleaner.master.util.ObjectPool;

public class PowerObserverRegistry {
	private SparseArray<PowerObserver> entries;

	private static ObjectPool<PowerObserverRegistry> pool = new ObjectPool<PowerObserverRegistry>();

	public static PowerObserverRegistry obtain() {
		PowerObserverRegistry reg = pool.obtain();
		return reg != null ? reg : new PowerObserverRegistry();
	}
	
	private PowerObserverRegistry() {
		entries = new SparseArray<PowerObserver>();
	}

	public void register(PowerObserver observer) {
		this.register(-1,observer);
	}

	public void register(int level, PowerObserver observer) {
		// put replaces any observer already stored at that level, so repeated registration without
		// a level keeps only the last observer under -1.
		entries.put(level,observer);
	}

	public SparseArray<PowerObserver> getEntries() {
		return entries;
	}
}
