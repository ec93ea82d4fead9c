/*
 * Base view whose subclasses report a content size through getSpiritWidth and getSpiritHeight;
 * onMeasure uses that size for wrap_content.
 */
package com.gallavan.cleaner.master.widget.optimize;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 按精灵内容尺寸测量自身大小的 View
 */

public abstract class SpiritView extends View {

    public SpiritView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SpiritView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpiritView(Context context) {
        super(context);
    }

    /**
     * update to match the content
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The default measurement is overwritten by setMeasuredDimension below.
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);

        //Padding
        int width = getSpiritWidth()+getPaddingLeft() + getPaddingRight();
        int height = getSpiritHeight() + getPaddingTop() + getPaddingBottom();

        //get mode
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);

        //if wrap_content, use custom measurement;  otherwise, no
        width = wMode==MeasureSpec.AT_MOST? MeasureSpec.makeMeasureSpec(width,wMode):widthMeasureSpec;
        height = hMode==MeasureSpec.AT_MOST? MeasureSpec.makeMeasureSpec(height,hMode):heightMeasureSpec;
        setMeasuredDimension(width,height);


    }

    public abstract int getSpiritHeight();

    public abstract int getSpiritWidth();
}
