/*
 * Static helpers for the usage-access permission: checking that its settings screen exists,
 * checking that stats can be read, opening that screen, and querying recent usage events.
 */
package com.gallavan.cleaner.master.engine.deepclean;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.gallavan.cleaner.master.activity.XuebaoGlobalApp;

import java.util.List;

public class UsageAccessUtil {
    public static boolean hasUsageAccessSettings() {
        if (Build.VERSION.SDK_INT < 21) {
            return false;
        }
        Context context = XuebaoGlobalApp.getAppContext();
        Intent intent = new Intent();
        intent.setAction("android.settings.USAGE_ACCESS_SETTINGS");
        // A settings action can be missing on a device, so checking that some activity resolves it
        // avoids starting an intent nothing can handle.
        if (context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
            return true;
        }
        return false;
    }

    @TargetApi(22)
    public static boolean hasUsageStats() {
        UsageStatsManager usageStatsManager = (UsageStatsManager) XuebaoGlobalApp.getAppContext().getSystemService(Context.USAGE_STATS_SERVICE);
        if (usageStatsManager == null) {
            return false;
        }
        long time = System.currentTimeMillis();
        // Reads the last 180000 ms (3 minutes); without usage access the list comes back empty,
        // which is taken as no access.
        List<UsageStats> stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 180000, time);
        if (stats == null || stats.isEmpty()) {
            return false;
        }
        return true;
    }

    public static void requestUsageAccess(Activity context) {
        if (Build.VERSION.SDK_INT >= 21) {
            // The outcome arrives in the activity's onActivityResult with request code 1009.
            context.startActivityForResult(new Intent("android.settings.USAGE_ACCESS_SETTINGS"), 1009);
        }
    }

    @TargetApi(22)
    public static UsageEvents queryUsageEvents(Context context, long beginTime) {
        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (usageStatsManager == null) {
            return null;
        }
        long time = System.currentTimeMillis();
        // beginTime is a span back from now, not a timestamp: zero, a negative value or anything
        // at or past the current time falls back to 10000, so the query covers the last 10 s;
        // 60000 would cover the last minute.
        if (beginTime <= 0 || beginTime >= time) {
            beginTime = 10000;
        }
        return usageStatsManager.queryEvents(time - beginTime, time);
    }
}
