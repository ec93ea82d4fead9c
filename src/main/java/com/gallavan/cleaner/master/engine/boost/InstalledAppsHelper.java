package com.gallavan.cleaner.master.engine.boost;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.gallavan.cleaner.master.activity.XuebaoGlobalApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Installed user (non-system) apps, this app left out.
 */
public class InstalledAppsHelper {

    public static List<ApplicationInfo> getInstalledApps() {
        Context context = XuebaoGlobalApp.getAppContext();
        List<ApplicationInfo> apps = new ArrayList<>();
        for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(0)) {
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !info.packageName.equals(context.getPackageName())) {
                apps.add(info);
            }
        }
        return apps;
    }
}
