/*
 * Builds a bare debug screen in code, a FrameLayout root holding one ad view, and requests an ad
 * for the WECHAT_CLEAN code as soon as the activity is created. When the listener reports a load,
 * the ad is shown in that view five seconds later, and a close callback cancels the request.
 */
package com.gallavan.cleaner.master.util.debug;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gallavan.cleaner.master.engine.ad.newAd.AdRequestContract;
import com.gallavan.cleaner.master.util.ThreadUtil;
import com.gallavan.cleaner.master.widget.newAd.AdRequestCode;
import com.gallavan.cleaner.master.widget.newAd.NewAdBaseView;

/**
 * 广告调试Activity
 */
public class AdDebugActivity extends AppCompatActivity {

    private NewAdBaseView adView;

    private AdRequestContract adRequest;

    private FrameLayout rootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootLayout = new FrameLayout(this);
        setContentView(rootLayout);

        adView = new NewAdBaseView(this);
        rootLayout.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // The request object is kept in a field because both the delayed show and the close
        // handling call back into it from the listener.
        adRequest = AdRequestContract.create(this, AdRequestCode.WECHAT_CLEAN);
        adRequest.setListener(new AdRequestContract.AdRequestListener() {
            @Override
            public void onAdLoaded() {
                // The 5000 ms delay is counted from the load callback, not from onCreate.
                ThreadUtil.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adRequest.showInView(adView);
                    }
                }, 5000L);
            }

            @Override
            public void onAdClosed() {
                adRequest.cancelAd();
            }

            @Override
            public void onAdClicked() {

            }
        });

        // The request starts only after the listener is attached, so no callback can arrive before
        // there is a listener to receive it.
        adRequest.requestAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
