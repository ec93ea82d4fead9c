// Stand-in for the maker's commerce utility com.cs.bd.commerce.util.LogUtils: logs through android.util.Log.
package com.cs.bd.commerce.util;

import android.util.Log;

public class LogUtils {
    private static boolean showLog = true;

    public static boolean isShowLog() {
        return showLog;
    }

    public static void setShowLog(boolean show) {
        showLog = show;
    }

    public static void d(String tag, String msg) {
        if (showLog) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (showLog) Log.i(tag, String.valueOf(msg));
    }
}
