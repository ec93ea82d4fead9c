package com.gallavan.cleaner.master.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与 dp/px 换算；未 init 前按系统资源计算
 */
public class ScreenUtil {
    public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    public static int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
    public static int height = screenHeight;
    private static float density = Resources.getSystem().getDisplayMetrics().density;

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        height = screenHeight;
        density = metrics.density;
    }

    public static int dp2px(float dp) {
        return (int) (dp * density + 0.5f);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int dip2px(float dp) {
        return dp2px(dp);
    }

    public static int dp(float dp) {
        return dp2px(dp);
    }

    public static int pxToDp(int px) {
        return (int) (px / density + 0.5f);
    }

    public static int getScreenWidth() {
        return screenWidth;
    }
}
