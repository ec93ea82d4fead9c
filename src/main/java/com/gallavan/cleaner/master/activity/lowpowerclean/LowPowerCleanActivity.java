/*
 * Shows the low-power clean card. The card slides in, runs a scan whose stop animation starts a
 * boost, and then swaps to a result view that shows the kill count from a BoostFinishedEvent. A
 * settings button swaps the card for a settings panel and a back button swaps it back, each by
 * sliding one root up out of view and the other down into place. Every way out goes through
 * dismiss, which finishes the activity only after the card has slid away. EventBus registration in
 * onCreate is paired with unregistration in onDestroy.
 */
package com.gallavan.cleaner.master.activity.lowpowerclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.activity.XuebaoGlobalApp;
import com.gallavan.cleaner.master.engine.ad.AdController;
import com.gallavan.cleaner.master.engine.ad.AdManager;
import com.gallavan.cleaner.master.engine.boost.BoostEngine;
import com.gallavan.cleaner.master.engine.statistics.StatisticsUploader;
import com.gallavan.cleaner.master.entity.model.CommonStatisticsBean;
import com.gallavan.cleaner.master.entity.msg.boost.BoostFinishedEvent;
import com.gallavan.cleaner.master.util.ActionCallbacks;
import com.gallavan.cleaner.master.util.BoostTaskHelper;
import com.gallavan.cleaner.master.util.ScreenUtil;
import com.gallavan.cleaner.master.util.ThreadUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LowPowerCleanActivity extends Activity {

    private LinearLayout cardRoot;
    private LowPowerScanView scanView;
    private LowPowerResultView resultView;
    private RelativeLayout cardContent;

    /** 类型：电池低电加速扩展页 */
    private LinearLayout extendedRoot;
    private RelativeLayout extendedContent;
    private LowPowerSettingView extendedView;

    private BoostTaskHelper boostHelper;
    private ImageView closeButton, settingButton, backButton;

    /** 默认第一次打开 */
    private boolean pendingEntry = true;

    /**
     * 关闭按钮
     */
    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            StatisticsUploader.getInstance().uploadPowerStatistics(new CommonStatisticsBean("c000_lowpower_unshow"));
            dismiss();
        }
    };

    /**
     * 设置按钮
     */
    private View.OnClickListener settingListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Runs the two slides one after the other. The card leaves completely and is set GONE,
            // and only then is the settings panel attached and slid in.
            slideOut(cardRoot, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    cardRoot.setVisibility(View.GONE);
                    showExtendedCard();
                    // slide in extendedRoot
                    slideIn(extendedRoot, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            extendedRoot.setVisibility(View.VISIBLE);
                        }
                    });
                }
            });
        }
    };

    /**
     * 返回按钮
     */
    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // slide out the extended root.
            slideOut(extendedRoot, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    extendedRoot.setVisibility(View.GONE);
                    // then slide in the card root.
                    slideIn(cardRoot, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            cardRoot.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Returning to the card arms the auto-hide check. If the result
                            // arrived while the settings panel was open, this is the only place
                            // the check gets armed.
                            scheduleAutoHide();
                        }
                    });
                }
            });
        }
    };

    private ActionCallbacks.ActionCallback dismissCallback = new ActionCallbacks.ActionCallback() {
        @Override
        public void onAction() {
            // Given to BoostTaskHelper in initListeners. When invoked, it dismisses the card and
            // then runs the base callback's action.
            dismiss();
            super.onAction();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_low_power_clean);
        // Lets onBoostFinished receive events on the main thread until onDestroy unregisters this
        // activity.
        EventBus.getDefault().register(this);
        AdManager.getInstance().onActivityResume(XuebaoGlobalApp.getAppContext());
        initViews();
        initListeners();
        StatisticsUploader.getInstance().uploadPowerStatistics(new CommonStatisticsBean("f000_lowpower"));
    }

    private void initViews() {
        // root
        cardRoot = (LinearLayout) findViewById(R.id.ll_low_power_card_root);
        cardContent = (RelativeLayout) findViewById(R.id.ll_low_power_card_content_root);

        extendedRoot = (LinearLayout) findViewById(R.id.ll_low_power_extended_root);
        extendedContent = (RelativeLayout) findViewById(R.id.ll_low_power_extended_content_root);
        // Only the card root starts visible; the settings panel waits for the setting button.
        extendedRoot.setVisibility(View.GONE);

        closeButton = (ImageView) findViewById(R.id.iv_low_power_card_close_btn);
        settingButton = (ImageView) findViewById(R.id.iv_low_power_card_setting_btn);
        backButton = (ImageView) findViewById(R.id.iv_low_power_back_btn);
        closeButton.setOnClickListener(closeListener);
        settingButton.setOnClickListener(settingListener);
        backButton.setOnClickListener(backListener);

        // card
        scanView = new LowPowerScanView(this);
        resultView = new LowPowerResultView(this);
        // extended
        extendedView = new LowPowerSettingView(this);
    }

    /**
     * Closes the card 2000 ms after it settles, but only when the result view is the content in
     * place, the card is visible and the result view shows no ad. The scan card and a result
     * carrying an ad stay until the user acts.
     */
    private void scheduleAutoHide() {
        if (cardRoot != null) {
            if (cardRoot.getChildCount() > 0) {
                View childView = cardContent.getChildAt(0);
                if (childView.equals(resultView) && cardRoot.getVisibility() == View.VISIBLE) {
                    if (resultView.getVisibility() == View.VISIBLE) {
                        if (!resultView.isAdShown()) {
                            cardRoot.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dismiss();
                                }
                            }, 2000);
                        }
                    }
                }
            }
        }
    }

    private void showScanCard() {
        if (cardRoot != null) {
            // Clearing the container first keeps it to a single child, which scheduleAutoHide
            // reads at index 0.
            cardContent.removeAllViews();
            cardContent.addView(scanView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void showResultCard() {
        if (cardRoot != null) {
            cardContent.removeAllViews();
            cardContent.addView(resultView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void showExtendedCard() {
        if (extendedContent != null) {
            extendedContent.removeAllViews();
            extendedContent.addView(extendedView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void initListeners() {
        scanView.setScanActionListener(new LowPowerScanView.ScanActionListener() {
            @Override
            public void onStopAnimationStart() {
                // The boost is posted through ThreadUtil rather than run inside the animation
                // callback. Its kill count later reaches onBoostFinished.
                ThreadUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        BoostEngine.startBoost(XuebaoGlobalApp.getAppContext());
                    }
                });
            }

            @Override
            public void onScanFinish() {
                transitionToResult();
            }
        });

        resultView.setOnAdClickListener(new LowPowerResultView.OnAdClickListener() {
            @Override
            public void onClick() {
                dismiss();
            }
        });

        boostHelper = new BoostTaskHelper(this, dismissCallback);
    }

    /**
     * 切换至结果显示动画
     */
    private void transitionToResult() {
        // The result view replaces the scan view while the card is off screen, so the swap itself
        // is never seen.
        slideOut(cardRoot, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showResultCard();
                // maybe click the extended card's setting button,so check first
                if (extendedRoot.getVisibility() != View.VISIBLE) {
                    slideIn(cardRoot, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            scheduleAutoHide();
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pendingEntry == true) {
            slideIn(cardRoot, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The scan card is attached as the slide begins, and the scan starts only
                    // after the card has come to rest.
                    showScanCard();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    scanView.startScan();
                }
            });
            pendingEntry = false;
        }
    }

    /**
     * 动画：进入
     */
    private void slideIn(View root, AnimatorListenerAdapter listener) {
        ObjectAnimator animator = createSlideInAnimator(root);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
        root.setVisibility(View.VISIBLE);
    }

    /**
     * 动画：退出
     */
    private void slideOut(View root, AnimatorListenerAdapter listener) {
        ObjectAnimator animator = createSlideOutAnimator(root);
        if (listener != null) {
            animator.addListener(listener);
        }
        // slideOut leaves visibility alone; callers hide the root or finish the activity in their
        // onAnimationEnd.
        animator.start();
    }

    /**
     * Both animators run for 600 ms. Entry moves translationY from -height to 0 and decelerates;
     * exit moves it from 0 to -height and accelerates.
     */
    private ObjectAnimator createSlideInAnimator(View root) {
        PropertyValuesHolder propertyHolder = PropertyValuesHolder.ofFloat("translationY",
                -ScreenUtil.height, 0f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(root, propertyHolder);
        animator.setDuration(600);
        animator.setInterpolator(new DecelerateInterpolator());
        if (animator.isRunning()) {
            animator.end();
        }
        return animator;
    }

    private ObjectAnimator createSlideOutAnimator(View root) {
        PropertyValuesHolder propertyHolder = PropertyValuesHolder.ofFloat("translationY",
                0f, -ScreenUtil.height);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(root, propertyHolder);
        animator.setDuration(600);
        animator.setInterpolator(new AccelerateInterpolator());
        if (animator.isRunning()) {
            animator.end();
        }
        return animator;
    }

    private void dismiss() {
        // finish is called only when the slide-out ends, so the card is seen leaving before the
        // activity closes.
        slideOut(cardRoot, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed on ACTION_DOWN and routed through dismiss, so it animates
        // instead of closing at once. Other keys keep their default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
            dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (resultView != null) {
            // If the result view showed an ad, disableSameTimeAvoidance is called on AdController
            // as the activity ends.
            if (resultView.isAdShown()) {
                AdController.getInstance().disableSameTimeAvoidance();
            }
        }
        if (boostHelper != null) {
            boostHelper.release();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBoostFinished(BoostFinishedEvent event) {
        // The count is stored on the result view whether or not the view is attached yet, so it is
        // ready when the result card appears.
        int size = event.getKillSize();
        if (resultView != null) {
            resultView.setKillSize(size);
        }
    }
}
