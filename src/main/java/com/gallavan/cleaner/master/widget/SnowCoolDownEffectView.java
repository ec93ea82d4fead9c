/*
 * Paints seven fading snowflakes over a LinearLayout's children. Each flake has its own
 * BitmapDrawable over one decoded snow bitmap, a fixed x and a start y, and an end y between
 * baseOffsetPx and baseOffsetPx plus randomRangePx below it. While the window is visible, a
 * repeating 2-second animator passes a fraction from 0 to 1 to every flake, which moves it down
 * proportionally and fades it out, and then invalidates, so dispatchDraw paints the flakes after
 * the children. Flakes are created only in onFinishInflate, so a view built in code has none.
 */
package com.gallavan.cleaner.master.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class SnowCoolDownEffectView extends LinearLayout {

    private Bitmap snowBitmap;

    /**
     * createFlakes reads these three arrays by the same index for seven flakes, so each must hold
     * at least seven entries; alphas are on the 0–255 scale.
     */
    private int[] flakeAlphas = new int[]{204, 102, 255, 102, 255, 255, 153};
    private int[] flakeSizes = new int[]{ScreenUtil.dpToPx(20f), ScreenUtil.dpToPx(16f), ScreenUtil.dpToPx(28f), ScreenUtil.dpToPx(20f),
            ScreenUtil.dpToPx(28f), ScreenUtil.dpToPx(18f), ScreenUtil.dpToPx(28f),};
    private Point[] flakeStarts = new Point[]{new Point(ScreenUtil.dpToPx(44f), ScreenUtil.dpToPx(178f)), new Point(ScreenUtil.dpToPx(24f), ScreenUtil.dpToPx(232f)),
            new Point(ScreenUtil.dpToPx(58f), ScreenUtil.dpToPx(264f)), new Point(ScreenUtil.dpToPx(122f), ScreenUtil.dpToPx(344f)),
            new Point(ScreenUtil.dpToPx(280f), ScreenUtil.dpToPx(160f)), new Point(ScreenUtil.dpToPx(314f), ScreenUtil.dpToPx(232f)),
            new Point(ScreenUtil.dpToPx(278f), ScreenUtil.dpToPx(292f)),};

    private static final int randomRangePx = ScreenUtil.dpToPx(20f);
    private static final int baseOffsetPx = ScreenUtil.dpToPx(40f);

    private List<Snowflake> flakes = new ArrayList<>();

    public SnowCoolDownEffectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        loadBitmap(attrs, defStyle);
    }

    public SnowCoolDownEffectView(Context context) {
        super(context);
        loadBitmap(null, 0);
    }

    public SnowCoolDownEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadBitmap(attrs, 0);
    }

    private void loadBitmap(AttributeSet attrs, int defStyle) {
        snowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cpu_snow);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        createFlakes();
    }

    private void createFlakes() {
        for (int i = 0; i < 7; i++) {
            // Separate drawables give each flake its own bounds; the mutate call in
            // Snowflake.update keeps each flake's alpha from leaking to the others.
            BitmapDrawable flakeDrawable = new BitmapDrawable(getResources(), snowBitmap);
            Snowflake flake = new Snowflake(flakeDrawable, flakeAlphas[i], flakeSizes[i],
                    flakeStarts[i].x, flakeStarts[i].y, (int) (flakeStarts[i].y + Math.random() * randomRangePx + baseOffsetPx));
            flakes.add(flake);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn first so the flakes always sit on top of them.
        super.dispatchDraw(canvas);
        drawFlakes(canvas);
    }

    private void drawFlakes(Canvas canvas) {
        for (Snowflake flk : flakes) {
            // Until the first animation update sets its bounds, a drawable has empty bounds and
            // draws nothing.
            flk.draw(canvas);
        }
    }

    private ValueAnimator animator;

    private void startAnimation() {
        animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(2000);
        // Each cycle restarts at fraction 0, so flakes jump back to their start position at full
        // alpha every 2 seconds.
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percentage = (Float) animation.getAnimatedValue();
                for (Snowflake flk : flakes) {
                    flk.update(percentage);
                }
                // The flakes are drawn by this view, not by children, so it must invalidate itself
                // for each frame.
                invalidate();
            }
        });
        if (animator.isRunning()) {
            animator.end();
        }
        animator.start();
    }

    /**
     * Cancelling stops updates, and the flakes keep the bounds and alpha of the last frame.
     */
    private void stopAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Every return to VISIBLE creates a new animator, while any other visibility cancels the
        // current one.
        if (visibility == View.VISIBLE) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    private class Snowflake {
        private Drawable drawable;
        private int alpha;
        private int size;
        private int x;
        private int startY;
        private int endY;

        public Snowflake(Drawable drawable, int alpha, int size, int x, int startY, int endY) {
            super();
            this.drawable = drawable;
            this.alpha = alpha;
            this.size = size;
            this.x = x;
            this.startY = startY;
            this.endY = endY;
        }


        private void draw(Canvas canvas) {
            drawable.draw(canvas);
        }

        public void update(float percentage) {
            // Linear descent: with startY 178, endY 328 and percentage 0.4, offset = 178 + 150 ×
            // 0.4 = 238.
            int offset = (int) (startY + ((endY - startY) * percentage));
            drawable.setBounds(x, offset, x + size, offset + size);
            // Alpha fades linearly to zero, e.g. 204 at percentage 0.5 gives 102.
            drawable.mutate().setAlpha((int) (alpha * (1f - percentage)));
        }
    }
}
