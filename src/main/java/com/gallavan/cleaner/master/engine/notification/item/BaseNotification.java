/*
 * Base for status-bar notification items: each subclass supplies the remote views, title, content,
 * click broadcast, id and dismiss handling, and gets the application context here.
 */
package com.gallavan.cleaner.master.engine.notification.item;

import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

import com.gallavan.cleaner.master.activity.XuebaoGlobalApp;

public abstract class BaseNotification {
    protected Context context;
    protected boolean collapsed = false;

    public BaseNotification(boolean collapsed) {
        if (context == null) {
            context = XuebaoGlobalApp.getAppContext();
        }
        this.collapsed = collapsed;
        // Runs inside this constructor, so a subclass override executes before that subclass's own
        // field initializers and constructor body.
        initViews();
    }

    protected abstract void initViews();

    public abstract RemoteViews createRemoteViews();

    public abstract CharSequence getTitle();

    public abstract CharSequence getContent();

    /**
     * 点击通知时发出的广播
     */
    public abstract PendingIntent createPendingIntent();

    /**
     * 获取通知的id
     */
    public abstract int getNotificationId();

    public abstract void onDismiss();
}
