/*
 * Draws a dial from four children found by id after inflation: a dashboard image, a progress image
 * shown only inside a pie sector, a pointer image rotated about the view centre, and a text label.
 * Both the sector and the pointer follow the angle field, measured clockwise from 135 degrees,
 * where canvas angles start at three o'clock and grow clockwise. Each constructor switches the
 * view to a software layer, so its path clipping is drawn on the software canvas.
 */
package com.gallavan.cleaner.master.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallavan.cleaner.master.R;

public class ScannerDialIndicator extends RelativeLayout {

    private ImageView dashBoardView;
    private ImageView progressView;
    private ImageView pointerView;
    private TextView scannerText;

    private int angle;

    public ScannerDialIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setupLayer(attrs, defStyle);
    }

    public ScannerDialIndicator(Context context) {
        super(context);
        setupLayer(null, 0);
    }

    public ScannerDialIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupLayer(attrs, 0);
    }

    private void setupLayer(AttributeSet attrs, int defStyle) {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        dashBoardView = (ImageView) findViewById(R.id.iv_dash_board);
        progressView = (ImageView) findViewById(R.id.iv_indicator_progress);
        pointerView = (ImageView) findViewById(R.id.iv_pointer);
        scannerText = (TextView) findViewById(R.id.tv_scanner);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // dispatchDraw does not call super, so only these four children are drawn, in this fixed
        // order: the label above the pointer, and the pointer above the progress image.
        drawChild(canvas, dashBoardView, getDrawingTime());
        canvas.save();
        // The sector is centred in the view with a radius of half its width, from 135 degrees
        // (lower left) sweeping angle degrees; e.g. angle 270 ends at 405, which is 45 degrees
        // (lower right).
        clipSector(canvas, getWidth() / 2, getHeight() / 2, getWidth() / 2, 135, angle);
        drawChild(canvas, progressView, getDrawingTime());
        canvas.restore();

        canvas.save();
        // At angle 135 the pointer image is drawn unrotated; at angle 0 it is turned 135 degrees
        // anticlockwise about the centre.
        canvas.rotate(angle - 135, getWidth() / 2, getHeight() / 2);
        drawChild(canvas, pointerView, getDrawingTime());
        canvas.restore();

        drawChild(canvas, scannerText, getDrawingTime());
    }

    /**
     * A triangle from the centre to both arc ends, plus the arc's own outline, together cover the
     * pie slice. clipPath intersects it with the current clip, which is why the caller wraps this
     * in save and restore.
     */
    private void clipSector(Canvas canvas, float cX, float cY, float r, float startAngle, float sweepAngle) {
        Path sector = new Path();
        sector.moveTo(cX, cY);
        sector.lineTo((float) (cX + r * Math.cos(Math.PI * startAngle / 180)), (float) (cY + r * Math.sin(Math.PI * startAngle / 180)));
        sector.lineTo((float) (cX + r * Math.cos(Math.PI * (startAngle + sweepAngle) / 180)), (float) (cY + r * Math.sin(Math.PI * (startAngle + sweepAngle) / 180)));
        sector.close();
        sector.addArc(new RectF(cX - r, cY - r, cX + r, cY + r), startAngle, sweepAngle);
        canvas.clipPath(sector);
    }
}
