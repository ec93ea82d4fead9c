package com.gallavan.cleaner.master.entity.msg.battery;

/**
 * Remaining battery time in minutes, the gain of the last change in minutes and the number of
 * killed apps (-1 when the update did not come from a clean), posted by AvailableTimeMonitor.
 */
public class AvailableTimeEvent {
    /**
     * Minutes, read back through getAvailableMinutes.
     */
    private int time;
    private int extendTime;
    /**
     * -1 marks an update not caused by a clean; check for it before showing a killed-app count.
     */
    private int killedAppSize;

    public void setTime(int time) {
        this.time = time;
    }

    public int getAvailableMinutes() {
        return time;
    }

    public void setExtendTime(int extendTime) {
        this.extendTime = extendTime;
    }

    public int getExtraMinutes() {
        return extendTime;
    }

    public void setKilledAppSize(int killedAppSize) {
        this.killedAppSize = killedAppSize;
    }

    public int getKilledAppSize() {
        return killedAppSize;
    }
}
