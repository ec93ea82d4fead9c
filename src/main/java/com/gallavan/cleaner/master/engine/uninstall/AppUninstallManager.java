/*
 * Keeps per-package labels and icons so the dialog can still show an app after it is removed, and
 * wraps the server switch for the popup. On a background thread, initAppIconInfo records every
 * installed non-system app, and addInstallAppInfo records one newly installed package. The dialog
 * reads them back through getAppLabelCache and getAppIconSavePath. Labels live only in memory,
 * while icons are 128 by 128 files in the cache folder, drawn only when their file is missing.
 */
package com.gallavan.cleaner.master.engine.uninstall;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.gallavan.cleaner.master.activity.XuebaoGlobalApp;
import com.gallavan.cleaner.master.engine.db.ServerControlConfig;
import com.gallavan.cleaner.master.entity.model.ABTestResponse;
import com.gallavan.cleaner.master.util.BitmapSaver;
import com.gallavan.cleaner.master.util.LogUtil;
import com.gallavan.cleaner.master.util.PackageUtils;
import com.cs.bd.utils.FileUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@Keep
public class AppUninstallManager {
    /**
     * Shared log tag, also used by PackageChangeReceiver.
     */
    public static final String TAG = "AppUninstallManager";
    /**
     * This is resolved when the class loads; without external cache storage at that point the
     * internal cache folder is used.
     */
    private static final String ICON_PATH = (XuebaoGlobalApp.getAppContext().getExternalCacheDir() != null
            ? XuebaoGlobalApp.getAppContext().getExternalCacheDir() : XuebaoGlobalApp.getAppContext().getCacheDir()).getPath();

    /**
     * The map is written from a background thread and from the receiver, and read by the dialog,
     * so it is synchronized.
     */
    private static Map<String, String> sAppNameMap = Collections.synchronizedMap(new HashMap<String, String>());

    /**
     * Reads the flag that savePopupCleanWindowConfig stores; the receiver checks it before
     * launching the dialog.
     */
    public static boolean shouldPopupCleanWindow() {
        return ServerControlConfig.getInstance().isPopupWindowEnabled();
    }

    public static void savePopupCleanWindowConfig(ABTestResponse.Datas.Infos854.Cfgs cfg) {
        // 服务器配置保存
        boolean open = "1".equals(cfg.getSwitch());
        ServerControlConfig.getInstance().setPopupWindowEnabled(open);
    }

    /**
     * 后台缓存app信息（名称，图标）
     */
    public static void initAppIconInfo() {
        // Loading labels and drawing icons run on a new thread that nobody waits for, so lookups
        // made before it ends can return null.
        new Thread(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                Context context = XuebaoGlobalApp.getAppContext();
                PackageManager packageManager = context.getPackageManager();
                // Flag 0 requests plain ApplicationInfo with no extra data.
                List<ApplicationInfo> appList = packageManager.getInstalledApplications(0);
                Iterator<ApplicationInfo> it = appList.iterator();
                LogUtil.log(TAG, "App信息获取耗时:" + (System.currentTimeMillis() - startTime));
                // Removing through the iterator avoids a ConcurrentModificationException while the
                // loop walks the list.
                while (it.hasNext()) {
                    ApplicationInfo applicationInfo = it.next();
                    if (PackageUtils.isSystemApp(applicationInfo)) {
                        // 过滤系统app
                        LogUtil.log(TAG, "移除系统app");
                        it.remove();
                    }
                }
                int savedCount = 0;
                for (ApplicationInfo info : appList) {
                    String appName = info.loadLabel(context.getPackageManager()).toString();
                    // Labels are refreshed for every listed app on each run, but icons are drawn
                    // only for missing files, so savedCount counts new files only.
                    sAppNameMap.put(info.packageName, appName);

                    String filePath = getAppIconSavePath(info.packageName);
                    if (FileUtils.isFileExist(filePath)) {
                        continue;
                    }
                    savedCount++;
                    saveAppIcon(filePath, info.loadIcon(context.getPackageManager()));
                }
                LogUtil.log(TAG, "App信息保存总耗时:" + (System.currentTimeMillis() - startTime) + ", 新保存数量:" + savedCount);
            }
        }).start();
    }

    /**
     * Called for each install broadcast so a later uninstall of that app finds its label and icon;
     * an empty name is ignored.
     */
    public static void addInstallAppInfo(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        String appName = PackageUtils.getAppName(XuebaoGlobalApp.getAppContext(), packageName);
        Drawable icon = PackageUtils.getAppIcon(XuebaoGlobalApp.getAppContext(), packageName);
        sAppNameMap.put(packageName, appName);
        String filePath = getAppIconSavePath(packageName);
        // An existing icon file is left as it is; only the label is refreshed.
        if (FileUtils.isFileExist(filePath)) {
            return;
        }
        saveAppIcon(filePath, icon);
    }

    /**
     * Setting the bounds to 128 by 128 before drawing makes any Drawable, not only bitmaps, fill
     * the ARGB_8888 bitmap that BitmapSaver writes.
     */
    private static void saveAppIcon(String filePath, Drawable icon) {
        int width = 128;
        int height = 128;
        icon.setBounds(0, 0, width, height);
        Bitmap iconBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(iconBitmap);
        icon.draw(canvas);
        BitmapSaver.save(iconBitmap, filePath);
    }

    /**
     * Null for packages not cached in this process, since the map is never persisted.
     */
    public static String getAppLabelCache(String packageName) {
        return sAppNameMap.get(packageName);
    }

    /**
     * One file per package: package a.b gives ICON_PATH/a.b.jpg.
     */
    public static String getAppIconSavePath(String packageName) {
        return new StringBuilder(ICON_PATH)
                .append("/")
                .append(packageName)
                .append(".jpg").toString();
    }
}
