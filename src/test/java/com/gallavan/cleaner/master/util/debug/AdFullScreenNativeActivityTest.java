package com.gallavan.cleaner.master.util.debug;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdInfoBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper;
import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.engine.ad.newAd.AdRequestContract;
import com.gallavan.cleaner.master.entity.msg.AdMessages;
import com.gallavan.cleaner.master.widget.newAd.AdRequestCode;
import com.gallavan.cleaner.master.widget.newAd.NewAdBaseView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: a native ad on a full-screen code is shown on its own page until back. */
@RunWith(RobolectricTestRunner.class)
public class AdFullScreenNativeActivityTest {

    @Test
    public void nativeAdOnFullScreenCodeShowsOnItsOwnPageUntilBack() {
        // Runs work queued at start-up so it doesn't land in the middle of the test.
        shadowOf(Looper.getMainLooper()).idle();
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewAdBaseView adView = new NewAdBaseView(screen);
        screen.setContentView(adView);
        final List<String> calls = new ArrayList<>();
        // A native ad on this full-screen code goes to its own page rather than into adView.
        AdRequestContract contract = AdRequestContract.create(screen, AdRequestCode.GAME_BOOST_FULL);
        contract.setListener(new AdRequestContract.AdRequestListener() {
            @Override
            public void onAdLoaded() {
                calls.add("loaded");
            }

            @Override
            public void onAdClosed() {
                calls.add("closed");
            }

            @Override
            public void onAdClicked() {
                calls.add("clicked");
            }
        });
        // The SDK's answer to this request: a native feed ad (type 6), one of the kinds the code accepts.
        AdMessages.AdLoadEvent answer = new AdMessages.AdLoadEvent();
        answer.setRequestCode(AdRequestCode.GAME_BOOST_FULL);
        answer.setAdModuleInfoBean(new AdModuleInfoBean(new BaseModuleDataItemBean(8799, 8799, 64, 6, null),
                new SdkAdSourceAdInfoBean(Collections.singletonList(
                        new SdkAdSourceAdWrapper("stand-in-8799", new TTNativeAd(screen, "8799"))))));
        // The answer is posted before showInView, so it is already held when the ad is shown.
        EventBus.getDefault().post(answer);

        contract.showInView(adView);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(AdFullScreenNativeActivity.class.getName(), started.getComponent().getClassName());
        // The page is built with the intent the contract started. Its title carries the slot 8799
        // given to the ad.
        AdFullScreenNativeActivity page = Robolectric.buildActivity(AdFullScreenNativeActivity.class, started).setup().get();
        assertEquals("Stand-in ad, slot 8799", ((TextView) page.findViewById(R.id.ad_title)).getText().toString());

        page.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        // Back closes the page and reports "closed" once. Nothing was tapped, so there is no
        // "clicked".
        assertEquals(Arrays.asList("loaded", "closed"), calls);
    }
}
