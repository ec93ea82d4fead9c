/*
 * Turns a tag string into a posted notification or into the screen that tag leads to.
 * showNotification maps the tag to a notification item, and postNotification fills one shared
 * NotificationCompat.Builder from that item and posts it under the item's id.
 * openNotificationTarget starts the matching activity. The NotificationManager and the builder are
 * cleared by stopScheduling and recreated on the next post.
 */
package com.gallavan.cleaner.master.engine.notification.engine;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.activity.XuebaoGlobalApp;
import com.gallavan.cleaner.master.activity.cpucooldown.CPUCoolDownActivity;
import com.gallavan.cleaner.master.activity.main.boost.BoostProcedureActivity;
import com.gallavan.cleaner.master.activity.optimize.viewholder.BatterySaveActivity;
import com.gallavan.cleaner.master.engine.notification.item.BaseNotification;
import com.gallavan.cleaner.master.engine.notification.item.ConsumptionNotification;
import com.gallavan.cleaner.master.engine.notification.item.CpuCoolDownNotification;
import com.gallavan.cleaner.master.engine.notification.item.TrashCleanNotification;

public class NotificationSender {
    /**
     * volatile so the double-checked locking in getInstance() hands other threads a fully built
     * instance.
     */
    protected static volatile NotificationSender instance;
    /**
     * Built with the channel id from PowerNotificationManager.createChannel and reused for every
     * post, so a field that a later post does not set keeps its value from the earlier post.
     */
    protected NotificationCompat.Builder builder = new NotificationCompat.Builder(XuebaoGlobalApp.getAppContext(), PowerNotificationManager.createChannel(XuebaoGlobalApp.getAppContext()));
    protected NotificationManager nm;

    public static NotificationSender getInstance() {
        if (instance == null) {
            synchronized (NotificationSender.class) {
                if (instance == null) {
                    instance = new NotificationSender();
                }
            }
        }
        return instance;
    }

    public NotificationSender() {
        if (nm == null) {
            nm = (NotificationManager) XuebaoGlobalApp.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

    public void startScheduling() {
        NotificationScheduler.getInstance().start();
    }

    /**
     * Each call builds a new item carrying newRule; a tag outside the three cases shows nothing.
     */
    public void showNotification(String tag, boolean newRule) {
        switch (tag) {
            case "TAG_CONSUME_NOTIFICATION":
                postNotification(new ConsumptionNotification(newRule));
                break;
            case "TAG_CPUCOOLDOWN_NOTIFICATION":
                postNotification(new CpuCoolDownNotification(newRule));
                break;
            case "TAG_THRASHCLEAN_NOTIFICATION":
                postNotification(new TrashCleanNotification(newRule));
                break;
        }
    }

    /**
     * Every target gets key_enter_from_notify=true. FLAG_ACTIVITY_NEW_TASK is required because the
     * start comes from the application context, not from an activity. Unknown tags start nothing.
     */
    public void openNotificationTarget(String tag) {
        Context context = XuebaoGlobalApp.getAppContext();
        switch (tag) {
            case "TAG_CONSUME_NOTIFICATION":
                Intent consumeIntent = new Intent(context, BatterySaveActivity.class);
                consumeIntent.putExtra("key_enter_from_notify", true);
                consumeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(consumeIntent);
                break;
            case "TAG_CPUCOOLDOWN_NOTIFICATION":
                Intent cpuIntent = new Intent(context, CPUCoolDownActivity.class);
                cpuIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                cpuIntent.putExtra("key_enter_from_notify", true);
                context.startActivity(cpuIntent);
                break;
            case "TAG_THRASHCLEAN_NOTIFICATION":
                Intent boostIntent = new Intent(context, BoostProcedureActivity.class);
                boostIntent.putExtra("key_enter_from_notify", true);
                boostIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(boostIntent);
                break;
        }
    }

    protected void postNotification(BaseNotification notif) {
        Context context = XuebaoGlobalApp.getAppContext();
        PendingIntent pi = notif.createPendingIntent();
        // API 16 and later show the item's custom RemoteViews; older versions fall back to a plain
        // title and text.
        if (Build.VERSION.SDK_INT >= 16) {
            // Null after stopScheduling(); recreated here with the same channel.
            if (builder == null) {
                builder = new NotificationCompat.Builder(context, PowerNotificationManager.createChannel(context));
            }
            builder.setAutoCancel(true);
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setDefaults(Notification.DEFAULT_ALL);
            // Without a PendingIntent, the shared builder keeps whatever content intent a previous
            // post set.
            if (pi != null) {
                builder.setContentIntent(pi);
            }
            builder.setContent(notif.createRemoteViews());
            Notification notification = builder.build();
            if (nm == null) {
                nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            // Posting with an id that is already on screen replaces that notification instead of
            // adding another.
            nm.notify(notif.getNotificationId(), notification);
        } else {
            if (builder == null) {
                builder = new NotificationCompat.Builder(context, PowerNotificationManager.createChannel(context));
            }
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setContentTitle(notif.getTitle());
            builder.setContentText(notif.getContent());
            builder.setAutoCancel(true);
            builder.setContentIntent(pi);
            Notification notification = builder.getNotification();
            if (nm == null) {
                nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            nm.notify(notif.getNotificationId(), notification);
        }
        notif.onDismiss();
    }

    /**
     * Releases the scheduler, which unregisters its receiver, and drops the manager and builder; a
     * later showNotification still works because postNotification recreates both.
     */
    public void stopScheduling() {
        NotificationScheduler.getInstance().release();
        nm = null;
        builder = null;
    }
}
