package com.gallavan.cleaner.master.engine.notification;

import com.gallavan.cleaner.master.engine.notification.engine.NotificationEngine;

public class NotificationScheduler {

    /**
     * 启动通知
     */
    public static void start() {
        // Both calls just forward to the shared NotificationEngine instance.
        NotificationEngine.getInstance().start();
    }

    /**
     * 停止通知
     */
    public static void stop() {
        NotificationEngine.getInstance().stop();
    }

}
