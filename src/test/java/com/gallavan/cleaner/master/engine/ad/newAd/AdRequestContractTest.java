package com.gallavan.cleaner.master.engine.ad.newAd;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.cs.bd.ad.AdSdkApi;
import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.entity.model.ABTestResponse;
import com.gallavan.cleaner.master.widget.newAd.AdConfigManager;
import com.gallavan.cleaner.master.widget.newAd.AdRequestCode;
import com.gallavan.cleaner.master.widget.newAd.NewAdBaseView;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: a screen's ad slot, from the request to the ad shown in its view. */
@RunWith(RobolectricTestRunner.class)
public class AdRequestContractTest {

    /**
     * Records listener callbacks in the order they arrive.
     */
    private final List<String> calls = new ArrayList<>();
    private FragmentActivity screen;
    private NewAdBaseView adView;
    private AdRequestContract contract;

    @Before
    public void setUp() {
        // Drains pending main-looper work first, so none of it runs inside a test.
        shadowOf(Looper.getMainLooper()).idle();
        screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Set as content view so the ad view is attached to a window before ads go into it.
        adView = new NewAdBaseView(screen);
        screen.setContentView(adView);
        contract = AdRequestContract.create(screen, AdRequestCode.WECHAT_CLEAN);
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
    }

    @Test
    public void requestedAdShowsInTheScreensViewAndReportsClickAndClose() {
        contract.requestAd();
        shadowOf(Looper.getMainLooper()).idle();
        // The loaded callback comes only after the main looper runs.
        assertEquals(Arrays.asList("loaded"), calls);

        contract.showInView(adView);
        TextView title = adView.findViewById(R.id.ad_title);
        assertEquals("Stand-in ad, slot 8781", title.getText().toString());
        // Showing also records a statistics entry for the slot and ad id.
        assertTrue(AdSdkApi.STATISTICS.contains("show:8781:stand-in-8781"));

        title.performClick();
        adView.findViewById(R.id.ad_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicks and closes are reported in that order, and closing hides the view.
        assertEquals(Arrays.asList("loaded", "clicked", "closed"), calls);
        assertEquals(View.GONE, adView.getVisibility());
    }

    @Test
    public void switchedOffSlotShowsNothing() {
        // The same slot, 8781, is switched off, so no callback fires, no ad is held and the view
        // stays empty.
        String off = "{\"datas\":{\"infos_853\":{\"cfgs\":[{\"ad_location_id\":\"8781\",\"ad_switch\":\"0\","
                + "\"ad_probability\":100,\"ad_interval\":0,\"ad_time_begin1\":0,\"ad_time_end1\":23}]}}}";
        AdConfigManager.refreshConfig(new Gson().fromJson(off, ABTestResponse.class));

        contract.requestAd();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(calls.isEmpty());
        assertFalse(contract.hasAd());
        assertEquals(0, adView.getChildCount());
    }

    @Test
    public void slotShownBeforeAnyAdCameLeavesTheViewEmpty() {
        // Showing before any request adds nothing to the view.
        contract.showInView(adView);
        assertEquals(0, adView.getChildCount());
    }
}
