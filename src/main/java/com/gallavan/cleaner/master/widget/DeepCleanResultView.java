package com.gallavan.cleaner.master.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.engine.ad.newAd.AdRequestContract;
import com.gallavan.cleaner.master.widget.newAd.NewAdBaseView;

/**
 * 深度清理结果页：清理完成后展示，并在其中展示一个已加载的广告
 */
public class DeepCleanResultView extends FrameLayout {
    private NewAdBaseView adView;
    private boolean adShown;

    public DeepCleanResultView(Context context) {
        this(context, null);
    }

    public DeepCleanResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.deep_clean_result_view, this, true);
        adView = (NewAdBaseView) findViewById(R.id.ad_view);
        // Hidden from construction until show() is called, so the inflated page never appears
        // before the clean has finished.
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * 第二个广告优先；它关闭后由第一个广告接替（见 DeepCleanActivity）
     */
    public void showAds(AdRequestContract first, AdRequestContract second) {
        // The second contract wins when both have an ad. When neither has one, nothing is shown
        // and adShown keeps its value.
        if (second != null && second.hasAd()) {
            showAd(second);
        } else if (first != null && first.hasAd()) {
            showAd(first);
        }
    }

    public void showAd(AdRequestContract contract) {
        // Set before the ad is handed to the view, and never reset to false. contract must not be
        // null.
        adShown = true;
        contract.showInView(adView);
    }

    public boolean isAdShown() {
        return adShown;
    }
}
