/*
 * Supplies the explicit intent that targets this receiver, relays the received action code to
 * MainActivity, and then collapses the notification shade through reflection.
 */
package com.gallavan.cleaner.master.engine.notification.engine;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.gallavan.cleaner.master.activity.XuebaoGlobalApp;
import com.gallavan.cleaner.master.activity.main.MainActivity;
import com.gallavan.cleaner.master.util.LogUtil;

import java.lang.reflect.Method;

/**
 * Handles the "com.gallavan.cleaner.master.PowerNotification" broadcast: it opens MainActivity with
 * the action code it was given, then closes the notification shade.
 */
public class PowerNotificationBroadcastReceiver extends BroadcastReceiver {

    public static Intent createPowerNotificationIntent() {
        Context context = XuebaoGlobalApp.getAppContext();
        Intent intent = new Intent("com.gallavan.cleaner.master.PowerNotification");
        // Naming the component makes the broadcast explicit, so it is delivered to this receiver
        // alone.
        intent.setComponent(new ComponentName(context, PowerNotificationBroadcastReceiver.class
                .getCanonicalName()));
        return intent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored.
        if (!"com.gallavan.cleaner.master.PowerNotification".equals(intent.getAction())) {
            return;
        }
        // 0 when the sender set no action code; it is passed to MainActivity unchanged.
        int action = intent.getIntExtra("key_intent_action", 0);
        LogUtil.log("PowerNotificationManager", "接收到通知栏信息:" + action);
        Intent i = new Intent(context, MainActivity.class);
        // NEW_TASK is required to start an activity from a receiver's context.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("key_intent_action", action);
        context.startActivity(i);
        collapseStatusBar(context);
    }

    // StatusBarManager is a hidden API, so the collapse method is called by reflection
    public void collapseStatusBar(Context context) {
        // Returns early when no service is registered under the name "statusbar".
        Object statusBarManager = context.getSystemService("statusbar");
        if (statusBarManager == null) {
            return;
        }
        try {
            Class<?> claz = Class.forName("android.app.StatusBarManager");
            Method collapseMethod;
            // Up to API 16 the method is named collapse; later versions use collapsePanels.
            if (Build.VERSION.SDK_INT <= 16) {
                collapseMethod = claz.getMethod("collapse");
            } else {
                collapseMethod = claz.getMethod("collapsePanels");
            }
            collapseMethod.setAccessible(true);
            collapseMethod.invoke(statusBarManager);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
