package com.gallavan.cleaner.master.engine.ad.appopenexitad;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.engine.ad.newAd.AdRequestContract;
import com.gallavan.cleaner.master.widget.newAd.AdRequestCode;
import com.gallavan.cleaner.master.widget.newAd.NewAdBaseView;

/**
 * Opened by TopAppScheduleService once the exit ad (EXIT_FULL) has loaded after the user left
 * another app: shows that ad and finishes when it closes (or on Back).
 */
public class QuitOtherAppAdActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quit_other_app_ad);
        final NewAdBaseView adView = (NewAdBaseView) findViewById(R.id.ad_view);
        final AdRequestContract exitAd = AdRequestContract.create(this, AdRequestCode.EXIT_FULL);
        exitAd.setListener(new AdRequestContract.AdRequestListener() {
            @Override
            public void onAdLoaded() {
                exitAd.showInView(adView);
            }

            @Override
            public void onAdClosed() {
                finish();
            }

            @Override
            public void onAdClicked() {
            }
        });
        // The ad the service waited for is cached, so this request answers with it at once.
        exitAd.requestAd();
    }
}
