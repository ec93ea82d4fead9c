/*
 * Wraps one UidInfo row for display, resolving the app label from its uid at construction and
 * formatting the row's percentage, runtime, screen time and power values as text. Package name and
 * system flag are filled in afterwards through setAlias and updateSystemFlag. Every text getter
 * passes its result through orEmpty, so callers get "" instead of null.
 */
package com.gallavan.cleaner.master.powerrank.service;

import android.content.Context;
import android.text.TextUtils;

import com.gallavan.cleaner.master.util.AppInfoHelper;

public class NewsItem {
	private UidInfo info;
	private String appName = "";
	private String alias = "";
	private boolean system = false;

	public NewsItem(Context context, UidInfo uidInfo) {
		info = uidInfo;
		appName = AppInfoHelper.getInstance().getAppName(info.uid,context.getPackageManager());
	}

	public String getAppName(Context context){
		// The cached label is returned when present; only an empty name triggers another lookup,
		// so a failed lookup is retried on each call.
		if(!TextUtils.isEmpty(appName)) return orEmpty(appName);
		appName = AppInfoHelper.getInstance().getAppName(info.uid,context.getPackageManager());
		return orEmpty(appName);
	}

	public String getPackageName(){
		return orEmpty(alias);
	}

	public void setAlias(String alias){
		this.alias = alias;
	}

	public boolean isSystemApp() {
		return system;
	}

	public void updateSystemFlag(boolean system) {
		// The flag passed in is OR-ed with a lookup done by app label, not package name, so either
		// source can mark the item as system.
		this.system = AppInfoHelper.getInstance().isSystemApp(appName) || system;
	}

	public UidInfo getInfo() {
		return info;
	}

	public String getPercentageText() {
		if(info == null) return "";
		// values below 0.1f are shown as the minimum
		double percentage = info.percentage < 0.1f ? 0.1f : info.percentage;
		return orEmpty(String.format("%1$.1f%%",percentage));
	}

	public String getRuntimeText() {
		if(info == null) return "";
		// runtime is rounded to whole seconds; for example 3725 gives 1:02:05.
		long seconds = Math.round(info.runtime);
		return orEmpty(String.format("%1$d:%2$02d:%3$02d",(seconds/60)/60,(seconds/60)%60,seconds % 60));
	}

	public String getScreenTimeText() {
		if(info == null) return "";
		// screenTime is divided by 1000 as milliseconds with truncation; for example 90500 gives
		// 0:01:30.
		long seconds = info.screenTime / 1000;
		return orEmpty(String.format("%1$d:%2$02d:%3$02d",(seconds/60)/60,(seconds/60)%60,seconds % 60));
	}

	public String getPowerText() {
		if(info == null) return "";
		// key is held in milli-units; rescale it to a readable SI prefix
		String unitPrefix = "";
		// Rescales a copy, so info.key keeps its raw value for later calls. For example, 2500000
		// becomes 2.5 with prefix "k".
		double key = info.key;
		// Values up to 1000 are printed unscaled with prefix m, and values between 1000 and
		// 1000000 are divided by 1000 with no prefix.
		if (key > 1000000000000.0D) { unitPrefix = "G"; key = (key / 1000000000000.0D);	} else if (key > 1000000000.0D) { unitPrefix = "M"; key = (key / 1000000000.0D);} else if (key > 1000000.0D) { unitPrefix = "k"; key = (key / 1000000.0D);} else if (key > 1000.0D) { unitPrefix = ""; key = (key / 1000.0D);} else { unitPrefix = "m"; }
		return orEmpty(String.format("%1$.1f %2$s%3$s", key, unitPrefix, info.unit));
	}

	public static String orEmpty(String value){
		return TextUtils.isEmpty(value)? "" : value;
	}

}
