/*
 * Shows the result screen when the finish event fires. It records the size from each cleaned
 * state. On the first finish event it inflates the ad layout or the plain one, depending on
 * whether the ad slot has an ad at that moment. It then writes the size text and, if the layout
 * has a banner, shows the ad there. The size must be recorded before the finish event, or the text
 * shows 0.
 */
package com.gallavan.cleaner.master.engine.uninstall;

import android.annotation.SuppressLint;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.engine.statistics.StatisticsReporter;
import com.gallavan.cleaner.master.widget.newAd.NewAdBaseView;

public class CleanFinishPanel extends CleanPanel {

    private ViewStub finishViewStub;
    private ViewStub finishAdViewStub;

    private View finishView;
    private TextView sizeText;
    private ImageView closeButton;
    private NewAdBaseView adBanner;

    /**
     * Bytes from the latest cleaned state; stays 0 until one arrives.
     */
    private long cleanedSize;

    CleanFinishPanel(FragmentActivity activity, AppUninstallCleanViewModel viewModel) {
        super(activity, viewModel);
        bindViewStubs();
        observeEvents();
    }

    private void bindViewStubs() {
        finishViewStub = findView(R.id.vs_clean_finish);
        finishAdViewStub = findView(R.id.vs_clean_finish_with_ad);
    }

    private void observeEvents() {
        // The posted value is ignored; any value shows the result.
        getViewModel().getFinishEvent().observe(activity, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                showResult();
            }
        });

        getViewModel().getCleanState().observe(activity, new Observer<CleanState>() {
            @Override
            public void onChanged(@Nullable CleanState cleanState) {
                assert cleanState != null;
                if (cleanState.getType() == CleanState.CLEAN_TYPE_CLEANED) {
                    cleanedSize = cleanState.getSize();
                }
            }
        });
    }

    @SuppressLint("DefaultLocale")
    private void showResult() {
        AppUninstallCleanActivity cleanActivity = (AppUninstallCleanActivity) activity;
        // The layout is chosen only once; the captured hasAd also tags the close-button statistic.
        if (finishView == null) {
            boolean hasAd = cleanActivity.hasAd();
            if (hasAd) {
                finishView = finishAdViewStub.inflate();
            } else {
                finishView = finishViewStub.inflate();
            }
            sizeText = finishView.findViewById(R.id.tv_clean);
            closeButton = finishView.findViewById(R.id.iv_close_final);
            // findViewById returns null when the inflated layout has no view with this id, which
            // skips the ad below.
            adBanner = finishView.findViewById(R.id.ad_banner);

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                    StatisticsReporter.reportEvent("f000_uninstall_clean_result_close", hasAd ? "1" : "2");
                }
            });
        }

        // Whole units of 1048576 bytes, truncated: 7864320 shows 7, and anything under 1048576
        // shows 0.
        String sizeStr = String.format("残留的%1dm垃圾已清理", (int) (cleanedSize / 1048576L));
        sizeText.setText(sizeStr);
        if (adBanner != null) {
            // 展示广告
            cleanActivity.showAd(adBanner);
        }
        // hasAd is read again here, so it can differ from the value that chose the layout.
        StatisticsReporter.reportEvent("f000_uninstall_clean_result", cleanActivity.hasAd() ? "1" : "2");
    }
}
