/*
 * Builds the overheating notification: a common layout with a CPU icon, title, fixed content and
 * button text, a click broadcast, and dismiss statistics. The collapsed title shows the current
 * CPU temperature in the unit picked by the temperature setting, while the expanded title is a
 * fixed alert.
 */
package com.gallavan.cleaner.master.engine.notification.item;

import android.app.PendingIntent;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableString;
import android.widget.RemoteViews;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.engine.notification.engine.NotificationThrottler;
import com.gallavan.cleaner.master.engine.statistics.StatisticsUploader;
import com.gallavan.cleaner.master.entity.model.CommonStatisticsBean;
import com.gallavan.cleaner.master.entity.model.SettingTable;
import com.gallavan.cleaner.master.util.TemperatureUtil;
import com.gallavan.cleaner.master.util.TemperatureUtils;

public class CpuCoolDownNotification extends BaseNotification {
    public CpuCoolDownNotification(boolean collapsed) {
        super(collapsed);
    }

    @Override
    protected void initViews() {

    }

    @Override
    public RemoteViews createRemoteViews() {
        // Title and content are recomputed on each call, so the temperature shown is the one read
        // when the views are built.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notify_common_layout);

        remoteViews.setImageViewResource(
                R.id.switch_imageview_entrance_new,
                R.drawable.notify_cpu_icon);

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

        CharSequence title;

        if (collapsed) {

            int temperature = TemperatureUtils.getCpuTemperature();
            int temperatureMark = SettingTable.getTemperatureMark(context);
            // A mark of 1 shows Celsius; any other value converts to Fahrenheit, and the int cast
            // truncates it, e.g. 105.8 becomes 105.
            if (temperatureMark == 1) {
                String celsius = String.valueOf(temperature);
                String formatTitle = celsius + "°C";
                title = Html.fromHtml(String.format(context.getResources().getString(R.string.overheating_alert), formatTitle));

            } else {
                String fahrenheit = String.valueOf((int)TemperatureUtil.celsiusToFahrenheit(temperature));
                String formatTitle = fahrenheit + "℉";
                title = Html.fromHtml(String.format(context.getResources().getString(R.string.overheating_alert),formatTitle));
            }
        } else {
            title = new SpannableString(context.getResources().getString(R.string.high_temp_alert));
        }

        return title;
    }

    @Override
    public CharSequence getContent() {
        return context.getResources().getString(R.string.click_to_cool_down);
    }

    @Override
    public PendingIntent createPendingIntent() {

        Intent intent = new Intent("com.gallavan.cleaner.master.ACTION_CHECK_CPU_NOTIFY_TO_ACTIVITY");

        // FLAG_UPDATE_CURRENT keeps an existing pending intent for this action and replaces its
        // extras; each item uses its own action, so sharing request code 0 does not merge them.
        return PendingIntent
                .getBroadcast(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
    }


    private String getButtonText() {
        return context.getResources().getString(R.string.cool);
    }

    @Override
    public int getNotificationId() {
        return 11000;
    }

    @Override
    public void onDismiss() {
        // Records a display under the CPU tag so the throttler can count how often this item has
        // been shown.
        StatisticsUploader.getInstance().uploadPowerStatistics(new CommonStatisticsBean("cool_not_show"));
        NotificationThrottler.getInstance(context).recordDisplay("TAG_CPUCOOLDOWN_NOTIFICATION");
    }
}
