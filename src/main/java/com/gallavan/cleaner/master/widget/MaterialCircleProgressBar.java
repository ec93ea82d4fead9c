package com.gallavan.cleaner.master.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Spinning circle shown while a scan step runs.
 */
public class MaterialCircleProgressBar extends ProgressBar {

    public MaterialCircleProgressBar(Context context) {
        this(context, null);
    }

    public MaterialCircleProgressBar(Context context, AttributeSet attrs) {
        // The platform's small spinner style is passed as the default style attribute, so a view
        // built from XML is small unless attrs say otherwise.
        super(context, attrs, android.R.attr.progressBarStyleSmall);
        setIndeterminate(true);
    }
}
