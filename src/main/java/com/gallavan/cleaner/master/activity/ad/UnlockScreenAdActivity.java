/*
 * Displays the unlock-screen ad layout as a plain Activity. It declares an EventBus subscriber
 * method for ad click events and unregisters from the default bus when destroyed.
 */
package com.gallavan.cleaner.master.activity.ad;

import android.app.Activity;
import android.os.Bundle;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.entity.msg.AdMessages.AdClickEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UnlockScreenAdActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock_screen_ad);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onAdClick(AdClickEvent event) {

    }
}
