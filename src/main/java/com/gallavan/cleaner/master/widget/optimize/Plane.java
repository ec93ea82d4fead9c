/*
 * Draws a plane drawable with a fog drawable beneath it, measured by SpiritView from the larger of
 * the two widths and the plane's height. onSizeChanged lays them out: plane centred at the top,
 * fog centred just below it, and two narrow side plumes at the plane's lower corners. setState
 * switches between plain drawing and the fall state. The fall state also draws the side plumes and
 * runs a 400 ms animation that stretches the bottoms of all three fog drawables downward.
 */
package com.gallavan.cleaner.master.widget.optimize;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.util.ScreenUtil;

/**
 * 优化加速：飞机
 */

public class Plane extends SpiritView {

    private static final int STATE_NORMAL = 0;

    private static final int STATE_FALL = 1;

    private Drawable planeDrawable;

    private Drawable fogDrawable;

    private Drawable leftFogDrawable;

    private Drawable rightFogDrawable;

    private int state = STATE_NORMAL;



    public Plane(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadDrawables();
    }

    public Plane(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadDrawables();
    }

    public Plane(Context context) {
        super(context);
        loadDrawables();
    }

    private void loadDrawables() {
        planeDrawable = getResources().getDrawable(R.drawable.ic_boost_plane);
        fogDrawable = getResources().getDrawable(R.drawable.ic_boost_fog);
        // Each fog gets its own instance so it can hold its own bounds; with one shared object,
        // the last setBounds would place all three.
        leftFogDrawable = getResources().getDrawable(R.drawable.ic_boost_fog);
        rightFogDrawable = getResources().getDrawable(R.drawable.ic_boost_fog);
    }

    @Override
    public int getSpiritWidth() {
        // Width covers whichever is wider; height counts only the plane, so the fog drawn beneath
        // it extends past the measured content height.
        return Math.max(planeDrawable.getIntrinsicWidth(), fogDrawable.getIntrinsicWidth());
    }

    @Override
    public int getSpiritHeight() {
        return planeDrawable.getIntrinsicHeight();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Centres the plane horizontally, e.g. w 300 and plane width 100 give left 100 and right
        // 200.
        planeDrawable.setBounds((w - planeDrawable.getIntrinsicWidth()) / 2, 0, (w + planeDrawable.getIntrinsicWidth()) / 2, planeDrawable.getIntrinsicHeight());
        int fogW = fogDrawable.getIntrinsicWidth(), fogH = fogDrawable.getIntrinsicHeight();
        // The fog's top starts where the plane's intrinsic height ends.
        fogDrawable.setBounds((w - fogW) / 2, planeDrawable.getIntrinsicHeight(), (w + fogW) / 2, planeDrawable.getIntrinsicHeight() + fogH);

        // Both plumes are 2 dp strips at the plane's outer edges, spanning from 20 dp above its
        // bottom to 20 dp below.
        Rect rect = planeDrawable.getBounds();
        //尾气左
        leftFogDrawable.setBounds(rect.left, rect.bottom - ScreenUtil.dp(20.0F), rect.left + ScreenUtil.dp(2.0F), rect.bottom + ScreenUtil.dp(20.0F));
        rightFogDrawable.setBounds(rect.right - ScreenUtil.dp(2.0F), rect.bottom - ScreenUtil.dp(20.0F), rect.right, rect.bottom + ScreenUtil.dp(20.0F));

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Any other state value draws nothing beyond the base view.
        switch (state) {
            case STATE_NORMAL: //正常状态
                drawPlane(canvas);
                break;
            case STATE_FALL:
                drawWithFog(canvas);
                break;
        }
    }

    private void drawPlane(Canvas canvas) {
        planeDrawable.draw(canvas);
        fogDrawable.draw(canvas);
    }

    private void drawWithFog(Canvas canvas) {
        drawPlane(canvas);
        leftFogDrawable.draw(canvas);
        rightFogDrawable.draw(canvas);
    }

    public void setState(int state) {
        // Repeating the current state does nothing, so the fall animation does not restart while
        // the plane is already falling.
        if (this.state == state) {
            return;
        }
        this.state = state;
        // postInvalidate can be called from any thread, but the animator started below needs a
        // thread with a Looper.
        postInvalidate();

        if (this.state == STATE_FALL) {
            // Bounds are copied first so each frame stretches from the original rectangles instead
            // of compounding on the previous frame.
            final Rect fogDrawableBounds = fogDrawable.copyBounds();
            final Rect leftFogDrawableBounds = leftFogDrawable.copyBounds();
            final Rect rightFogDrawableBounds = rightFogDrawable.copyBounds();
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
            valueAnimator.setDuration(400L);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float v = (float) animation.getAnimatedValue();
                    // The stretch grows from 0 to a full dp(35) and moves only the bottoms; at v
                    // 0.5 each bottom sits half of dp(35) below where it started.
                    float stretch = v * ScreenUtil.dp(35.0F);
                    Rect fogRect = new Rect(fogDrawableBounds.left, fogDrawableBounds.top, fogDrawableBounds.right, (int) (fogDrawableBounds.bottom + stretch));
                    fogDrawable.setBounds(fogRect);
                    Rect leftFogRect = new Rect(leftFogDrawableBounds.left, leftFogDrawableBounds.top, leftFogDrawableBounds.right, (int) (leftFogDrawableBounds.bottom + stretch));
                    leftFogDrawable.setBounds(leftFogRect);
                    Rect rightFogRect = new Rect(rightFogDrawableBounds.left, rightFogDrawableBounds.top, rightFogDrawableBounds.right, (int) (rightFogDrawableBounds.bottom + stretch));
                    rightFogDrawable.setBounds(rightFogRect);
                    invalidate();
                }
            });
            if (valueAnimator.isRunning()) {
                valueAnimator.end();
            }
            valueAnimator.start();
        }
    }
}
