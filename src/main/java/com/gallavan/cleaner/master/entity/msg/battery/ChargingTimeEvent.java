package com.gallavan.cleaner.master.entity.msg.battery;

/**
 * Estimated time to full charge in seconds, posted by ChargingTimeMonitor.
 */
public class ChargingTimeEvent {
    /**
     * Seconds, not minutes as in AvailableTimeEvent; convert before display.
     */
    private int time;

    public void setTime(int time) {
        this.time = time;
    }

    public int getLeftTime() {
        return time;
    }
}
