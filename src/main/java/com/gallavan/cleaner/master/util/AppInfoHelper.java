package com.gallavan.cleaner.master.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Names of apps by uid.
 */
public class AppInfoHelper {
    private static final AppInfoHelper instance = new AppInfoHelper();

    /**
     * Names the platform gives uids that belong to the system rather than to an installed app.
     */
    private static final String[] SYSTEM_NAMES = {"android", "system", "root"};

    public static AppInfoHelper getInstance() {
        return instance;
    }

    /**
     * The label of the first package of the uid; the uid's own name when no package has it.
     */
    public String getAppName(int uid, PackageManager pm) {
        String[] packages = pm.getPackagesForUid(uid);
        if (packages != null && packages.length > 0) {
            try {
                // A uid shared by several packages is labelled by its first package only.
                ApplicationInfo info = pm.getApplicationInfo(packages[0], 0);
                return String.valueOf(pm.getApplicationLabel(info));
            } catch (PackageManager.NameNotFoundException e) {
                // Falls back to the package name when the package is gone between the two calls.
                return packages[0];
            }
        }
        String name = pm.getNameForUid(uid);
        // Never returns null; an unknown uid gives an empty string.
        return name == null ? "" : name;
    }

    public boolean isSystemApp(String appName) {
        for (String name : SYSTEM_NAMES) {
            // Exact, case-sensitive match.
            if (name.equals(appName)) {
                return true;
            }
        }
        return false;
    }
}
