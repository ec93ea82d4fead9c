/*
 * Static helpers that schedule wake-up broadcasts of a given action, limited to this app's
 * package, through AlarmManager. The id is the PendingIntent request code, and FLAG_UPDATE_CURRENT
 * means a repeat call with the same id and action replaces the earlier alarm instead of adding
 * one. All times are wall-clock milliseconds under RTC_WAKEUP.
 */
package com.gallavan.cleaner.master.engine.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * AlarmManager 定时器调度
 */

public class AlarmScheduler {

	/**
	 * 从当前时间开始每隔固定时间发送广播
	 */
	public static void scheduleRepeating(Context context, int id, long delay, String action) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, new Intent(action).setPackage(context.getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT);
		// The start is now, so the first broadcast is due at once and then every delay ms.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), delay, pendingIntent);
	}

	/**
	 * 从指定时间点开始每隔固定时间发送广播
	 */
	public static void scheduleRepeatingAt(Context context, int id, long startDate, long delay, String action) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, new Intent(action).setPackage(context.getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT);
		// startDate is an absolute epoch time in ms, and one already past fires promptly.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, startDate, delay, pendingIntent);
	}

	/**
	 * 经过一定时间后发送一次广播
	 */
	public static void scheduleOneShot(Context context, int id, long delay, String action) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, new Intent(action).setPackage(context.getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT);
		// Fires once at now plus delay, for example 60000 gives one minute from the call.
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, pendingIntent);
	}
}
