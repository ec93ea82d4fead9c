package com.gallavan.cleaner.master.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout with a top-to-bottom two-colour gradient background.
 */
public class GradientBgRelativeLayout extends RelativeLayout {

    /**
     * One drawable serves for the view's whole life. setGradientColors changes it in place, so the
     * background set in the constructor follows each change.
     */
    private final GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
            new int[]{0xFF00D7FF, 0xFF2A63EF});

    public GradientBgRelativeLayout(Context context) {
        this(context, null);
    }

    public GradientBgRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(gradient);
    }

    public void setGradientColors(int startColor, int endColor) {
        // The first colour is the top and the second is the bottom, as the TOP_BOTTOM orientation
        // lays them out.
        gradient.setColors(new int[]{startColor, endColor});
    }
}
