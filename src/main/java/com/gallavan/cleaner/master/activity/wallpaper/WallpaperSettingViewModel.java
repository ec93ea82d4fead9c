package com.gallavan.cleaner.master.activity.wallpaper;

import android.app.Application;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.l;
import android.content.Context;

import com.gallavan.cleaner.master.engine.wallpaper.PowerCleanWallpaperService;

/**
 * Publishes a value once the active live wallpaper is this app's service.
 */
public class WallpaperSettingViewModel extends AndroidViewModel {

    public static final String serviceName = PowerCleanWallpaperService.class.getCanonicalName();

    private l<Integer> successData = new l<>();

    public WallpaperSettingViewModel(Application application) {
        super(application);
    }


    public void checkWallpaperSet() {
        Context context = getApplication();
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        WallpaperInfo wallpaperInfo = wallpaperManager.getWallpaperInfo();

        String setServiceName = null;
        if (wallpaperInfo != null) {
            setServiceName = wallpaperInfo.getServiceName();
        }

        // The null check keeps the value from being set twice, so repeated resumes do not
        // re-trigger observers after success.
        if (serviceName.equals(setServiceName) && successData.a() == null) {
            successData.b(1);
        }
    }

    public l<Integer> getSuccessData() {
        return successData;
    }
}
