/*
 * Plays three Lottie animations in order, using images from the deep_clean_images assets folder,
 * with a spinning scan image on top. The start of step one fades in the scan image and starts its
 * rotation. When step one ends, step two replays until a 10000 ms delay has set delayFinished.
 * Step three then shrinks the scan image and stops the rotation. delayFinished links the delayed
 * callback and step two's end listener, and scanRotateAnimator is shared by step three and
 * onDestroy.
 */
package com.gallavan.cleaner.master.activity.setting;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.gallavan.cleaner.master.util.ThreadUtil;

public class TestAnimActivity extends AppCompatActivity {

    private LottieAnimationView firstStepView;
    private LottieAnimationView secondStepView;
    private LottieAnimationView thirdStepView;
    private ImageView scanImage;

    /**
     * Checked each time step two ends. A loop ending before 10 s plays again, and the first one
     * ending after 10 s moves on to step three.
     */
    private boolean delayFinished;

    /**
     * Kept so the endless rotation can be cancelled from step three or onDestroy.
     */
    private ObjectAnimator scanRotateAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(com.gallavan.cleaner.master.R.layout.activity_anim_test);

        this.firstStepView = (LottieAnimationView) findViewById(com.gallavan.cleaner.master.R.id.first_step);
        this.secondStepView = (LottieAnimationView) findViewById(com.gallavan.cleaner.master.R.id.second_step);
        this.thirdStepView = (LottieAnimationView) findViewById(com.gallavan.cleaner.master.R.id.third_step);
        this.scanImage = (ImageView) findViewById(com.gallavan.cleaner.master.R.id.iv_scan);

        // The folder is set before setAnimation so the animation's image references resolve to
        // these assets.
        firstStepView.setImageAssetsFolder("deep_clean_images");
        secondStepView.setImageAssetsFolder("deep_clean_images");
        thirdStepView.setImageAssetsFolder("deep_clean_images");

        // Registered before playAnimation so the start callback isn't missed.
        firstStepView.addAnimatorListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                startScanAnimation();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                playSecondStep();
            }
        });

        firstStepView.setAnimation("cleaning1.json");
        firstStepView.playAnimation();

        ThreadUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayFinished = true;
            }
        }, 10000L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving before step three would leave the endless rotation holding this screen.
        if (scanRotateAnimator != null) {
            scanRotateAnimator.cancel();
        }
    }

    private void startScanAnimation() {
        // Fades the scan image to full opacity over 400 ms while it spins.
        scanImage.animate().alpha(1f).setDuration(400).start();

        // One full turn every 1000 ms at constant speed, repeated without end until cancel is
        // called.
        scanRotateAnimator = ObjectAnimator.ofFloat(scanImage, View.ROTATION, 0, 360);
        scanRotateAnimator.setInterpolator(new LinearInterpolator());
        scanRotateAnimator.setDuration(1000);
        scanRotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        scanRotateAnimator.start();
    }

    private void playSecondStep() {
        // Step one is hidden as soon as it ends, before step two starts.
        firstStepView.setVisibility(View.INVISIBLE);

        secondStepView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // keep looping the second step until the delay has passed
                if (!delayFinished) {
                    // Replays the same loaded animation; the listener stays attached, so each end
                    // checks delayFinished again.
                    secondStepView.playAnimation();
                } else {
                    playThirdStep();
                }
            }
        });
        secondStepView.setAnimation("cleaning2.json");
        secondStepView.playAnimation();
    }

    private void playThirdStep() {
        thirdStepView.addAnimatorListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                // The hand-off happens when step three starts, not when step two ends, so step two
                // stays visible until step three is playing.
                secondStepView.setVisibility(View.INVISIBLE);

                // Shrinks the scan image to nothing in 200 ms, then cancels the rotation, which
                // would otherwise run forever.
                scanImage.animate().scaleX(0).scaleY(0).setDuration(200)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (scanRotateAnimator != null) {
                                    scanRotateAnimator.cancel();
                                }
                            }
                        })
                        .start();
            }
        });
        thirdStepView.setAnimation("cleaning3.json");
        thirdStepView.playAnimation();
    }
}
