/*
 * Builds a notification about apps running in the background. It gathers the running package list
 * and shows up to five of their icons as bitmaps, in a layout chosen by the status-bar title
 * colour. The title depends on how many displays the throttler has recorded for the consume tag.
 * createRemoteViews caches the running count that onDismiss later uses to pick its statistics
 * entry, so a dismiss before any view is built reports as under five. Dismissal also records a
 * display, which moves later titles to the next wording.
 */
package com.gallavan.cleaner.master.engine.notification.item;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.engine.boost.BoostEngine;
import com.gallavan.cleaner.master.engine.notification.engine.NotificationThrottler;
import com.gallavan.cleaner.master.engine.statistics.StatisticsUploader;
import com.gallavan.cleaner.master.entity.model.CommonStatisticsBean;
import com.gallavan.cleaner.master.util.BitmapSaver;
import com.gallavan.cleaner.master.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ConsumptionNotification extends BaseNotification {

    /**
     * Running-app count from the last createRemoteViews call; stays 0 until then.
     */
    private int consumeCount;

    public ConsumptionNotification(boolean collapsed) {
        super(collapsed);
    }

    @Override
    protected void initViews() {

    }

    @Override
    public RemoteViews createRemoteViews() {
        ArrayList<Drawable> iconList = new ArrayList<>(0);
        // The list starts empty and collectRunningAppIcons fills it, returning the full running
        // count rather than the number of icons found.
        consumeCount = collectRunningAppIcons(iconList);
        return buildViews(consumeCount, iconList);
    }

    @Override
    public CharSequence getTitle() {
        ArrayList<Drawable> iconList = new ArrayList<>(0);
        // Gathers the running packages again on its own, so this count can differ from the one
        // cached in consumeCount.
        int runningAppCount = collectRunningAppIcons(iconList);
        return buildTitle(runningAppCount);
    }

    @Override
    public CharSequence getContent() {
        return null;
    }

    @Override
    public PendingIntent createPendingIntent() {

        Intent intent = new Intent("com.gallavan.cleaner.master.ACTION_CHECK_CONSUM_NOTIFY_TO_ACTIVITY");

        // FLAG_CANCEL_CURRENT cancels any existing pending intent for this broadcast before a new
        // one is made.
        return PendingIntent
                .getBroadcast(context, 0, intent,
                        PendingIntent.FLAG_CANCEL_CURRENT);
    }


    @Override
    public int getNotificationId() {
        return 2311;
    }

    private RemoteViews buildViews(int runningAppCount, List<Drawable> iconList) {
        CharSequence title = buildTitle(runningAppCount);
        return populateViews(runningAppCount, iconList, title);
    }

    @Override
    public void onDismiss() {
        // A collapsed item sends one fixed event; an expanded one sends entry "1" when fewer than
        // five apps were counted and "2" otherwise, e.g. 4 apps gives "1" and 5 gives "2".
        if (collapsed) {
            StatisticsUploader.getInstance().uploadPowerStatistics(
                    new CommonStatisticsBean("aff_not_show"));
        } else {
            String entry = "2";
            if (consumeCount < 5) {
                entry = "1";
            }
            StatisticsUploader.getInstance().uploadPowerStatistics(
                    new CommonStatisticsBean(entry,"aff_not_show_time"));
        }

        // Recording the display raises the count that buildTitle reads, so the next title takes
        // the following branch.
        NotificationThrottler.getInstance(context).recordDisplay("TAG_CONSUME_NOTIFICATION");
    }

    public CharSequence buildTitle(int runningAppCount) {

        CharSequence text = null;

        // Count 0 gives the first wording, with the app number filled in only above five apps;
        // count 1 gives the alternate wording; any other count falls back to the plain wording.
        // For example 7 apps on the first display yields the formatted text with 7, while 5 apps
        // yields the plain text.
        int status = NotificationThrottler.getInstance(context).getDisplayCount("TAG_CONSUME_NOTIFICATION");
        if (status == 0) {
            if (runningAppCount > 5) {
                text = Html.fromHtml(String.format(context.getResources().getString(R.string.many_apps_comsumption_batt),
                        runningAppCount));
            } else {
                text = context.getResources().getString(R.string.found_apps_comsumption_batt);
            }
        } else if (status == 1) {
            text = context.getResources().getString(R.string.found_apps_comsumption_batt_new);

        } else {
            text = context.getResources().getString(R.string.found_apps_comsumption_batt);
        }

        return text;
    }

    private RemoteViews populateViews(int runningAppCount, List<Drawable> iconList, CharSequence title) {

        // getTitleColor returns only the RGB part, so black title text (0x000000) falls below
        // 0x7fffff and picks the white layout, while white text (0xffffff) picks the other one.
        RemoteViews remoteViews;
        // 根据状态栏标题文字颜色的深浅选择布局
        if (getTitleColor() < 0x7fffff) {
            remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.white_excessive_app_notification);
        } else {
            remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.excessive_app_notification);
        }

        remoteViews.setTextViewText(R.id.title, title);

        // With no running apps or an empty icon list nothing below runs, so the layout's default
        // visibility stands.
        if (runningAppCount != 0 && iconList.size() != 0) { // 有耗电应用
            // At least five in both the count and the list shows exactly five icons, and the
            // "more" marker appears only when both exceed five: 7 apps with 6 real icons shows it,
            // 7 apps with 2 real icons padded to 5 does not.
            if (runningAppCount >= 5 && iconList.size() >= 5) { // 5个以上
                if (runningAppCount > 5 && iconList.size() > 5) { // 超过5个
                    remoteViews.setViewVisibility(R.id.not_excessive_apps_icon_more,
                            View.VISIBLE);
                }

                // 显示前5个应用的图标
                for (int i = 1; i <= 5; i++) {
                    // View ids are looked up by name, so each layout must define
                    // not_excessive_apps_icon01 up to not_excessive_apps_icon05.
                    String iconViewName = "not_excessive_apps_icon0" + i;
                    int iconViewId = context.getResources().getIdentifier(iconViewName, "id",
                            context.getPackageName());
                    remoteViews.setViewVisibility(iconViewId, View.VISIBLE);
                    remoteViews.setImageViewBitmap(iconViewId,
                            BitmapSaver.drawableToBitmap(iconList.get(i - 1)));
                }
            } else if (runningAppCount < 5 && runningAppCount <= iconList.size()) { // 小于5个
                for (int i = 1; i <= runningAppCount; i++) {
                    String iconViewName = "not_excessive_apps_icon0" + i;
                    int iconViewId = context.getResources().getIdentifier(iconViewName, "id",
                            context.getPackageName());
                    remoteViews.setViewVisibility(iconViewId, View.VISIBLE);
                    remoteViews.setImageViewBitmap(iconViewId,
                            BitmapSaver.drawableToBitmap(iconList.get(i - 1)));
                }

            } else { // 否则，隐藏图标
                // Reached when neither case fits, e.g. at least five apps counted but fewer than
                // five icons in the list; the whole icon row is hidden.
                remoteViews.setViewVisibility(R.id.not_clean_icon_root, View.GONE);
            }
        }

        return remoteViews;
    }

    private int getTitleColor() {
        final int[] attrs = new int[]{
                android.R.attr.textColor
        };
        int color = 0;
        // Reads the text colour of the platform status-bar title style, with 0 when it is unset;
        // the mask drops alpha so only RGB is compared.
        TypedArray typedArray = context.obtainStyledAttributes(
                android.R.style.TextAppearance_StatusBar_EventContent_Title, attrs);
        color = typedArray.getColor(0, 0);
        typedArray.recycle();
        return color & 0x00ffffff;
    }

    /**
     * 收集后台运行应用的图标，返回后台运行应用个数
     */
    private int collectRunningAppIcons(List<Drawable> iconList) {
        int runningAppCount = 0;
        if (iconList != null) {
            // 获取应用图标
            final List<String> runningList = BoostEngine.getRunningPackages(context);
            for (String packageName : runningList) {

                runningAppCount++;
                // Every running package is counted, but icons are only taken while the list holds
                // five or fewer, so it can end with up to six real icons.
                if (iconList.size() <= 5) {
                    // Empty names and the name "other" are counted but get no icon.
                    if (TextUtils.isEmpty(packageName) || packageName.equals("other")) {

                    } else {
                        Drawable icon = loadAppIcon(context, packageName);
                        if (icon != null) {
                            iconList.add(icon);
                        }
                    }
                }

            }

            // Pads with the default icon up to the smaller of the count and five: 7 running with 2
            // icons becomes 5 entries, 3 running with 1 icon becomes 3.
            if (runningAppCount >= iconList.size() && iconList.size() < 5) {
                if (runningAppCount >= 5) {
                    while (iconList.size() < 5) {
                        iconList.add(getDefaultIcon(context));
                    }
                } else {
                    while (iconList.size() < runningAppCount) {
                        iconList.add(getDefaultIcon(context));
                    }
                }

            }
        }

        LogUtil.info("GoPowerMaster", "后台运行应用个数为：" + runningAppCount);

        return runningAppCount;
    }

    public Drawable loadAppIcon(Context context, String packageName) {

        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // An unknown package prints the stack trace and yields null.
        if (applicationInfo == null) {
            return null;
        }

        Drawable drawable = applicationInfo.loadIcon(packageManager);
        if (drawable == null) {
            return null;
        }

        // The icon is rejected if its bitmap is the very same object as the default activity
        // icon's; a default icon that is not a BitmapDrawable fails the cast, lands in the catch
        // and also yields null.
        try {
            if (drawable instanceof BitmapDrawable) {
                final BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                final Bitmap bitmap = bitmapDrawable.getBitmap();
                final BitmapDrawable defaultApplicationIconBitmapDrawable = (BitmapDrawable) packageManager.getDefaultActivityIcon();
                final Bitmap defaultApplicationIconBitmap = defaultApplicationIconBitmapDrawable.getBitmap();
                if (bitmap == defaultApplicationIconBitmap) {
                    return null;
                }
            }
        } catch (Exception e) {
            return null;
        }
        return drawable;
    }

    /**
     * Used for padding, so padded slots show the system's generic activity icon.
     */
    public Drawable getDefaultIcon(Context context) {
        PackageManager packageManager = context.getPackageManager();
        return packageManager.getDefaultActivityIcon();
    }

}
