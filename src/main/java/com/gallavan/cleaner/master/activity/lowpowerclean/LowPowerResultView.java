/*
 * Shows the result of a low-power clean in one of two layouts, one with an ad and one without, and
 * both carry the same result text. On each attach it registers on the default EventBus, checks the
 * ad cache for its fixed ad id, picks a layout, binds any ad and uploads a statistic. Detaching
 * unregisters it. setKillSize can be called before or after attach, because updateText writes to
 * both text views.
 */
package com.gallavan.cleaner.master.activity.lowpowerclean;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.engine.ad.AdManager;
import com.gallavan.cleaner.master.engine.ad.AdController;
import com.gallavan.cleaner.master.engine.statistics.StatisticsUploader;
import com.gallavan.cleaner.master.entity.model.CommonStatisticsBean;
import com.gallavan.cleaner.master.entity.msg.ad.AdClickEvent;
import com.gallavan.cleaner.master.widget.ad.LowPowerResultAdView;
import com.cs.bd.ad.bean.AdModuleInfoBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LowPowerResultView extends LinearLayout{

    private RelativeLayout mRootView;

    private LinearLayout mNoAdLayout;

    private LinearLayout mAdLayout;

    private LowPowerResultAdView mAdView;

    /**
     * Holds whatever getCachedAd returned at the last attach. onAdClick forwards clicks only while
     * this is non-null.
     */
    private AdModuleInfoBean adInfo;

    /**
     * A count of zero or less shows the best-state text instead of the count.
     */
    private int killSize = 0;

    private TextView mNoAdCleanText;

    private TextView mAdCleanText;

    /**
     * Stays false until the first attach. After that, isAdShown reports the result of the last
     * layout decision.
     */
    private boolean adShown = false;

    private OnAdClickListener adClickListener;

    public LowPowerResultView(Context context) {
        super(context);
        init();
    }

    private void init() {
        initViews();
        initHooks();
    }

    /**
     * 初始化组件
     */
    private void initViews() {
        removeAllViews();
        // The root is inflated with no parent, so its own layout params are not applied. These
        // explicit params make it full width and only as tall as its content.
        LayoutParams rootParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mRootView = (RelativeLayout) View.inflate(getContext(), R.layout.low_power_clean_result_view, null);
        mNoAdLayout = (LinearLayout) mRootView.findViewById(R.id.Ll_none_ad_root);
        mAdLayout = (LinearLayout) mRootView.findViewById(R.id.Ll_ad_root);
        mAdView = (LowPowerResultAdView) mRootView.findViewById(R.id.low_power_ad_view);
        mNoAdCleanText = (TextView) mRootView.findViewById(R.id.tv_none_ad_clean_text);
        mAdCleanText = (TextView) mRootView.findViewById(R.id.tv_ad_clean_text);

        addView(mRootView, rootParams);
    }

    /**
     * 根据广告请求的状态，来编写View成功加载或者不成功加载。
     *
     */
    private void setRootViewBaseAd(Boolean isAdLoad) {
        // This is fetched even when isAdLoad is false. The ad branch needs both the cached flag
        // and a non-null ad.
        adInfo = AdManager.getInstance().getCachedAd(getAdId());
        if (isAdLoad && adInfo != null) {
            mNoAdLayout.setVisibility(GONE);
            mAdLayout.setVisibility(VISIBLE);
            AdController.getInstance().enableSameTimeAvoidance();
            mAdView.bindAd(adInfo, getAdId());
            // adShown follows what the ad view reports after bindAd, not just whether an ad was
            // cached. Statistic value 1 is sent only here. A cached ad that fails to show sends
            // neither 1 nor 2.
            if (mAdView.hasAdType()) {
                adShown = true;
                StatisticsUploader.getInstance().uploadPowerStatistics(new CommonStatisticsBean(
                        "f000_lowpower_ads", 1));
            } else {
                adShown = false;
            }
            // The cache is cleared once the ad is bound, whether or not the ad view showed it.
            AdManager.getInstance().clearLowPowerAdCache();
        } else {
            mAdLayout.setVisibility(GONE);
            mNoAdLayout.setVisibility(VISIBLE);
            adShown = false;
            StatisticsUploader.getInstance().uploadPowerStatistics(new CommonStatisticsBean(
                    "f000_lowpower_ads", 2));
        }
        updateText();
    }

    private void updateText() {
        CharSequence text;
        // For example, a killSize of 3 is formatted into the string and then parsed as HTML, so
        // any markup in the resource is rendered.
        if (killSize > 0) {
            text = Html.fromHtml(String.format(getResources().getString(R.string.stop_certain_bg_apps), killSize));
        } else {
            text = getResources().getString(R.string.has_reached_best_state);
        }
        mNoAdCleanText.setText(text);
        mAdCleanText.setText(text);
    }

    public void setKillSize(int killSize) {
        this.killSize = killSize;
        updateText();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach repeats the ad decision, so reattaching can switch the layout and upload the
        // statistic again.
        EventBus.getDefault().register(this);
        setRootViewBaseAd(AdManager.getInstance().isAdCached(getAdId()));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    private void initHooks() {
    }

    @Subscribe
    public void onAdClick(AdClickEvent event) {
        // Only clicks whose request code matches this view's ad id reach the listener. Clicks from
        // other ad requests are ignored.
        if (adInfo != null && event.getRequestCode() == getAdId()) {
            if (adClickListener != null) {
                adClickListener.onClick();
            }
        }
    }

    public boolean isAdShown() {
        return adShown;
    }

    public void setOnAdClickListener(OnAdClickListener l) {
        this.adClickListener = l;
    }

    public interface OnAdClickListener {
        void onClick();
    }

    /**
     * The same id is used for the cache check, the cache lookup, the binding and the click
     * matching.
     */
    private int getAdId() {
        return 4115;
    }
}
