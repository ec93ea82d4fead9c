package com.gallavan.cleaner.master.widget.animator;

import android.support.v7.widget.RecyclerView;
import android.view.animation.Interpolator;

/**
 * Item animator of the result lists; its add and remove animations run with the given
 * interpolator.
 */
public class AccelerateItemAnimator extends RecyclerView.ItemAnimator {
    /**
     * Held as given and only handed out through getInterpolator; this class does not read it
     * itself.
     */
    private final Interpolator interpolator;

    public AccelerateItemAnimator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public Interpolator getInterpolator() {
        return interpolator;
    }
}
