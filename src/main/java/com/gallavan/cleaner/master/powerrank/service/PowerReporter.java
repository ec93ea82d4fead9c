/*
 * Takes a context and an app name; both method bodies are empty.
 */
package com.gallavan.cleaner.master.powerrank.service;

import android.content.Context;

public class PowerReporter {
	
	public PowerReporter(Context context){
	}
	public void report(String app) {
	}
}
