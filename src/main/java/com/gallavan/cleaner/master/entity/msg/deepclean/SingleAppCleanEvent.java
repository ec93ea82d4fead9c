package com.gallavan.cleaner.master.entity.msg.deepclean;

/**
 * Posted by ForceStopTask for each app: 1 done, 3 failed, 4 stopped by command.
 */
public class SingleAppCleanEvent {

    /**
     * Fixed at construction: 1 done, 3 failed, 4 stopped by command; the package name is set
     * afterwards.
     */
    private final int eventType;
    private String packageName;
    private String appName;

    public SingleAppCleanEvent(int eventType) {
        this.eventType = eventType;
    }

    public int getEventType() {
        return eventType;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }
}
