/*
 * Clips a TextView to a rounded rectangle or, when the rcCircle attribute is true, to a shape
 * whose corner radius is half its shorter side. A white mask bitmap of the view's size is rebuilt
 * on each size change, and draw renders the text into an offscreen layer before blending the mask
 * over it with DST_IN, keeping only the pixels under the mask. If the mask is missing, because of
 * a zero size or a failed allocation, the view draws unclipped.
 */
package com.gallavan.cleaner.master.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.widget.TextView;

import com.gallavan.cleaner.master.R;

public class RoundTextView extends TextView {
    private static final float DEFAULT_RADIUS_DIP = 12.0f;

    private Xfermode xfermode;
    private Paint maskPaint;
    private Bitmap maskBitmap;
    private final Paint layerPaint = new Paint();

    private float cornerRadius = DEFAULT_RADIUS_DIP;
    private boolean circle;

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundCorner, 0, 0);
        // The radius is in pixels, taken from rcRadius with a fallback of 12 px; in circle mode
        // buildMask ignores it.
        this.cornerRadius = a.getDimensionPixelSize(R.styleable.RoundCorner_rcRadius, 12);
        this.circle = a.getBoolean(R.styleable.RoundCorner_rcCircle, false);
        a.recycle();

        initPaint();
    }

    private void initPaint() {
        setWillNotDraw(false);

        this.maskPaint = new Paint();
        this.maskPaint.setAntiAlias(true);
        this.maskPaint.setFilterBitmap(true);
        this.maskPaint.setColor(Color.WHITE);
    }

    private void buildMask() {
        // Zero width or height cannot back a bitmap, so the mask from an earlier size, if any,
        // stays in use.
        if (this.getWidth() == 0 || this.getHeight() == 0) {
            return;
        }

        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            maskBitmap.recycle();
            maskBitmap = null;
        }

        try {
            // On OutOfMemoryError maskBitmap stays null and draw falls back to unclipped text.
            maskBitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError ignored) {
        }

        if (maskBitmap != null) {
            float radius = this.cornerRadius;
            if (circle) {
                // Half the shorter side, e.g. 200 by 120 px gives min(100, 60) = 60, so a square
                // view becomes a circle and a wider one a pill.
                radius = Math.min(maskBitmap.getWidth() >> 1, maskBitmap.getHeight() >> 1);
            }
            Canvas canvas = new Canvas(maskBitmap);
            canvas.drawRoundRect(new RectF(0.0F, 0.0F, maskBitmap.getWidth(), maskBitmap.getHeight()), radius, radius, maskPaint);
        }
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        buildMask();
    }

    public void draw(Canvas canvas) {
        if (maskBitmap != null) {
            // The layer confines DST_IN to the text's own pixels; after the mask is drawn,
            // restoreToCount blends the clipped result onto the canvas underneath.
            int restoreCount = canvas.saveLayer(0.0F, 0.0F, getWidth(), getHeight(), layerPaint, Canvas.ALL_SAVE_FLAG);
            super.draw(canvas);
            maskPaint.setXfermode(xfermode);
            canvas.drawBitmap(maskBitmap, 0.0F, 0.0F, maskPaint);
            maskPaint.setXfermode(null);
            canvas.restoreToCount(restoreCount);
        } else {
            super.draw(canvas);
        }
    }
}
