/*
 * One debug log line. create stamps it with the current time and joins the tag and text with a
 * colon, so create("Ad", "loaded") gives the message Ad:loaded.
 */
package com.gallavan.cleaner.master.util.debug;

public class DebugLogEntry {

    private long timestamp;

    private String message;

    public static DebugLogEntry create(String tag, String log) {
        DebugLogEntry debugLog = new DebugLogEntry();
        debugLog.timestamp = System.currentTimeMillis();
        debugLog.message = tag + ":" + log;

        return debugLog;
    }

    public String getMessage() {
        return message;
    }

}
