/*
 * Draws a three-stop horizontal gradient in a rounded rectangle, clipped to the part left of a
 * wavy vertical edge placed at fillPercent of the width. onSizeChanged sets the bounds, gradient
 * and wave count, and onDraw rebuilds the wave path every frame from the fill level and
 * waveOffset. While attached, a repeating animator steps waveOffset through one wave period and
 * invalidates, which scrolls the wave upward.
 */
package com.gallavan.cleaner.master.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.gallavan.cleaner.master.util.ScreenUtil;

public class BatteryWaveView extends View {

    public static final int waveUnit = ScreenUtil.dp2px(20);
    /**
     * Static and not final, so setFillPercent on any instance changes the amplitude for every
     * BatteryWaveView.
     */
    public static int waveAmplitude = ScreenUtil.dp2px(6);
    public static final int cornerRadius = ScreenUtil.dp2px(8);

    private Paint basePaint;
    private Paint gradientPaint;
    private int viewWidth;
    private int viewHeight;
    private RectF bounds;
    private int waveCount = 0;
    private int waveOffset = 0;
    private float fillPercent = 0;
    private Path wavePath = new Path();
    private ValueAnimator waveAnimator;

    public BatteryWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public BatteryWaveView(Context context) {
        this(context, null);
    }

    public BatteryWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initPaints() {
        basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        basePaint.setStyle(Paint.Style.FILL);

        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gradientPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        bounds = new RectF(0, 0, viewWidth, viewHeight);

        //calculate waves counts
        waveCount = (int) Math.ceil((float) h / (waveUnit * 2));

        // The gradient spans the full width, not the filled part, so the colour at the wave edge
        // shifts with the fill level.
        Shader gradientShader = new LinearGradient(0, 0, w, 0, new int[]{0xFFF55151, 0xFFFFE827, 0xFF40B9E6}, new float[]{0, 0.5f, 1}, Shader.TileMode.CLAMP);
        gradientPaint.setShader(gradientShader);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();
        buildWavePath();
        canvas.clipPath(wavePath);
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, gradientPaint);
        canvas.restore();
    }

    /**
     * Clamps to 0.02..0.98 and picks a 3 dp amplitude below 0.05 or above 0.95, 6 dp otherwise;
     * for example 0.99 becomes 0.98 with the smaller wave. Nothing is invalidated here, so the
     * change shows on the next animator-driven redraw.
     */
    public void setFillPercent(float percent) {
        percent = Math.min(0.98f, Math.max(0.02f, percent));
        if (percent < 0.05f || percent > 0.95f) {
            waveAmplitude = ScreenUtil.dp2px(3);
        } else {
            waveAmplitude = ScreenUtil.dp2px(6);
        }
        fillPercent = percent;
    }

    private void buildWavePath() {
        int w = (int) (fillPercent * getWidth());
        wavePath.reset();
        wavePath.moveTo(w, 0);
        // Each pass adds two quadratic curves spanning 2 * waveUnit of height, bowing left then
        // right by waveAmplitude / 4. The extra pass keeps the wave past the bottom at the largest
        // offset: with waveUnit 40 px and height 100 px, waveCount is 2, three passes reach 240
        // px, and 240 - 80 = 160 still exceeds 100.
        for (int i = 0; i < waveCount + 1; i++) {
            wavePath.quadTo(w - waveAmplitude / 2f, waveUnit / 2f + waveUnit * i * 2 - waveOffset, w, waveUnit + waveUnit * i * 2 - waveOffset);
            wavePath.quadTo(w + waveAmplitude / 2f, waveUnit * 1.5f + waveUnit * i * 2 - waveOffset, w, waveUnit * 2 + waveUnit * i * 2 - waveOffset);
        }
        // From the last wave point the path runs to the bottom-left and top-left corners, so the
        // clip covers everything left of the wave.
        wavePath.lineTo(0, viewHeight);
        wavePath.lineTo(0, 0);
        wavePath.close();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        waveAnimator = ValueAnimator.ofInt(0, waveUnit * 2);
        waveAnimator.setDuration(2100);
        waveAnimator.setInterpolator(new LinearInterpolator());
        waveAnimator.setRepeatCount(ValueAnimator.INFINITE);
        waveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                waveOffset = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        waveAnimator.start();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (waveAnimator != null) {
            waveAnimator.cancel();
        }

    }
}
