/*
 * Static helpers for the app's live wallpaper, backed by the "sp_user_setting" preferences or the
 * system WallpaperManager. For the guide dialog, markBackFromResultPage sets one flag and
 * shouldShowRecommend needs that flag plus no earlier display. showRecommendDialog opens the
 * dialog only when a chooser resolves, and the dialog then calls markRecommendShown.
 * isWallpaperSet compares the active live wallpaper's service with PowerCleanWallpaperService.
 * setFloatingWindowShown stores a switch and broadcasts it as a FloatingWindowEvent.
 */
package com.gallavan.cleaner.master.activity.wallpaper;

import android.annotation.SuppressLint;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AppCompatActivity;

import com.gallavan.cleaner.master.activity.XuebaoGlobalApp;
import com.gallavan.cleaner.master.engine.wallpaper.PowerCleanWallpaperService;
import com.gallavan.cleaner.master.util.LogUtil;

public class WallpaperHelper {

    /**
     * 弹出 动态壁纸引导弹框
     */
    public static void showRecommendDialog(AppCompatActivity activity) {
        // Checks the same intent openWallpaperChooser would start; if no activity handles it,
        // returns without adding a fragment.
        if(!isChooserAvailable(activity)) {
            return;
        }
        RecommendDialogFragment.show(activity.getSupportFragmentManager());
    }

    /**
     * 打开系统壁纸选择界面
     */
    public static void openWallpaperChooser(Context context) {
        // startActivity throws ActivityNotFoundException when nothing resolves the intent, so
        // callers test isChooserAvailable first, as WallpaperSettingActivity does.
        context.startActivity(buildChooserIntent(context));
    }

    /**
     * 构建打开系统壁纸选择界面的intent ,用于判断壁纸选择界面是否可用
     */
    public static Intent buildChooserIntent(Context context) {
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        // EXTRA_LIVE_WALLPAPER_COMPONENT names this app's PowerCleanWallpaperService, so the
        // system screen opens on that wallpaper.
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(context, PowerCleanWallpaperService.class));
        intent.putExtra("KEY_SET_WALLPAPER_FROM_APP",true);

        return intent;
    }

    /*
    *是否可使用壁纸选择
    * */
    public static boolean isChooserAvailable(Context context) {
        Intent intent = buildChooserIntent(context);
        // resolveActivity returns null when no installed activity matches, which gives a check
        // that starts nothing.
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * 是否应该显示弹框
     */
    public static boolean shouldShowRecommend() {
        SharedPreferences sp = XuebaoGlobalApp.getAppContext().getSharedPreferences("sp_user_setting", Context.MODE_PRIVATE);
        boolean hasShow = sp.getBoolean("key_has_show_recommend", false);

        // Missing keys read as false, so a fresh install gives false. With shown=false and
        // back=true the result is true; once markRecommendShown sets shown, it is false whatever
        // the back flag.
        return !hasShow && sp.getBoolean("key_back_from_result_page", false);
    }

    /**
     * 标记从结果页返回
     */
    @SuppressLint("ApplySharedPref")
    public static void markBackFromResultPage() {
        // commit writes synchronously and returns only after the flag is on disk, unlike the apply
        // calls elsewhere; the lint warning for that is suppressed.
        XuebaoGlobalApp.getAppContext().getSharedPreferences("sp_user_setting", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("key_back_from_result_page", true)
                .commit();
    }

    /**
     * 壁纸清理是否已经启用
     */
    public static boolean isWallpaperSet() {
        String serviceName = PowerCleanWallpaperService.class.getCanonicalName();
        WallpaperInfo wallpaperInfo = WallpaperManager.getInstance(XuebaoGlobalApp.getAppContext()).getWallpaperInfo();
        // A null WallpaperInfo means no live wallpaper is active, giving false; the canonical name
        // is the same string WallpaperSettingViewModel.serviceName compares.
        return wallpaperInfo != null && serviceName.equals(wallpaperInfo.getServiceName());
    }

    /**
     * 当前壁纸是否为本应用的动态壁纸
     */
    public static boolean isVideoWallpaper() {
        // Returns exactly what isWallpaperSet returns.
        return isWallpaperSet();
    }

    /**
     * 壁纸清理的悬浮窗是否在App设置里面打开
     */
    public static boolean isFloatingWindowShown() {
        return XuebaoGlobalApp.getAppContext()
                .getSharedPreferences("sp_user_setting", Context.MODE_PRIVATE)
                .getBoolean("key_floating_window_show", false);
    }

    /**
     * 设置壁纸清理的悬浮窗是否打开，并通知更改
     */
    public static void setFloatingWindowShown(boolean show) {
        // apply writes to disk in the background, but the in-memory value changes at once, so
        // isFloatingWindowShown already returns the new value when the event is posted.
        XuebaoGlobalApp.getAppContext()
                .getSharedPreferences("sp_user_setting", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("key_floating_window_show", show)
                .apply();

        // Subscribers receive the same boolean that was just stored.
        org.greenrobot.eventbus.EventBus.getDefault().post(new FloatingWindowEvent(show));

        LogUtil.log("PowerWallpaper", "壁纸清理设置更改:" + show);
    }

    /**
     * 标记 显示引导弹框
     */
    public static void markRecommendShown() {
        XuebaoGlobalApp.getAppContext().getSharedPreferences("sp_user_setting", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("key_has_show_recommend", true)
                .apply();
    }

}
