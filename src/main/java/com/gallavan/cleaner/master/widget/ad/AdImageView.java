/*
 * An ImageView whose height follows its width. After the normal measure pass it keeps the width
 * from the width spec and replaces the height with width times a stored ratio. setScale changes
 * that ratio and asks for a new layout.
 */
package com.gallavan.cleaner.master.widget.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class AdImageView extends ImageView {

    private float aspectRatio = 0.5204545f;

    public AdImageView(Context context) {
        super(context);
    }

    public AdImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // The height spec is ignored and the product is truncated. For example, a width of 1000
        // gives 1000 × 0.5204545 = 520.45, so the height is 520.
        setMeasuredDimension(width, (int) (width * aspectRatio));
    }

    public void setScale(float ratio) {
        aspectRatio = ratio;
        // A new ratio only takes effect on the next onMeasure, so a layout pass is requested here.
        requestLayout();
    }
}
