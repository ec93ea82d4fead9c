/*
 * Drives the cool-down screen's entry animation and its switch to the result. playEntryAnimation
 * fades in the animation layout and plays the Lottie cooling animation. When that ends, the layout
 * depends on whether the fragment's banner ad has loaded. With a banner, the cooling graphic
 * shrinks and moves up, and the result text rises only a little; without one, the text slides into
 * a lower place. Either way the fragment is then told to show its result view, 500 ms later when a
 * banner is present.
 */
package com.gallavan.cleaner.master.activity.cpucooldown;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.util.ScreenUtil;
import com.gallavan.cleaner.master.util.ThreadUtil;
import com.gallavan.cleaner.master.widget.GradientBgRelativeLayout;

public class CpuCoolDownAnimator {

    private CpuCoolDownFragment fragment;
    private View animLayout;
    private LottieAnimationView snowAnim;
    private LottieAnimationView coolAnim;
    private TextView resultText;
    private TextView tempText;
    private GradientBgRelativeLayout gradientLayout;
    private View resultLayout;

    /**
     * All views are looked up once from the fragment's root, so that root must contain every id
     * used here.
     */
    public CpuCoolDownAnimator(View root, CpuCoolDownFragment fragment) {
        this.fragment = fragment;
        snowAnim = (LottieAnimationView) root.findViewById(R.id.view_snow_anim);
        coolAnim = (LottieAnimationView) root.findViewById(R.id.view_anim);
        animLayout = root.findViewById(R.id.cl_anim_layout);
        tempText = (TextView) root.findViewById(R.id.tv_temp);
        resultLayout = root.findViewById(R.id.cl_result_layout);
        gradientLayout = (GradientBgRelativeLayout) root.findViewById(R.id.rl_gradient);
        resultText = (TextView) root.findViewById(R.id.tv_result);
    }

    public void playEntryAnimation() {
        animLayout.setVisibility(View.VISIBLE);
        animLayout.animate().alpha(1).setDuration(400).start();

        coolAnim.setImageAssetsFolder("images_cooling");
        coolAnim.setAnimation("cooling.json");
        coolAnim.playAnimation();
        // A rerun from the general clean button replaces the listener of the previous run.
        coolAnim.removeAllAnimatorListeners();
        coolAnim.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The ad state is read once, at the end of the animation, so the layout branch and
                // notifyResultView agree even if the banner loads afterwards.
                boolean bannerAdLoaded = fragment.isBannerAdLoaded();
                if (bannerAdLoaded) {
                    snowAnim.animate().alpha(0).setDuration(100).start();
                    // With a banner, the cooling graphic is scaled to 0.7 and lifted by 160 dp
                    // over 700 ms, while the snow fades out in 100 ms.
                    coolAnim.animate().scaleX(0.7f).scaleY(0.7f)
                            .translationY(-ScreenUtil.dp2px(160f))
                            .setDuration(700).start();

                    int startY = ScreenUtil.dp2px(0f);
                    int endY = ScreenUtil.dp2px(-55f);
                    // After a 400 ms delay, the result text moves from 0 to -55 dp over 400 ms and
                    // fades in over 200 ms.
                    ObjectAnimator titleAnimator = ObjectAnimator.ofFloat(resultText, View.TRANSLATION_Y, startY, endY);
                    titleAnimator.setDuration(400);
                    titleAnimator.setStartDelay(400);
                    titleAnimator.start();
                    resultText.animate().alpha(1).setStartDelay(400).setDuration(200).start();
                } else {
                    playTitleAnimation();
                }

                notifyResultView(bannerAdLoaded);
            }
        });
    }

    public void showTemperature(String value) {
        tempText.setText(value);
    }

    private void notifyResultView(boolean bannerAdLoaded) {
        if (bannerAdLoaded) {
            // With a banner, the result view is requested 500 ms after the animation ends, while
            // the 700 ms shrink is still running; showResultView itself checks whether its
            // activity is destroyed by then.
            ThreadUtil.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fragment.showResultView();
                }
            }, 500);
        } else {
            fragment.showResultView();
        }
    }

    private void playTitleAnimation() {
        // Without a banner, the text slides up from 200 dp to 130 dp, with the same 400 ms delay,
        // 400 ms move and 200 ms fade as the banner branch.
        int startY = ScreenUtil.dp2px(200f);
        int endY = ScreenUtil.dp2px(130f);
        ObjectAnimator titleAnimator = ObjectAnimator.ofFloat(resultText, View.TRANSLATION_Y, startY, endY);
        titleAnimator.setDuration(400);
        titleAnimator.setStartDelay(400);
        titleAnimator.start();
        resultText.animate().alpha(1).setStartDelay(400).setDuration(200).start();
    }

}
