package com.gallavan.cleaner.master.powerrank.news;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.gallavan.cleaner.master.activity.XuebaoGlobalApp;
import com.gallavan.cleaner.master.powerrank.service.NewsItem;
import com.gallavan.cleaner.master.powerrank.service.PowerRanker;
import com.gallavan.cleaner.master.powerrank.service.UidInfo;
import com.gallavan.cleaner.master.util.ThreadUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects each app's use today from the platform's usage stats once a minute and ranks the apps
 * with PowerRanker. The platform gives apps no per-app energy figure, so the ranked quantity is
 * the foreground time (PowerRanker mode 2 over totalEnergy); apps the platform reports no use for
 * stay out of the list.
 */
public class NewsManager implements Runnable {
    private static final NewsManager instance = new NewsManager();

    private List<NewsItem> items = new ArrayList<>();

    public static NewsManager getInstance() {
        return instance;
    }

    /**
     * Removing any pending run first keeps repeated start calls to one cycle; the first sample
     * runs at once on the calling thread.
     */
    public void start() {
        ThreadUtil.removeCallbacks(this);
        run();
    }

    /**
     * Stops the cycle; items keep the last ranking.
     */
    public void release() {
        ThreadUtil.removeCallbacks(this);
    }

    @Override
    public void run() {
        sample(XuebaoGlobalApp.getAppContext());
        // Reschedules itself, so each sample starts the next one a minute later.
        ThreadUtil.postDelayed(this, 60 * 1000L);
    }

    private void sample(Context context) {
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        Calendar day = Calendar.getInstance();
        // Start of today in local time, so the stats cover today only.
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        // A missing service gives null, which is treated as no stats and an empty ranking.
        List<UsageStats> stats = usm == null ? null : usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY,
                day.getTimeInMillis(), System.currentTimeMillis());
        Map<String, UidInfo> infos = new HashMap<>();
        PackageManager pm = context.getPackageManager();
        for (UsageStats s : stats == null ? new ArrayList<UsageStats>() : stats) {
            long foreground = s.getTotalTimeInForeground();
            // Foreground-service time is only reported from Android 10.
            long service = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? s.getTotalTimeForegroundServiceUsed() : 0;
            if (foreground + service <= 0) {
                continue;
            }
            // Several stats rows can share a package name; they are summed into one UidInfo.
            UidInfo info = infos.get(s.getPackageName());
            if (info == null) {
                try {
                    info = new UidInfo();
                    info.uid = pm.getApplicationInfo(s.getPackageName(), 0).uid;
                } catch (PackageManager.NameNotFoundException e) {
                    // Packages that are no longer installed are left out.
                    continue;
                }
                infos.put(s.getPackageName(), info);
            }
            info.screenTime += foreground;
            info.totalEnergy += foreground;
            // Seconds; for example 90000 ms foreground plus 30000 ms service adds 120.
            info.runtime += (foreground + service) / 1000;
        }
        // items is replaced only once ranking is done; the previous list is never changed here.
        items = PowerRanker.rank(context, infos.values().toArray(new UidInfo[0]), 2);
    }

    public List<NewsItem> getConsumptionItems() {
        return items;
    }

    public List<NewsItem> getAppList() {
        return items;
    }
}
