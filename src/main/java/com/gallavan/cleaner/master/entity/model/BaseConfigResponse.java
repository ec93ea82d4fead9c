/*
 * Gson model of the base config reply whose getters never return null. Each getter substitutes a
 * fixed default when its key is missing, so an absent boost_scantime reads as "10" and an absent
 * cpu as "-1". Values stay text for callers to parse.
 */
package com.gallavan.cleaner.master.entity.model;

import com.google.gson.annotations.SerializedName;

public class BaseConfigResponse {

    @SerializedName("boost_scantime")
    private String mBoostScanTime;

    @SerializedName("remark_ga1")
    private String mRemarkGa;

    @SerializedName("remark_country2")
    private String mRemarkCountry;

    @SerializedName("remark_time")
    private String mRemarkTime;

    @SerializedName("remark_style")
    private String mReamrkStyle;

    // 耗电提醒
    @SerializedName("consumption_reminder")
    private String mConsumptionReminder;

    @SerializedName("cpu")
    private String mCpu;

    @SerializedName("icon_time")
    private String mIconTime;

    @SerializedName("recommend_topmaster")
    private String mRecommendTopMaster;

    /**
     * A key sent as JSON null also gets the default, since Gson leaves the field null.
     */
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
        return mConsumptionReminder == null ? "-1" : mConsumptionReminder;
    }

    public String getCpu() {
        return mCpu == null ? "-1" : mCpu;
    }

    public String getIconTime() {
        return mIconTime == null ? "3" : mIconTime;
    }

    /**
     * The default is a three-part string split by semicolons; a value that was sent is returned
     * without checking its format.
     */
    public String getRecommendTopMaster() {
        return mRecommendTopMaster == null ? "0;3;3" : mRecommendTopMaster;
    }
}
