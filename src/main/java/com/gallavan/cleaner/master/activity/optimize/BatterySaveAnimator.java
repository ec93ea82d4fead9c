/*
 * Plays the battery-save progress animation for BatterySaveActivity. The constructor finds the
 * gradient background and the Lottie view by id and hides the background, so the activity must
 * have its layout set first. start sets the background colors and makes it visible, then queues
 * the Lottie playback. Playback loads a looping asset animation and separately calls the
 * activity's showResult 5.5 seconds later.
 */
package com.gallavan.cleaner.master.activity.optimize;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateInterpolator;

import com.airbnb.lottie.LottieAnimationView;
import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.activity.main.boost.BoostStates;
import com.gallavan.cleaner.master.activity.optimize.viewholder.BatterySaveActivity;
import com.gallavan.cleaner.master.util.ThreadUtil;
import com.gallavan.cleaner.master.widget.GradientBgRelativeLayout;

public class BatterySaveAnimator {
    private BatterySaveActivity activity;
    private GradientBgRelativeLayout gradientLayout;
    private LottieAnimationView animationView;

    public BatterySaveAnimator(BatterySaveActivity activity) {
        this.activity = activity;
        this.gradientLayout = (GradientBgRelativeLayout) activity.findViewById(R.id.boost_parent);
        this.animationView = (LottieAnimationView) activity.findViewById(R.id.view_anim);
        // Stays hidden until updateGradient sets alpha to 1.
        this.gradientLayout.setAlpha(0.0F);
    }

    public void start() {
        this.updateGradient();
        // The playback is queued through ThreadUtil with no delay rather than run inline, so it
        // starts after the gradient step has been set up.
        ThreadUtil.postDelayed(new Runnable() {
            public void run() {
                BatterySaveAnimator.this.playLottieAnimation();
            }
        }, 0L);

    }


    private void playLottieAnimation() {
        this.animationView.setImageAssetsFolder("optimization_images");
        this.animationView.setAnimation("optimization.json");
        this.animationView.loop(true);

        // This timer does not wait for the animation: showResult runs after 5500 ms even while the
        // loop is still playing.
        ThreadUtil.postDelayed(new Runnable() {
            public void run() {
                BatterySaveAnimator.this.activity.showResult();
            }
        }, 5500L);

        this.animationView.addAnimatorListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {
            }

            // When the animation ends, the view slides up 525 px over 700 ms.
            public void onAnimationEnd(Animator animation) {
                BatterySaveAnimator.this.animationView.animate().translationY(-525.0F).setDuration(700L).start();
            }

            public void onAnimationCancel(Animator animation) {
            }

            public void onAnimationRepeat(Animator animation) {
            }
        });
        this.animationView.playAnimation();
    }

    private void updateGradient() {
        final int startColor = BoostStates.START_COLOR;
        final int endColor = BoostStates.END_COLOR;
        this.gradientLayout.setGradientColors(startColor, endColor);
        // A zero duration brings alpha straight to 1.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this.gradientLayout, "alpha", new float[]{1.0F});
        alphaAnimator.setDuration(0L);
        alphaAnimator.setInterpolator(new AccelerateInterpolator());
        alphaAnimator.start();
        final ArgbEvaluator evaluator = new ArgbEvaluator();
        // With zero duration the update goes straight to fraction 1, so the gradient lands on the
        // two fixed target colors. The evaluator blends each start color toward its own target.
        ValueAnimator colorAnimator = ValueAnimator.ofFloat(new float[]{0.0F, 1.0F});
        colorAnimator.setDuration(0L);
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();
                int firstColor = (Integer) evaluator.evaluate(fraction, startColor, -16721921);
                int secondColor = (Integer) evaluator.evaluate(fraction, endColor, -13999121);
                BatterySaveAnimator.this.gradientLayout.setGradientColors(firstColor, secondColor);
            }
        });
        colorAnimator.setStartDelay(0L);
        colorAnimator.start();
    }
}
