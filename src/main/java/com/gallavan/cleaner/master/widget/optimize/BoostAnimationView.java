/*
 * Relative layout that, once inflated, finds its child with the airplane id and keeps it as a
 * Plane.
 */
package com.gallavan.cleaner.master.widget.optimize;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.gallavan.cleaner.master.R;

public class BoostAnimationView extends RelativeLayout {

    private Plane plane;

    public BoostAnimationView(Context context) {
        super(context);

    }

    public BoostAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BoostAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The cast fails unless the airplane child is a Plane or a subclass of it.
        plane = (Plane) findViewById(R.id.airplane);
    }
}
