/*
 * Shows a full-screen portrait overlay on top of other apps while a deep clean runs, and updates
 * its progress and its current and next app labels. The layout parameters are built once in the
 * constructor, and the view is inflated on the first showWindow. attached records whether addView
 * succeeded, so hideWindow removes the view only after a successful show. The update methods use
 * the view directly, so showWindow must run first.
 */
package com.gallavan.cleaner.master.engine.deepclean;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.util.LogUtil;
import com.gallavan.cleaner.master.util.PackageUtils;
import com.gallavan.cleaner.master.widget.BoostingFloatWindow;

import java.util.List;

/**
 * 悬浮框
 */

public class BoostFloatWindowManager {

    private Context context;
    private boolean attached;

    public BoostFloatWindowManager(Context context){
        this.context = context;
        initLayoutParams();
    }

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    private void initLayoutParams() {
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        // TYPE_APPLICATION_OVERLAY is used only when the app targets above API 22 and the device
        // runs above API 25, that is Android 8.0 or later. Otherwise the older TYPE_TOAST is used.
        if (PackageUtils.getTargetSdkVersion() > Build.VERSION_CODES.LOLLIPOP_MR1 && Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1){
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }else{
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }

        // NOT_FOCUSABLE keeps key input away from the overlay, and NOT_TOUCH_MODAL passes outside
        // touches through. LAYOUT_IN_SCREEN and FULLSCREEN let the overlay cover the status bar
        // area.
        layoutParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_FULLSCREEN;

        layoutParams.alpha = 1.0f;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        layoutParams.windowAnimations = R.style.deep_clean_float_window_style;
    }

    private BoostingFloatWindow floatWindow;
    public void showWindow(List<String> runningApps) {
        if (floatWindow == null) {
            floatWindow = (BoostingFloatWindow) LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.boosting_animate_layout, null, false);
            floatWindow.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
        try {
            windowManager.addView(floatWindow, layoutParams);
            floatWindow.setCleanTotalCount(runningApps.size());
            attached = true;
        } catch (SecurityException | WindowManager.BadTokenException e) {
            // A denied overlay permission or a bad token leaves attached false instead of
            // crashing, and the inflated view stays detached.
            attached = false;
        }
    }

    public void hideWindow() {
        if (attached) {
            if (floatWindow != null) {
                // Removal requires both the flag and a parent, so removeView is only called on a
                // view that is attached.
                if (floatWindow.getParent() != null) {
                    windowManager.removeView(floatWindow);
                    attached = false;
                    LogUtil.info("DeepClean", "悬浮窗被关闭");
                }
            }
        }
    }

    public void updateProgress(int progress) {
        floatWindow.setCleanProgress(progress);
    }

    public void updateCurrentApp(String currentApp, String nextApp) {
        floatWindow.setCleaningApps(currentApp,nextApp);
    }


    public void setDrawingState(boolean drawing){
        floatWindow.setDrawState(drawing);
    }
}
