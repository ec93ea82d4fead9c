// Replaces com.airbnb.lottie.LottieAnimationView (Lottie); a stand-in, since it is a renderer: an ImageView that
// draws no animation, but playAnimation() runs a plain ValueAnimator of the animation's duration, so its
// AnimatorListeners hear onAnimationStart and, unless it loops (a looping one repeats until cancelled),
// onAnimationEnd, as with the real view.
package com.airbnb.lottie;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class LottieAnimationView extends ImageView {

    /** Length of one play; the stand-in has no composition to take it from. */
    private static final long DURATION = 1000L;

    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private final List<Animator.AnimatorListener> listeners = new ArrayList<>();
    private String animationName;
    private String imageAssetsFolder;
    private float speed = 1f;
    private boolean loop;
    private boolean running;
    private boolean cancelled;
    private boolean restarting;

    public LottieAnimationView(Context context) {
        this(context, null);
    }

    public LottieAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        animator.setDuration(DURATION);
        // Loops are run here, one play at a time, since a test host may cut ValueAnimator repeats short.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (restarting) {
                    return;
                }
                if (loop && !cancelled) {
                    for (Animator.AnimatorListener listener : new ArrayList<>(listeners)) {
                        listener.onAnimationRepeat(animation);
                    }
                    animator.start();
                    return;
                }
                running = false;
                for (Animator.AnimatorListener listener : new ArrayList<>(listeners)) {
                    listener.onAnimationEnd(animation);
                }
            }
        });
    }

    public void setAnimation(String assetName) {
        animationName = assetName;
    }

    public void setImageAssetsFolder(String folder) {
        imageAssetsFolder = folder;
    }

    public void loop(boolean loop) {
        this.loop = loop;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        animator.setDuration((long) (DURATION / Math.abs(speed)));
    }

    public long getDuration() {
        return animator.getDuration();
    }

    public void addAnimatorListener(Animator.AnimatorListener listener) {
        listeners.add(listener);
    }

    public void removeAnimatorListener(Animator.AnimatorListener listener) {
        listeners.remove(listener);
    }

    public void playAnimation() {
        if (running) {
            restarting = true;
            animator.cancel();
            restarting = false;
        }
        cancelled = false;
        running = true;
        for (Animator.AnimatorListener listener : new ArrayList<>(listeners)) {
            listener.onAnimationStart(animator);
        }
        animator.start();
    }

    public void cancelAnimation() {
        if (!running) {
            return;
        }
        cancelled = true;
        for (Animator.AnimatorListener listener : new ArrayList<>(listeners)) {
            listener.onAnimationCancel(animator);
        }
        animator.cancel();
    }

    public boolean isAnimating() {
        return running;
    }
}
