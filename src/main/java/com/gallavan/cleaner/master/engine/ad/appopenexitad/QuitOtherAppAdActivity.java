package com.gallavan.cleaner.master.engine.ad.appopenexitad;

import android.app.Activity;
import android.os.Bundle;

import com.gallavan.cleaner.master.R;

/**
 * Opened by TopAppScheduleService when the user leaves another app; shows the quit-other-app ad
 * layout, whose QuitOtherAppAdView close button finishes it.
 */
public class QuitOtherAppAdActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quit_other_app_ad);
    }
}
