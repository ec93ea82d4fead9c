/*
 * Shows daily recommendation cards in a horizontal scroller: an ad card bound to the cached ad for
 * slot 4120 and a power report card. On create it enables same-time avoidance in AdController and
 * registers on the default EventBus; onDestroy undoes both. Closing a card decrements adCount.
 * While one card remains, the layout is rebuilt with only the other card centered; when none
 * remain, the activity finishes, as it does when the close button is tapped.
 */
package com.gallavan.cleaner.master.activity.ad;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.engine.ad.AdController;
import com.gallavan.cleaner.master.engine.ad.AdManager;
import com.gallavan.cleaner.master.entity.msg.AdMessages.AdClickEvent;
import com.gallavan.cleaner.master.entity.msg.AdMessages.AdCloseEvent;
import com.gallavan.cleaner.master.util.ScreenUtil;
import com.gallavan.cleaner.master.widget.PowerReportCardView;
import com.gallavan.cleaner.master.widget.ad.DailyRecommandAdView;
import com.cs.bd.ad.bean.AdModuleInfoBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DailyRecommendAdActivity extends Activity {

    private AdModuleInfoBean adInfo;
    private HorizontalScrollView scrollView;
    private LinearLayout container;
    private ImageView closeView;
    /**
     * Number of cards still open. It starts at 2 for the ad and power cards and is clamped at 0,
     * so extra close callbacks cannot push it negative.
     */
    private int adCount = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdController.getInstance().enableSameTimeAvoidance();
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_daily_recommand_ad);
        initView();
        initData();
        // Type 3 falls to the default branch, which lays out both cards side by side with edge
        // margins.
        refreshLayout(3, false);
    }

    private void initData() {
        adCount = 2;
        // The cached ad is read before clearDailyRecommendAdCache runs. adInfo keeps the reference
        // that addAdView later binds.
        adInfo = AdManager.getInstance().getCachedAd(4120);
        AdManager.getInstance().clearDailyRecommendAdCache();
    }

    private void initView() {
        scrollView = (HorizontalScrollView) findViewById(R.id.horizontal_scroll_view);
        container = (LinearLayout) findViewById(R.id.ll_horizontal_scroll_view_container);
        closeView = (ImageView) findViewById(R.id.btn_all_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void refreshLayout(int type, boolean centralMargin) {
        // Old cards are removed first so each refresh shows only the cards of the chosen type: 1
        // is the ad card alone, 2 is the power card alone, and anything else shows both.
        container.removeAllViews();
        switch (type) {
            case 1:
                addAdView(true, centralMargin);
                break;
            case 2:
                addPowerView(true);
                break;
            default:
                addAdView(false, centralMargin);
                addPowerView(false);
                break;
        }
    }

    private void addAdView(boolean center, boolean withRightMargin) {
        final LayoutParams params = new LayoutParams(ScreenUtil.dp2px(320.0f), LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        if (center) {
            // Centering splits the leftover width evenly. On a 1080px-wide screen at density 3,
            // the 320dp card is 960px, leaving (1080 - 960) / 2 = 60px on each side.
            params.rightMargin = (ScreenUtil.screenWidth - ScreenUtil.dp2px(320.0f)) / 2;
            params.leftMargin = params.rightMargin;
        } else {
            // In side-by-side mode the card gets a 12dp left margin, and a right margin only when
            // asked. The default layout from onCreate passes false, so the power card follows with
            // no right gap here.
            params.leftMargin = ScreenUtil.dp2px(12.0f);
            if (withRightMargin) {
                params.rightMargin = ScreenUtil.dp2px(12.0f);
            }
        }

        DailyRecommandAdView view = new DailyRecommandAdView(this);
        view.bindAd(this.adInfo, 4120);
        view.setOnAdCloseListener(new DailyRecommandAdView.OnAdCloseListener() {

            @Override
            public void onClose() {
                // With both cards open, closing the ad leaves 1 and rebuilds the layout with the
                // power card centered. Closing the last card brings the count to 0 and finishes
                // the activity.
                adCount--;
                if (adCount <= 0) {
                    adCount = 0;
                }
                if (adCount == 0) {
                    finish();
                } else {
                    refreshLayout(2, true);
                }
            }
        });
        container.addView(view, params);
    }

    private void addPowerView(boolean center) {
        final LayoutParams params = new LayoutParams(ScreenUtil.dp2px(320.0f), LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        if (center) {
            params.rightMargin = (ScreenUtil.screenWidth - ScreenUtil.dp2px(320.0f)) / 2;
            params.leftMargin = params.rightMargin;
        } else {
            params.leftMargin = ScreenUtil.dp2px(12.0f);
            // Both margins are 12dp because, in the default layout, this card sits last, after the
            // ad card.
            params.rightMargin = ScreenUtil.dp2px(12.0f);
        }

        PowerReportCardView view = new PowerReportCardView(this);
        view.setOnPageOperateListener(new PowerReportCardView.PageOperateListener() {
            @Override
            public void onCloseRequested() {
                // Mirrors the ad card's close handling: with one card left the ad card is redrawn
                // centered, and with none left the activity finishes.
                adCount--;
                if (adCount <= 0) {
                    adCount = 0;
                }
                if (adCount == 0) {
                    finish();
                } else {
                    refreshLayout(1, true);
                }
            }
        });
        container.addView(view, params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdController.getInstance().disableSameTimeAvoidance();
        // Unregisters the subscriber that onCreate registered, so the bus no longer holds this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onAdClose(AdCloseEvent event) {
        event.getRequestCode();
    }

    @Subscribe
    public void onAdClick(AdClickEvent event) {
    }
}
