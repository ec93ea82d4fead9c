/*
 * Detects whether the active live wallpaper is PowerCleanWallpaperService and publishes that
 * through successData, once.
 */
package com.gallavan.cleaner.master.activity.wallpaper;

import android.app.Application;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;

import com.gallavan.cleaner.master.engine.wallpaper.PowerCleanWallpaperService;

public class WallpaperSettingViewModel extends AndroidViewModel {

    /**
     * Compared against WallpaperInfo.getServiceName, the fully qualified class name of the running
     * wallpaper service.
     */
    public static final String serviceName = PowerCleanWallpaperService.class.getCanonicalName();

    private MutableLiveData<Integer> successData = new MutableLiveData<>();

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

        // equals with a null argument is false, so no live wallpaper means no update. The
        // null-value check lets the first match set 1 and makes later checks no-ops, so observers
        // get one signal. setValue must be called on the main thread, which holds for the onResume
        // caller.
        if (serviceName.equals(setServiceName) && successData.getValue() == null) {
            successData.setValue(1);
        }
    }

    public MutableLiveData<Integer> getSuccessData() {
        return successData;
    }
}
