// Replaces com.airbnb.lottie.LottieAnimationView (Lottie); a stand-in, since it is a renderer: an ImageView that
// draws no animation. playAnimation() tells its AnimatorListeners onAnimationStart and, one duration later on the
// main Looper, onAnimationEnd (a looping one reports onAnimationRepeat instead, until cancelAnimation()).
package com.airbnb.lottie;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class LottieAnimationView extends ImageView {

    /** Length of one play; the stand-in has no composition to take it from. */
    private static final long DURATION = 1000L;

    /** Handed to the listeners as the animation; it is never started itself. */
    private final ValueAnimator animation = ValueAnimator.ofFloat(0f, 1f).setDuration(DURATION);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Animator.AnimatorListener> listeners = new ArrayList<>();
    private String animationName;
    private String imageAssetsFolder;
    private boolean loop;
    private boolean running;

    private final Runnable playEnded = new Runnable() {
        @Override
        public void run() {
            if (loop) {
                for (Animator.AnimatorListener listener : new ArrayList<>(listeners)) {
                    listener.onAnimationRepeat(animation);
                }
                handler.postDelayed(this, getDuration());
                return;
            }
            running = false;
            for (Animator.AnimatorListener listener : new ArrayList<>(listeners)) {
                listener.onAnimationEnd(animation);
            }
        }
    };

    public LottieAnimationView(Context context) {
        this(context, null);
    }

    public LottieAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only keeps the name and loads nothing, whereas Lottie loads and parses this asset.
     */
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
        // The sign is dropped, so a negative speed plays forward here, unlike Lottie; speed 2
        // gives 500 ms.
        animation.setDuration((long) (DURATION / Math.abs(speed)));
    }

    private long getDuration() {
        return animation.getDuration();
    }

    public void addAnimatorListener(Animator.AnimatorListener listener) {
        listeners.add(listener);
    }

    public void removeAllAnimatorListeners() {
        listeners.clear();
    }

    public void playAnimation() {
        handler.removeCallbacks(playEnded);
        running = true;
        for (Animator.AnimatorListener listener : new ArrayList<>(listeners)) {
            listener.onAnimationStart(animation);
        }
        handler.postDelayed(playEnded, getDuration());
    }

    /** As ValueAnimator.cancel(): onAnimationCancel, then onAnimationEnd. */
    public void cancelAnimation() {
        if (!running) {
            return;
        }
        handler.removeCallbacks(playEnded);
        running = false;
        for (Animator.AnimatorListener listener : new ArrayList<>(listeners)) {
            listener.onAnimationCancel(animation);
        }
        for (Animator.AnimatorListener listener : new ArrayList<>(listeners)) {
            listener.onAnimationEnd(animation);
        }
    }
}
