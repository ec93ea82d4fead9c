// Stand-in for the maker's statistics SDK class com.cs.statistic.StatisticsManager: records what it is given
// (there is no statistics server here).
package com.cs.statistic;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StatisticsManager {
    private static final StatisticsManager INSTANCE = new StatisticsManager();
    /** Every upload, as one line. */
    public static final List<String> RECORDS = Collections.synchronizedList(new ArrayList<String>());
    private static String productPackage;
    private static String channel;
    private static Application application;
    private boolean jobSchedulerEnable;
    private boolean log;

    public static void initBasicInfo(String pkg, String channelValue, String[] hosts, String host) {
        productPackage = pkg;
        channel = channelValue;
    }

    public static void enableApplicationStateStatistic(Application app) {
        application = app;
    }

    public static StatisticsManager getInstance(Context context) {
        return INSTANCE;
    }

    public void setJobSchedulerEnable(boolean enable) {
        jobSchedulerEnable = enable;
    }

    public void enableLog(boolean enable) {
        log = enable;
    }

    public void uploadStaticData(int dataOrder, int protocolId, String data) {
        record(dataOrder + "|" + protocolId + "|" + data);
    }

    public void upLoadBasicInfoStaticData(String key, String name, boolean debug, boolean thirdVersion,
                                          String extension, boolean launchNotification, String smsCheck) {
        record("basic|" + key + "|" + name + "|" + debug + "|" + thirdVersion + "|" + extension + "|" + launchNotification + "|" + smsCheck);
    }

    public void upLoadStaticData(String data) {
        record(data);
    }

    private void record(String line) {
        RECORDS.add(line);
        if (log) Log.d("Statistics(stand-in)", line);
    }
}
