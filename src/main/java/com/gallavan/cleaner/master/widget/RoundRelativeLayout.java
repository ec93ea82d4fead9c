/*
 * Clips a RelativeLayout and everything drawn in it to a rounded rectangle. A white
 * rounded-rectangle mask bitmap is rebuilt on each size change, and draw renders the layout into
 * an offscreen layer, then blends the mask over it with DST_IN so only pixels under the mask keep
 * their alpha. When no mask exists, because the view has zero size or the bitmap could not be
 * allocated, drawing falls back to the plain layout with square corners.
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
import android.widget.RelativeLayout;

import com.gallavan.cleaner.master.R;

public class RoundRelativeLayout extends RelativeLayout {
    private static final float DEFAULT_RADIUS_DIP = 12.0f;

    private Xfermode xfermode;
    private Paint maskPaint;
    private final Paint layerPaint = new Paint();
    private float cornerRadius = DEFAULT_RADIUS_DIP;
    private Bitmap maskBitmap;

    public RoundRelativeLayout(Context context) {
        this(context, null);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.roundrelativelayout, 0, 0);
        // The radius is read in pixels from roundLayoutRadius, falling back to 12 px, and replaces
        // the field's initial value.
        cornerRadius = a.getDimensionPixelSize(R.styleable.roundrelativelayout_roundLayoutRadius, 12);
        initPaint();
    }

    private void initPaint() {
        // A ViewGroup flagged as not drawing can have its draw call skipped in favour of
        // dispatchDraw, which would bypass the masking in draw.
        setWillNotDraw(false);
        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setFilterBitmap(true);
        maskPaint.setColor(Color.WHITE);
    }

    private void buildMask() {
        // createBitmap rejects zero dimensions, so an unmeasured view keeps whatever mask it
        // already had.
        if (this.getWidth() == 0 || this.getHeight() == 0) {
            return;
        }

        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            maskBitmap.recycle();
            maskBitmap = null;
        }

        // An OutOfMemoryError leaves maskBitmap null, which makes draw use the unclipped path.
        try {
            maskBitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError ignored) {
        }

        if (maskBitmap != null) {
            Canvas canvas = new Canvas(maskBitmap);
            canvas.drawRoundRect(new RectF(0.0F, 0.0F, maskBitmap.getWidth(), maskBitmap.getHeight()), cornerRadius, cornerRadius, maskPaint);
        }

    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        buildMask();
    }

    public void draw(Canvas canvas) {
        if (maskBitmap != null) {
            // The separate layer lets DST_IN act only on this view's own pixels, not on what lies
            // beneath it; restoreToCount then composites the clipped layer onto the canvas.
            int restoreCount = canvas.saveLayer(0.0F, 0.0F, this.getWidth(), this.getHeight(), layerPaint, Canvas.ALL_SAVE_FLAG);
            super.draw(canvas);
            maskPaint.setXfermode(xfermode);
            canvas.drawBitmap(maskBitmap, 0.0F, 0.0F, maskPaint);
            // The transfer mode is cleared straight away, so maskPaint is only in DST_IN mode for
            // this one bitmap draw.
            maskPaint.setXfermode(null);
            canvas.restoreToCount(restoreCount);
        } else {
            super.draw(canvas);
        }

    }
}
