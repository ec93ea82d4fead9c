/*
 * Animates eight bubble images, all drawn from one decoded bitmap, that rise and fade out on a
 * first pass and rise while fading in on a second. onSizeChanged rebuilds the bubbles from fixed
 * per-index size, x and y tables, and onDraw draws each bubble's drawable at its current bounds.
 * startBubbleAnimation drives every bubble from one ValueAnimator whose update listener moves and
 * fades them and then invalidates, while its repeat listener flips reverseDirection between the
 * passes.
 */
package com.gallavan.cleaner.master.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class BubbleView extends View {

    private Bitmap bubbleBitmap;
    private List<Bubble> bubbles = new ArrayList<>();
    /**
     * The three arrays are read by the same index in createBubbles, one entry per bubble, so each
     * must hold eight values.
     */
    private int[] bubbleSizes = {ScreenUtil.dp2px(20),ScreenUtil.dp2px(10),ScreenUtil.dp2px(8),ScreenUtil.dp2px(8),ScreenUtil.dp2px(16),ScreenUtil.dp2px(10),ScreenUtil.dp2px(22),ScreenUtil.dp2px(26)};
    private float[] bubbleXRatios = {0.09f,0.16f,0.21f,0.25f,0.67f,0.68f,0.81f,0.85f};
    private float[] bubbleStartYRatios = {0.29f,0.15f,0.51f,0.52f,0.08f,0.48f,0.29f,0.22f};
    /**
     * Not reset by startBubbleAnimation, so a run that reaches its repeat leaves it flipped and
     * the next run starts on the fade-in pass.
     */
    private boolean reverseDirection;
    private ValueAnimator animator;

    public BubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadBitmap(attrs, defStyleAttr);
    }

    public BubbleView(Context context) {
        super(context);
        loadBitmap(null, 0);
    }

    public BubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadBitmap(attrs, 0);
    }

    private void loadBitmap(AttributeSet attrs, int defStyle) {
        bubbleBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_charge_bubble_dot);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // A resize rebuilds the bubbles at their start positions with fresh, fully opaque
        // drawables; they stay there until the animator next updates.
        createBubbles(w, h);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Bubble bubble : bubbles) {
            bubble.draw(canvas);
        }
    }

    private void createBubbles(int w, int h) {
        bubbles.clear();
        for (int i = 0; i < 8; i++) {
            Drawable bubbleDrawable = new BitmapDrawable(getResources(), bubbleBitmap);
            int startX = (int) (w * bubbleXRatios[i]);
            // Start y is a fraction of ScreenUtil.screenHeight, not of this view's height, while x
            // uses the view width.
            int startY = (int) (ScreenUtil.screenHeight * bubbleStartYRatios[i]);
            // bubbles rise upwards from their start position
            int endY = startY - ((int) Math.max(Math.random() * randomOffsetRange, minOffset));
            Bubble bubble = new Bubble(
                    bubbleDrawable,
                    bubbleSizes[i],
                    startX,
                    startY,
                    endY
            );
            bubbles.add(bubble);
        }
    }

    public void startBubbleAnimation() {
        stopBubbleAnimation();
        animator = ValueAnimator.ofFloat(0, 1f);
        // With repeat count 1 the animation plays twice, 5 s each, for 10 s in all; the
        // decelerated fraction moves quickly at first and slows near the top.
        animator.setDuration(5000);
        animator.setRepeatCount(1);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();
                for (Bubble bubble : bubbles) {
                    bubble.updatePosition(fraction, reverseDirection);
                }
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                reverseDirection = !reverseDirection;
            }
        });
        if(animator.isRunning()){
            animator.end();
        }
        animator.start();
    }

    public void stopBubbleAnimation(){
        // end() rather than cancel() jumps the animator to its final value before it stops, so
        // bubbles are left at their end frame.
        if(animator != null && animator.isRunning()){
            animator.end();
        }
    }

    private class Bubble {
        private Drawable bubbleDrawable;
        public Path path;
        public int size;
        public int startX;
        public int startY;
        public int endY;

        public Bubble(Drawable bubbleDrawable, int size, int startX, int startY, int endY) {
            this.bubbleDrawable = bubbleDrawable;
            this.size = size;
            this.startX = startX;
            this.startY = startY;
            this.endY = endY;
            // Bounds are a size-by-size square with its top-left corner at the start point.
            bubbleDrawable.setBounds(startX, startY, startX + size, startY + size);
        }

        public void draw(Canvas canvas) {
            bubbleDrawable.draw(canvas);
        }

        /**
         * Position always goes from startY toward endY; reverse only changes the fade. With a rise
         * of 80 px and fraction 0.25, y = startY - 20 and alpha is 191 on the fade-out pass or 63
         * on the fade-in pass.
         */
        public void updatePosition(float fraction, boolean reverse) {
            int y = (int) (startY + (endY - startY) * fraction);
            bubbleDrawable.setBounds(startX, y, startX + size, y + size);
            if (reverse) {
                // mutate() gives this drawable its own state, so the alpha change stays on this
                // bubble.
                bubbleDrawable.mutate().setAlpha((int) (255 * fraction));
            } else {
                bubbleDrawable.mutate().setAlpha((int) (255 * (1 - fraction)));
            }
        }

        @Override
        public String toString() {
            return "Bubble{" +
                    "mBubbleDrawable=" + bubbleDrawable +
                    ", mPath=" + path +
                    ", mSize=" + size +
                    ", mStartX=" + startX +
                    ", mStartY=" + startY +
                    ", mEndY=" + endY +
                    '}';
        }
    }

    private static final int randomOffsetRange = ScreenUtil.dp2px(20);
    private static final int minOffset = ScreenUtil.dp2px(40);
}
