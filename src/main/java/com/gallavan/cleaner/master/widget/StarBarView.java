/*
 * Fills this LinearLayout with a row of five star images inflated from a layout, keeping a
 * reference to each star. Both constructors run the same setup, which inflates the row without a
 * parent and then adds it as this view's single wrap_content child.
 */
package com.gallavan.cleaner.master.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gallavan.cleaner.master.R;

public class StarBarView extends LinearLayout {

    private LinearLayout container;
    private ImageView star01View;
    private ImageView star02View;
    private ImageView star03View;
    private ImageView star04View;
    private ImageView star05View;

    private float starScale = 1.0f;
    private float starOffset = 0;

    private Context context;

    public StarBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public StarBarView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        context = getContext();

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

        // With a null root, the root element's XML layout attributes are not applied; the
        // LayoutParams built above are passed to addView instead.
        container = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.star_bar_view, null);
        // The lookups go through container because the stars belong to the inflated row, which is
        // not yet attached here.
        star01View = (ImageView) container.findViewById(R.id.star01_iv);
        star02View = (ImageView) container.findViewById(R.id.star02_iv);
        star03View = (ImageView) container.findViewById(R.id.star03_iv);
        star04View = (ImageView) container.findViewById(R.id.star04_iv);
        star05View = (ImageView) container.findViewById(R.id.star05_iv);

        // Adding the row last means the star references are already set by the time it joins this
        // view.
        addView(container, layoutParams);

    }

}
