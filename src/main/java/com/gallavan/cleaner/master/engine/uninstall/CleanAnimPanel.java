/*
 * Plays the cleaning animation and decides when the flow may move on to the result. The idle state
 * inflates the animation stub and starts a Lottie animation. The result needs both the animation's
 * end and the cleaned state; whichever comes second calls hideAndFinish, which hides the animation
 * and posts the finish event that the finish panel observes.
 */
package com.gallavan.cleaner.master.engine.uninstall;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewStub;

import com.airbnb.lottie.LottieAnimationView;
import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.engine.statistics.StatisticsReporter;

public class CleanAnimPanel extends CleanPanel {

    private ViewStub cleanViewStub;
    private LottieAnimationView animView;
    private View cleanView;

    /**
     * Set when the animation ends, so a cleaned state arriving later knows to finish at once.
     */
    private boolean animEnded;

    CleanAnimPanel(FragmentActivity activity, AppUninstallCleanViewModel viewModel) {
        super(activity, viewModel);
        bindViews();
        observe();
    }

    private void bindViews() {
        cleanViewStub = findView(R.id.vs_clean_anim);
    }

    private void observe() {
        getViewModel().getCleanState().observe(activity, new Observer<CleanState>() {
            @Override
            public void onChanged(@Nullable CleanState cleanState) {
                assert cleanState != null;
                switch (cleanState.getType()) {
                    case CleanState.CLEAN_TYPE_IDLE:
                        // 显示清理动画
                        playCleanAnim();
                        break;
                    case CleanState.CLEAN_TYPE_CLEANED:
                        // While the animation still runs nothing happens; its end listener sees
                        // the cleaned state and finishes.
                        if (animEnded) {
                            hideAndFinish();
                        }
                        break;
                }
            }
        });
    }

    private void playCleanAnim() {
        // A ViewStub can be inflated only once, so later idle states reuse the view inflated
        // first.
        if (cleanView == null) {
            cleanView = cleanViewStub.inflate();
        }

        animView = cleanView.findViewById(R.id.anim_view);
        animView.setImageAssetsFolder("images_onekey");
        animView.setAnimation("onekey_cleanning.json");
        animView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                CleanState state = getViewModel().getCleanState().getValue();
                // Reads the current value instead of waiting for an event, covering a clean that
                // finished while the animation played.
                if (state != null && state.getType() == CleanState.CLEAN_TYPE_CLEANED) {
                    hideAndFinish();
                }
                animEnded = true;
            }
        });
        animView.playAnimation();
        StatisticsReporter.reportEvent("f000_uninstall_clean_process");
    }

    private void hideAndFinish() {
        if (cleanView != null) {
            cleanView.setVisibility(View.GONE);
        }
        getViewModel().getFinishEvent().setValue(1);
    }
}
