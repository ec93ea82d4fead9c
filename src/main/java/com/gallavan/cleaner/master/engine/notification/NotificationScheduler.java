package com.gallavan.cleaner.master.engine.notification;

import com.gallavan.cleaner.master.engine.notification.engine.NotificationSender;

public class NotificationScheduler {

    /**
     * 启动通知
     */
    public static void start() {
        // Both calls just forward to the shared NotificationSender instance.
        NotificationSender.getInstance().startScheduling();
    }

    /**
     * 停止通知
     */
    public static void stop() {
        NotificationSender.getInstance().stopScheduling();
    }

}
