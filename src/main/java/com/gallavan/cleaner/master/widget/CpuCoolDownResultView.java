package com.gallavan.cleaner.master.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.engine.ad.newAd.AdRequestContract;
import com.gallavan.cleaner.master.widget.newAd.NewAdBaseView;

/**
 * CPU 降温结果页：降温完成后展示结果广告，横幅广告加载后另行展示
 */
public class CpuCoolDownResultView extends FrameLayout {
    private NewAdBaseView resultAdView;
    private NewAdBaseView bannerAdView;
    private AdRequestContract bannerContract;
    private boolean resultShowing;
    private boolean bannerShowing;

    public CpuCoolDownResultView(Context context) {
        this(context, null);
    }

    public CpuCoolDownResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.cpu_cool_down_result_view, this, true);
        resultAdView = (NewAdBaseView) findViewById(R.id.ad_view);
        bannerAdView = (NewAdBaseView) findViewById(R.id.ad_banner);
        setVisibility(GONE);
    }

    public void setBannerContract(AdRequestContract contract) {
        this.bannerContract = contract;
    }

    public boolean isResultShowing() {
        return resultShowing;
    }

    public boolean isBannerShowing() {
        return bannerShowing;
    }

    /**
     * 展示结果；结果广告已加载则展示广告，否则有横幅时展示横幅
     */
    public void showResult(AdRequestContract resultContract) {
        resultShowing = true;
        setVisibility(VISIBLE);
        if (resultContract != null && resultContract.hasAd()) {
            resultContract.showInView(resultAdView);
        } else if (bannerContract != null && bannerContract.hasAd()) {
            showBanner();
        }
    }

    public void showBanner() {
        if (bannerContract == null || bannerShowing) {
            return;
        }
        bannerShowing = true;
        bannerContract.showInView(bannerAdView);
    }
}
