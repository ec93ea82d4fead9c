/*
 * Mutable record of one phone model: an id, a model name, a battery capacity and seven int support
 * values. These cover communication, Wi-Fi, mobile data, Bluetooth, vibration, GPS and haptic
 * feedback. The constructor takes all ten in that order, and each getter or setter reads or writes
 * one field with no checks.
 */
package com.gallavan.cleaner.master.entity.model;

public class PhoneModelBean {
    private int mId;
    private String mPhoneType;
    /**
     * Stored exactly as passed; the class sets no unit or range.
     */
    private int mBatteryCapacity;
    /**
     * The support fields carry whatever int codes the caller supplies; this class defines none of
     * their values.
     */
    private int mCommunicationSupportType;
    private int mWifiSupportType;
    private int mMobileDataSupportType;
    private int mBlueToothSupportType;
    private int mVibrateSupportType;
    private int mGpsSupportType;
    private int mHapticFeedbackSupportType;

    /**
     * Every parameter after phoneType is an int, so swapped arguments still compile; keep the
     * order id, phoneType, batteryCapacity, then the seven support values.
     */
    public PhoneModelBean(int id, String phoneType, int batteryCapacity, int communicationSupportType,
                                 int wifiSupportType, int mobileDataSupportType, int blueToothSupportType, int vibrateSupportType,
                                 int gpsSupportType, int hapticFeedbackSupportType){
        mId = id;
        mPhoneType = phoneType;
        mBatteryCapacity = batteryCapacity;
        mCommunicationSupportType = communicationSupportType;
        mWifiSupportType = wifiSupportType;
        mMobileDataSupportType = mobileDataSupportType;
        mBlueToothSupportType = blueToothSupportType;
        mVibrateSupportType = vibrateSupportType;
        mGpsSupportType = gpsSupportType;
        mHapticFeedbackSupportType = hapticFeedbackSupportType;
    }

    public int getId() {
        return mId;
    }

    public String getPhoneType() {
        return mPhoneType;
    }

    public int getBatteryCapacity() {
        return mBatteryCapacity;
    }

    public int getCommunicationSupportType() {
        return mCommunicationSupportType;
    }

    public int getWifiSupportType() {
        return mWifiSupportType;
    }

    public int getMobileDataSupportType() {
        return mMobileDataSupportType;
    }

    public int getBlueToothSupportType() {
        return mBlueToothSupportType;
    }

    public int getVibrateSupportType() {
        return mVibrateSupportType;
    }

    public int getGpsSupportType() {
        return mGpsSupportType;
    }

    public int getHapticFeedbackSupportType() {
        return mHapticFeedbackSupportType;
    }

    /**
     * Setters let every field, the id included, change after construction.
     */
    public void setId(int id) {
        mId = id;
    }

    public void setPhoneType(String phoneType) {
        mPhoneType = phoneType;
    }

    public void setBatteryCapacity(int batteryCapacity) {
        mBatteryCapacity = batteryCapacity;
    }

    public void setCommunicationSupportType(int communicationSupportType) {
        mCommunicationSupportType = communicationSupportType;
    }

    public void setWifiSupportType(int wifiSupportType) {
        mWifiSupportType = wifiSupportType;
    }

    public void setMobileDataSupportType(int mobileDataSupportType) {
        mMobileDataSupportType = mobileDataSupportType;
    }

    public void setBlueToothSupportType(int blueToothSupportType) {
        mBlueToothSupportType = blueToothSupportType;
    }

    public void setVibrateSupportType(int vibrateSupportType) {
        mVibrateSupportType = vibrateSupportType;
    }

    public void setGpsSupportType(int gpsSupportType) {
        mGpsSupportType = gpsSupportType;
    }

    public void setHapticFeedbackSupportType(int hapticFeedbackSupportType) {
        mHapticFeedbackSupportType = hapticFeedbackSupportType;
    }
}
