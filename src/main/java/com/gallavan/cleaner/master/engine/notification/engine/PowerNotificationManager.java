/*
 * Shows and cancels the app's ongoing notification with four quick-action buttons, and decides
 * whether it should be up. refreshState picks the case: when the enter count is 1 it shows it,
 * otherwise a stored user choice wins, and only when the user never chose does the server AB
 * switch decide; all three values live in ServerControlConfig. showNotification cancels
 * notification 1001 first, rebuilds it, makes sure the channel exists and posts it, while
 * cancelNotification removes the same id. The visible flag records only the last of these two
 * calls.
 */
package com.gallavan.cleaner.master.engine.notification.engine;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.widget.RemoteViews;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.activity.XuebaoGlobalApp;
import com.gallavan.cleaner.master.engine.db.ServerControlConfig;
import com.gallavan.cleaner.master.engine.statistics.StatisticsReporter;
import com.gallavan.cleaner.master.entity.model.ABTestResponse;
import com.gallavan.cleaner.master.util.LogUtil;

public class PowerNotificationManager {

    /**
     * Built eagerly when the class loads, so getInstance never returns null and needs no lock.
     */
    private static final PowerNotificationManager instance = new PowerNotificationManager();

    private static final String CHANNEL_ID = "1000";

    private boolean visible = false;

    /**
     * Creates the app's notification channel where it is missing (Android O and later, where a
     * notification without one is not shown) and returns its id, for every notification the app posts.
     */
    public static String createChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null && notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
                // Android keeps a channel's settings once it exists, and this block runs only when
                // the id is missing, so changing the name, importance or vibration here does not
                // reach a channel already created on a device.
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "PowerCleanerX_Short", NotificationManager.IMPORTANCE_LOW);
                notificationChannel.enableVibration(false);
                long[] vibrates = new long[]{0};
                notificationChannel.setVibrationPattern(vibrates);
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        return CHANNEL_ID;
    }

    public static PowerNotificationManager getInstance() {
        return instance;
    }

    public boolean isAbEnabled() {
        return ServerControlConfig.getInstance().isAbConfigSwitchOn();
    }

    public int getUserSwitch() {
        return ServerControlConfig.getInstance().getUserConfigState();
    }

    /**
     * Only the string "1" turns the AB switch on; any other value, including null, turns it off,
     * since "1".equals(null) is false; cfgs itself must not be null.
     */
    public void applyAbTest(ABTestResponse.Datas.Infos855.Cfgs cfgs) {
        String abTestConfig = cfgs.getSwitch();
        boolean isB = "1".equals(abTestConfig);
        ServerControlConfig.getInstance().setAbConfigSwitch(isB);
    }

    /**
     * Stores 2 for on and 1 for off; 0, the stored value when the user never chose, is never
     * written here, so after any call the AB switch no longer decides.
     */
    public void setUserSwitch(boolean isOn) {
        int state = isOn ? 2 : 1;
        ServerControlConfig.getInstance().setUserConfigState(state);
    }

    public void refreshState() {
        // When the enter count is exactly 1 the notification is shown whatever the stored switches
        // say.
        if (ServerControlConfig.getInstance().getEnterCount() == 1) {
            showNotification();
            LogUtil.log("PowerNotificationManager", "用户首次进入开启");
            return;
        }

        int userState = getInstance().getUserSwitch();
        // 0 表示用户未配置，此时按 AB 配置决定
        if (userState != 0) {
            // Example: userState 1 only logs; it does not cancel a notification that is already
            // up.
            if (userState == 2) {
                showNotification();
                LogUtil.log("PowerNotificationManager", "用户配置开启");
            } else {
                LogUtil.log("PowerNotificationManager", "用户配置关闭");
            }
        } else if (getInstance().isAbEnabled()) {
            showNotification();
            LogUtil.log("PowerNotificationManager", "Ab配置开启");
        } else {
            LogUtil.log("PowerNotificationManager", "Ab配置关闭");
        }
    }

    public void showNotification() {
        // Starting with cancelNotification removes any notification 1001 already up before the new
        // one is posted; visible is set false there and true again at the end.
        cancelNotification();
        final Context context = XuebaoGlobalApp.getAppContext();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        builder.setOngoing(true);//设置不可以滑掉此Notification
        builder.setAutoCancel(false);
        // An empty vibration pattern and no defaults keep sound, vibration and lights off on
        // systems before O, where the builder rather than the channel sets them.
        builder.setVibrate(new long[0]);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setDefaults(0);

        // The four intents differ only in the action code 1 to 4 stored under key_intent_action.
        Intent intent1 = PowerNotificationBroadcastReceiver.createPowerNotificationIntent();
        intent1.putExtra("key_intent_action", 1);

        Intent intent2 = PowerNotificationBroadcastReceiver.createPowerNotificationIntent();
        intent2.putExtra("key_intent_action", 2);

        Intent intent3 = PowerNotificationBroadcastReceiver.createPowerNotificationIntent();
        intent3.putExtra("key_intent_action", 3);

        Intent intent4 = PowerNotificationBroadcastReceiver.createPowerNotificationIntent();
        intent4.putExtra("key_intent_action", 4);

        // The four PendingIntents use distinct request codes 17, 34, 51 and 68: Android matches
        // PendingIntents by request code and intent but ignores extras, so with one shared code
        // FLAG_UPDATE_CURRENT would rewrite a single PendingIntent and every button would send the
        // last action code.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.remote_view_notification_clean);
        //一键加速
        PendingIntent pendingIntent1 = PendingIntent.getBroadcast(context, 17, intent1,
                PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.iv_boost, pendingIntent1);
        //一键省电
        PendingIntent pendingIntent2 = PendingIntent.getBroadcast(context, 34, intent2,
                PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.iv_save_battery, pendingIntent2);
        //一键清理
        PendingIntent pendingIntent3 = PendingIntent.getBroadcast(context, 51, intent3,
                PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.iv_clean, pendingIntent3);
        //一键降温
        PendingIntent pendingIntent4 = PendingIntent.getBroadcast(context, 68, intent4,
                PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.iv_cool_down, pendingIntent4);
        builder.setContent(remoteViews);
        Notification notification = builder.build();
        // Same id that cancelNotification removes; the two must stay equal.
        int id = 1001;
        // From Android O the channel must exist before notify, or the notification is not shown;
        // createChannel makes it only where it is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                createChannel(context);
                notificationManager.notify(id, notification);
            }
        } else {
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
            notificationManagerCompat.notify(id, notification);
        }
        /**
         * 添加通知栏显示时的统计
         */
        visible = true;
        StatisticsReporter.reportEvent("f000_notibar_show");
    }

    public void cancelNotification() {
        Context context = XuebaoGlobalApp.getAppContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancel(1001);
            }
        } else {
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
            notificationManagerCompat.cancel(1001);
        }
        // Cleared even when the system manager was unavailable and nothing was cancelled.
        visible = false;
    }

    /**
     * Reflects only this object's last showNotification or cancelNotification call, not what the
     * system currently displays.
     */
    public boolean isShowing() {
        return visible;
    }

}
