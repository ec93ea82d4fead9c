/*
 * Abstract base that stores an integer level set through setLevel.
 */
package com.gallavan.cleaner.master.powerrank.service;

public abstract class PowerObserver {
	private int level;
	public void setLevel(int val) {
		this.level = val;
	}
}
