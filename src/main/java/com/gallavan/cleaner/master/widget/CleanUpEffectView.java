package com.gallavan.cleaner.master.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.gallavan.cleaner.master.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Shortcut boost effect: a pulsing circle at the shortcut icon with the running apps' icons drawn
 * into it. (x, y) given to startCleanAnim is the top-left of an 80dp square around the circle.
 */
public class CleanUpEffectView extends View {

    public interface CleanAnimCallback {
        void onAnimStart();

        void onAnimEnd();
    }

    public static class BoostAppItem {
        public Drawable icon;
        public String packageName;
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<BoostAppItem> boostAppItems = new ArrayList<>();
    private CleanAnimCallback cleanAnimCallback;
    private boolean isFastClean;
    private ValueAnimator animator;
    private float progress;
    private int centerX;
    private int centerY;

    public CleanUpEffectView(Context context) {
        this(context, null);
    }

    public CleanUpEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xCCFFFFFF);
    }

    public void setCleanAnimCallback(CleanAnimCallback callback) {
        this.cleanAnimCallback = callback;
    }

    public void setIsFastClean(boolean isFastClean) {
        this.isFastClean = isFastClean;
    }

    /**
     * May be called from a worker thread.
     */
    public void setBoostAppItems(List<BoostAppItem> items) {
        boostAppItems = new ArrayList<>(items);
        postInvalidate();
    }

    public void startCleanAnim(int x, int y) {
        centerX = x + ScreenUtil.dip2px(40.0F);
        centerY = y + ScreenUtil.dip2px(40.0F);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(isFastClean ? 1000L : 3000L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (cleanAnimCallback != null) {
                    cleanAnimCallback.onAnimStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(GONE);
                if (cleanAnimCallback != null) {
                    cleanAnimCallback.onAnimEnd();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int radius = ScreenUtil.dip2px(40.0F);
        canvas.drawCircle(centerX, centerY, radius * (0.6f + 0.4f * (float) Math.sin(progress * Math.PI * 4)), paint);
        List<BoostAppItem> items = boostAppItems;
        int iconSize = ScreenUtil.dip2px(32.0F);
        for (int i = 0; i < items.size(); i++) {
            Drawable icon = items.get(i).icon;
            if (icon == null) {
                continue;
            }
            // Each icon starts on a ring of 3 radii and is pulled into the centre.
            double angle = 2 * Math.PI * i / items.size() + progress * Math.PI;
            float distance = 3 * radius * (1 - progress);
            int left = (int) (centerX + distance * Math.cos(angle)) - iconSize / 2;
            int top = (int) (centerY + distance * Math.sin(angle)) - iconSize / 2;
            icon.setBounds(left, top, left + iconSize, top + iconSize);
            icon.draw(canvas);
        }
    }

    public void destroy() {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
    }
}
