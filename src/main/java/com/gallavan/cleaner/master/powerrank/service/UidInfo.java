package com.gallavan.cleaner.master.powerrank.service;

/**
 * Use of one uid as the platform reports it; key, unit and percentage are filled by PowerRanker.
 */
public class UidInfo {
    /**
     * -1 until a uid is resolved.
     */
    public int uid = -1;
    public double currentPower;
    /**
     * NewsManager stores foreground milliseconds here.
     */
    public long totalEnergy;
    /** Seconds the app ran. */
    public long runtime;
    /** Milliseconds the app was in the foreground. */
    public long screenTime;
    public double key;
    public String unit = "";
    public double percentage;
}
