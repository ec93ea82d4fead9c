package com.gallavan.cleaner.master.entity.model;

import com.google.gson.a.c;

/**
 * Every getter falls back to a default string when the server leaves the field out.
 */
public class BaseConfigResponse {

    @c(a = "boost_scantime")
    private String mBoostScanTime;

    @c(a = "remark_ga1")
    private String mRemarkGa;

    @c(a = "remark_country2")
    private String mRemarkCountry;

    @c(a = "remark_time")
    private String mRemarkTime;

    @c(a = "remark_style")
    private String mReamrkStyle;

    // 耗电提醒
    @c(a = "consumption_reminder")
    private String mConsumptionReminder;

    @c(a = "cpu")
    private String mCpu;

    @c(a = "icon_time")
    private String mIconTime;

    @c(a = "recommend_topmaster")
    private String mRecommendTopMaster;

    public String getBoostScanTime() {
        return mBoostScanTime == null ? "10" : mBoostScanTime;
    }

    public String getRemarkGa() {
        return mRemarkGa == null ? "1" : mRemarkGa;
    }

    public String getRemarkCountry() {
        return mRemarkCountry == null ? "1" : mRemarkCountry;
    }

    public String getRemarkTime() {
        return mRemarkTime == null ? "1" : mRemarkTime;
    }

    public String getReamrkStyle() {
        return mReamrkStyle == null ? "1" : mReamrkStyle;
    }

    public String getConsumptionReminder() {
        // "-1" is the default for these two fields, unlike the "1" used above.
        return mConsumptionReminder == null ? "-1" : mConsumptionReminder;
    }

    public String getCpu() {
        return mCpu == null ? "-1" : mCpu;
    }

    public String getIconTime() {
        return mIconTime == null ? "3" : mIconTime;
    }

    public String getRecommendTopMaster() {
        // The default is three values separated by semicolons; server values are expected to
        // follow the same format.
        return mRecommendTopMaster == null ? "0;3;3" : mRecommendTopMaster;
    }
}
