/*
 * Runs a three-stage Lottie cleaning animation in one place on screen: an intro, a looping
 * cleaning stage and a done stage. The intro's end listener starts the loop, and the loop replays
 * itself on each end until finishAnimation sets doneRequested and starts the done stage, whose end
 * runs onDone if it is set.
 */
package com.gallavan.cleaner.master.engine.deepclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.gallavan.cleaner.master.R;

public class CleanAnimationController {
    /**
     * Read by the cleaning loop at each end to choose between replaying and moving on; cleared by
     * startAnimation so that a rerun loops again.
     */
    private boolean doneRequested;
    private LottieAnimationView firstStep;
    private Runnable onDone;
    private LottieAnimationView secondStep;
    private LottieAnimationView thirdStep;

    public CleanAnimationController(View root) {
        this.firstStep = root.findViewById(R.id.first_step);
        this.secondStep = root.findViewById(R.id.second_step);
        this.thirdStep = root.findViewById(R.id.third_step);
        // Each view loads its bitmaps from its own assets folder, which keeps the three stages'
        // images apart.
        this.firstStep.setImageAssetsFolder("images_before");
        this.secondStep.setImageAssetsFolder("images_cleanning");
        this.thirdStep.setImageAssetsFolder("images_done");
        this.firstStep.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                CleanAnimationController.this.playCleaning();
            }
        });
    }

    public void startAnimation() {
        this.doneRequested = false;
        // A speed of 1.3 plays each stage 30% faster than authored.
        this.firstStep.setSpeed(1.3f);
        this.firstStep.setAnimation("clean_before.json");
        this.firstStep.playAnimation();
    }

    private void playCleaning() {
        // The view keeps its layout space, so the next stage takes the same
        // spot.
        this.firstStep.setVisibility(View.INVISIBLE);
        this.secondStep.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (CleanAnimationController.this.doneRequested) {
                    CleanAnimationController.this.playDone();
                } else {
                    // Replaying from the end listener is what makes this stage loop.
                    CleanAnimationController.this.secondStep.playAnimation();
                }
            }
        });
        this.secondStep.setSpeed(1.3f);
        this.secondStep.setAnimation("cleanning.json");
        this.secondStep.playAnimation();
    }

    private void playDone() {
        this.thirdStep.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The loop view is hidden only when the done stage actually starts, so the loop
                // stays visible until the done stage takes over.
                CleanAnimationController.this.secondStep.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (CleanAnimationController.this.onDone != null) {
                    CleanAnimationController.this.onDone.run();
                }
            }
        });
        this.thirdStep.setSpeed(1.3f);
        this.thirdStep.setAnimation("clean_done.json");
        this.thirdStep.playAnimation();
    }

    /**
     * Sets the flag that ends the cleaning loop, also one the first stage starts later, fades it
     * out over 500 ms and starts the done stage directly, without waiting for the loop to end.
     */
    public void finishAnimation() {
        this.doneRequested = true;
        this.secondStep.cancelAnimation();
        this.secondStep.animate().alpha(0.0f).setDuration(500).start();
        playDone();
    }
}
