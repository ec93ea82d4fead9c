package com.gallavan.cleaner.master.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.gallavan.cleaner.master.engine.statistics.StatisticsUploader;
import com.gallavan.cleaner.master.entity.model.CommonStatisticsBean;

public class CleanStats {

    /**
     * The ConnectivityManager type of the active network, or -1 when there is none.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null ? -1 : info.getType();
    }

    /**
     * Reports a battery-saving clean with the minutes it gained.
     */
    public static void recordClean(int availableTime) {
        StatisticsUploader.getInstance().uploadPowerStatistics(new CommonStatisticsBean("c000_save_clean", availableTime));
    }
}
