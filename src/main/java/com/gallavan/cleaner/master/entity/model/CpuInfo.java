/*
 * Process-wide holder for two CPU temperature ints, created on the first getInstance call. The
 * volatile fields let a value set on one thread be read on another, and both read 0 until set.
 */
package com.gallavan.cleaner.master.entity.model;

public class CpuInfo {
    private static volatile CpuInfo sINSTANCE;
    /**
     * CPU真实温度
     */
    private volatile int mCpuRealTemperature;

    private volatile int mCpuTempTemperature;

    public static CpuInfo getInstance() {
        if (sINSTANCE == null) {
            sINSTANCE = new CpuInfo();
        }
        return sINSTANCE;
    }

    public int getCpuRealTemperature() {
        return mCpuRealTemperature;
    }

    public void setCpuRealTemperature(int mCpuRealTemperature) {
        this.mCpuRealTemperature = mCpuRealTemperature;
    }

    public int getCpuTempTemperature() {
        return mCpuTempTemperature;
    }

    public void setCpuTempTemperature(int mCpuTempTemperature) {
        this.mCpuTempTemperature = mCpuTempTemperature;
    }

}
