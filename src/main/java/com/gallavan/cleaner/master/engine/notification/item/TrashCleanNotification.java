/*
 * Builds the junk-cleaning notification from fixed text resources in the common layout with a
 * trash icon. Clicking sends a broadcast, and dismissal uploads a statistics event and records a
 * display with the throttler.
 */
package com.gallavan.cleaner.master.engine.notification.item;

import android.app.PendingIntent;
import android.content.Intent;
import android.text.SpannableString;
import android.widget.RemoteViews;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.engine.notification.engine.NotificationThrottler;
import com.gallavan.cleaner.master.engine.statistics.StatisticsUploader;
import com.gallavan.cleaner.master.entity.model.CommonStatisticsBean;

public class TrashCleanNotification extends BaseNotification {
    public TrashCleanNotification(boolean collapsed) {
        super(collapsed);
    }

    @Override
    protected void initViews() {

    }

    @Override
    public RemoteViews createRemoteViews() {
        // Same layout and view ids as the CPU item; only the icon and texts differ.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notify_common_layout);
        remoteViews.setImageViewResource(
                R.id.switch_imageview_entrance_new,
                R.drawable.notify_trash_icon);
        remoteViews.setTextViewText(
                R.id.tv_notification_title,
                getTitle());
        remoteViews.setTextViewText(
                R.id.tv_notification_content,
                getContent());
        remoteViews.setTextViewText(
                R.id.tv_notification_btn_text,
                getButtonText());

        return remoteViews;
    }

    @Override
    public CharSequence getTitle() {
        // Neither title nor content depends on the collapsed flag, so both forms show the same
        // text.
        return new SpannableString(context.getResources().getString(R.string.running_slowly));
    }

    @Override
    public CharSequence getContent() {
        return context.getResources().getString(R.string.free_up_storage);
    }

    @Override
    public PendingIntent createPendingIntent() {
        Intent intent = new Intent("com.gallavan.cleaner.master.ACTION_CLICK_CLEAN_NOTIFY_TO_ACTIVITY");

        // Request code 0 is shared with the other items; the distinct action keeps the pending
        // intents apart, and FLAG_UPDATE_CURRENT reuses an existing one.
        return PendingIntent
                .getBroadcast(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public int getNotificationId() {
        return 12000;
    }

    @Override
    public void onDismiss() {
        StatisticsUploader.getInstance().uploadPowerStatistics(
                new CommonStatisticsBean("f000_notifi_junk"));
        // The tag string must match the one the throttler is queried with to count this item's
        // displays.
        NotificationThrottler.getInstance(context).recordDisplay("TAG_THRASHCLEAN_NOTIFICATION");
    }

    private String getButtonText() {
        return context.getResources().getString(R.string.boost);
    }
}
