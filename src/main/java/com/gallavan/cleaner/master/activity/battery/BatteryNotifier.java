/*
 * Posts battery notifications that open ChargingActivity when tapped. show always uses one fixed
 * id, so a new notification replaces the previous one, and cancel removes any id. On API 16 and
 * above it uses NotificationCompat with a custom RemoteViews layout and the channel id from
 * PowerNotificationManager. Older versions get the plain title and text.
 */
package com.gallavan.cleaner.master.activity.battery;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.activity.XuebaoGlobalApp;
import com.gallavan.cleaner.master.activity.charging.ChargingActivity;
import com.gallavan.cleaner.master.engine.notification.engine.PowerNotificationManager;

public class BatteryNotifier {

    /**
     * Read once when the class is initialized, so the class must not be loaded before
     * XuebaoGlobalApp.onCreate has set the app context.
     */
    static Context context = XuebaoGlobalApp.getAppContext();
    /**
     * BatteryTipManager also cancels this id when the battery level recovers.
     */
    static final int NOTIFICATION_ID_LOW = 11031;
    
    public static void show(CharSequence title, CharSequence content) {
        notifyUser(NOTIFICATION_ID_LOW, title, content, R.drawable.logo_white, true);
    }
    
    public static void cancel(int notificationId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
    }
    
    private static void notifyUser(int notificationId, CharSequence title, CharSequence content, int icon, boolean autoCancel) {
        Intent clickIntent = createIntent();
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one PendingIntent
        // whose extras are refreshed each time.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, PowerNotificationManager.createChannel(context));
            builder.setAutoCancel(autoCancel);
            builder.setSmallIcon(icon);
            // DEFAULT_ALL adds the default sound, vibration and lights.
            builder.setDefaults(Notification.DEFAULT_ALL);
            builder.setContentIntent(contentIntent);
            // The custom view replaces the standard layout, so title and content are shown only
            // through these RemoteViews.
            builder.setContent(createRemoteViews(title, content));
            Notification notification = builder.build();
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(notificationId, notification);
        } else {
            Notification.Builder builder = new Notification.Builder(context);
            builder.setSmallIcon(icon);
            builder.setContentTitle(title);
            builder.setContentText(asContent(content));
            builder.setAutoCancel(autoCancel);
            builder.setContentIntent(contentIntent);
            // getNotification is the build call available before API 16.
            Notification notification = builder.getNotification();
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(notificationId, notification);
        }
    }
    
    private static Intent createIntent() {
        Intent intent = new Intent(context, ChargingActivity.class);
        // NEW_TASK is needed because the activity is started from a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("enter_activity_from_what", 2);
        intent.putExtra("intent_key_enter_from_click", true);
        return intent;
    }
    
    private static RemoteViews createRemoteViews(CharSequence title, CharSequence content) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.intellgent_change_notify);
        remoteViews.setTextViewText(R.id.tv_title, asTitle(title));
        remoteViews.setTextViewText(R.id.tv_content, asContent(content));
        return remoteViews;
    }
    
    /**
     * Both text helpers return their input unchanged.
     */
    private static CharSequence asContent(CharSequence text) {
        return text;
    }

    private static CharSequence asTitle(CharSequence text) {
        return text;
    }
}
