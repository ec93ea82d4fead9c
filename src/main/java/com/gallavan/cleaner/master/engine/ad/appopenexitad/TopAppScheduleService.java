package com.gallavan.cleaner.master.engine.ad.appopenexitad;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.gallavan.cleaner.master.engine.ad.AdManager;
import com.gallavan.cleaner.master.engine.deepclean.UsageAccessUtil;
import com.gallavan.cleaner.master.entity.msg.AdMessages;
import com.gallavan.cleaner.master.widget.newAd.AdRequestCode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Watches the foreground app while it runs: when the user leaves another app for the home screen,
 * it requests the exit ad (EXIT_FULL, gated by its config) and opens QuitOtherAppAdActivity once
 * that ad has loaded. The foreground app comes from usage events, so without usage access it sees
 * nothing and opens nothing.
 */
public class TopAppScheduleService extends Service {

    private static final long CHECK_INTERVAL = 2000L;

    private final Handler handler = new Handler();
    private String lastTopPackage;
    private boolean exitAdPending;

    private final Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            checkTopApp();
            handler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    public static void start(Context context) {
        context.startService(new Intent(context, TopAppScheduleService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, TopAppScheduleService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A second start (user present) restarts the schedule instead of adding another one.
        handler.removeCallbacks(checkTask);
        handler.post(checkTask);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(checkTask);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void checkTopApp() {
        String topPackage = getTopPackage();
        if (topPackage == null || topPackage.equals(lastTopPackage)) {
            return;
        }
        String homePackage = getHomePackage();
        if (lastTopPackage != null && topPackage.equals(homePackage)
                && !lastTopPackage.equals(homePackage) && !lastTopPackage.equals(getPackageName())) {
            exitAdPending = true;
            AdManager.getInstance().requestAd(this, AdRequestCode.EXIT_FULL);
        }
        lastTopPackage = topPackage;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdLoadEvent(AdMessages.AdLoadEvent event) {
        if (event.getRequestCode() != AdRequestCode.EXIT_FULL || !exitAdPending) {
            return;
        }
        exitAdPending = false;
        Intent intent = new Intent(this, QuitOtherAppAdActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * The package of the last move to the foreground in the recent events, or null if none.
     */
    private String getTopPackage() {
        if (Build.VERSION.SDK_INT < 22) {
            return null;
        }
        UsageEvents events = UsageAccessUtil.queryUsageEvents(this, CHECK_INTERVAL * 5);
        if (events == null) {
            return null;
        }
        String topPackage = null;
        UsageEvents.Event event = new UsageEvents.Event();
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                topPackage = event.getPackageName();
            }
        }
        return topPackage;
    }

    private String getHomePackage() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return info == null || info.activityInfo == null ? null : info.activityInfo.packageName;
    }
}
