/*
 * A CheckBox drawn as a sliding switch built from bitmaps: a coloured bar scrolled under a frame
 * and shaped by a mask's alpha, and a slider whose pressed overlay fades in as it moves right.
 * sliderX, from 0 (off) to maxSliderX (on), drives all of the drawing; setChecked snaps it to an
 * end, touch drags move it directly, and releases start a timed slide. A slide runs as handler
 * message 1000 on a 16 ms schedule, moving by velocity times the real elapsed time; when the
 * slider reaches either end it sets the checked state and notifies the OnCheckedChangedListener.
 * The view always measures as the frame width by the slider height.
 */
package com.gallavan.cleaner.master.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.CheckBox;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.util.LogUtil;

public class SwitchView extends CheckBox {

    /**
     * Slide speed in pixels per second; positive moves toward on, negative toward off.
     */
    private final static float VELOCITY = 150.0f;

    private OnCheckedChangedListener listener;

    private BitmapDrawable frameDrawable;

    /**
     * Reused scratch pixels for one frame-wide slice of the bar, sized frameWidth × sliderHeight
     * so drawBar can hand the whole array to drawBitmap.
     */
    private int[] frameBuffer;
    private BitmapDrawable sliderDrawable;
    private BitmapDrawable pressedSliderOverlay;
    private BitmapDrawable pressedSlider;
    private BitmapDrawable currentSlider;
    private int sliderWidth;
    private int sliderHeight;
    private int sliderX;

    private int frameWidth;
    private int frameHeight;
    private Bitmap barBitmap;
    /**
     * Alpha source for applyMask, one int per frame pixel, in the same row layout as frameBuffer.
     */
    private int[] maskPixels;

    private boolean dragged;
    private boolean touchedSlider;
    private int lastTouchX;
    private int maxSliderX;
    private int downX;
    private int touchSlop;

    private boolean animating;
    private float velocity;
    private float animDistance;
    private long lastFrameTime;
    private long nextFrameTime;
    private Handler handler;
    private float sliderAlpha = 255;
    private float whiteAlpha = 0;

    public SwitchView(Context context) {
        super(context);
        initViews();
    }

    public SwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public void animateToOff() {
        startSlide(-VELOCITY);
        invalidate();
    }

    public void animateToOn() {
        startSlide(VELOCITY);
        invalidate();
    }

    public void animateToggle() {
        if (isChecked()) {
            animateToOff();
        } else {
            animateToOn();
        }
    }

    private void initViews() {

        Resources resources = getResources();

        setDrawingCacheEnabled(false);

        // Six dp rounded to pixels, e.g. density 3 gives 18.5, truncated to 18; moving farther
        // than this from the down point counts as a drag.
        touchSlop = (int) (resources.getDisplayMetrics().density * 6 + 0.5f);

        frameDrawable = (BitmapDrawable) resources
                .getDrawable(R.drawable.switch_view_frame);

        sliderDrawable = (BitmapDrawable) resources.getDrawable(R.drawable.switch_view_slider);
        pressedSliderOverlay = (BitmapDrawable) resources
                .getDrawable(R.drawable.switch_view_slider_pressed);
        pressedSlider = (BitmapDrawable) resources
                .getDrawable(R.drawable.switch_view_slider_pressed);

        frameWidth = frameDrawable.getIntrinsicWidth();
        frameHeight = frameDrawable.getIntrinsicHeight();
        sliderHeight = sliderDrawable.getIntrinsicHeight();

        currentSlider = sliderDrawable;
        // The slider is never wider than the frame, so maxSliderX is zero or more.
        sliderWidth = Math.min(frameWidth, sliderDrawable.getIntrinsicWidth());

        maxSliderX = frameWidth - sliderWidth;

        // The frame is centred vertically against the slider; e.g. slider 40 and frame 30 give a
        // top of 5 and a bottom of 35.
        frameDrawable.setBounds(0, (sliderHeight - frameHeight) / 2, frameWidth,
                (sliderHeight + frameHeight) / 2);

        maskPixels = new int[frameWidth * frameHeight];

        // The mask is scaled to the frame size so its pixels match a frame-sized slice of the bar
        // index for index in applyMask.
        Bitmap.createScaledBitmap(((BitmapDrawable) resources.getDrawable(R.drawable.switch_view_mask)).getBitmap(),
                frameWidth, frameHeight, false)
                .getPixels(maskPixels, 0, frameWidth, 0, 0, frameWidth, frameHeight);

        frameBuffer = new int[frameWidth * sliderHeight];

        // The bar is frameWidth + maxSliderX wide, so a frame-wide window can slide across it by
        // up to maxSliderX pixels.
        barBitmap = Bitmap.createScaledBitmap(
                ((BitmapDrawable) resources.getDrawable(R.drawable.switch_view_bar)).getBitmap(),
                frameWidth * 2 - sliderWidth, frameHeight, true);

        animating = false;
        handler = new SliderHandler();
        velocity = VELOCITY;

        listener = null;
        // The parent constructor set the checked state before the sizes were known.
        setChecked(isChecked());
    }

    private void stepAnimation() {
        if (animating) {
            // Whole pixels are applied now and the fraction stays in animDistance; e.g. 17 ms at
            // 150 px/s gives 2.55, so the slider moves 2 and keeps 0.55.
            advanceDistance();
            moveSlider((int) animDistance);
            animDistance -= (int) animDistance;
            // Reaching either end finishes the slide and notifies the listener every time, even if
            // the checked state ends up the same as before.
            if (sliderX <= 0 || sliderX >= maxSliderX) {
                handler.removeMessages(1000);
                animating = false;
                setChecked(sliderX >= maxSliderX);
                if (listener != null) {
                    listener.onCheckedChanged(isChecked());
                }
            } else {
                // Frames are scheduled on a fixed 16 ms grid. The distance travelled still comes
                // from the real elapsed time in advanceDistance; only the fraction of a pixel left
                // over is carried to the next frame.
                nextFrameTime += 16;
                handler.sendMessageAtTime(handler.obtainMessage(1000), nextFrameTime);
            }
        }
    }

    /**
     * Keeps each pixel's RGB and ANDs its alpha bits with pixelAlpha × maskAlpha / 255. For fully
     * opaque bar pixels this yields exactly the scaled value, e.g. mask alpha 128 gives 128, and
     * mask alpha 0 gives a transparent pixel.
     */
    private void applyMask(int w, int h, int[] pixels) {
        int maskAlpha;
        int pixelAlpha;
        for (int index = w * h - 1; index >= 0; index--) {
            maskAlpha = maskPixels[index] >>> 24;
            pixelAlpha = pixels[index] >>> 24;
            pixels[index] &= 0xffffff | ((pixelAlpha * maskAlpha / 255) << 24);
        }
    }

    private void drawBar(Canvas canvas) {
        int offset;
        // Off (sliderX 0) shows the bar's right end, and on shows its left start; e.g. with
        // maxSliderX 40 and sliderX 10, columns 30 up to 30 + frameWidth are read.
        offset = maxSliderX - sliderX;
        barBitmap.getPixels(frameBuffer, 0, frameWidth, offset, 0, frameWidth, frameHeight);
        applyMask(frameWidth, frameHeight, frameBuffer);
        // The bar is drawn at the same vertical offset as frameDrawable, so bar and frame line up.
        canvas.drawBitmap(frameBuffer, 0, frameWidth, 0, (sliderHeight - frameHeight) / 2,
                frameWidth, sliderHeight, true, null);
    }

    private void advanceDistance() {
        long now = SystemClock.uptimeMillis();
        // Real uptime is used, so a late handler message moves the slider farther rather than
        // slowing the slide.
        float elapsed = (now - lastFrameTime) / 1000.f;
        animDistance += elapsed * velocity;
        lastFrameTime = now;
    }

    private void startSlide(float velocityPixelsPerSecond) {
        animating = true;
        animDistance = 0;
        velocity = velocityPixelsPerSecond;
        lastFrameTime = SystemClock.uptimeMillis();
        nextFrameTime = lastFrameTime + 16;
        // Clearing pending frames first makes a new slide replace a running one instead of adding
        // a second chain of messages.
        handler.removeMessages(1000);
        handler.sendMessageAtTime(handler.obtainMessage(1000), nextFrameTime);
    }

    private void moveSlider(int deltaX) {

        // Clamped to 0..maxSliderX; the overlay alpha then follows position, e.g. maxSliderX 40
        // and sliderX 10 give whiteAlpha 63.75 and sliderAlpha 191.25.
        sliderX += deltaX;

        if (sliderX >= 0) {
            if (sliderX > maxSliderX) {
                sliderX = maxSliderX;
            }
        } else {
            sliderX = 0;
        }

        whiteAlpha = ((float) sliderX / maxSliderX) * 255;
        sliderAlpha = 255 - whiteAlpha;

        LogUtil.log("moveSlider", "mSliderAlpa: " + String.valueOf(sliderAlpha) + " mWhiteSliderAlpa: " + String.valueOf(whiteAlpha));

        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored; the size comes only from the bitmaps read in initViews.
        setMeasuredDimension(frameWidth, sliderHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBar(canvas);
        frameDrawable.draw(canvas);

        // The layering is bar, then frame, then slider, then overlay; with the overlay's alpha at
        // whiteAlpha, it is invisible when off and fully shown when on.
        sliderDrawable.setBounds(sliderX, 0, sliderWidth + sliderX, sliderHeight);
        pressedSliderOverlay.setAlpha((int) whiteAlpha);
        pressedSliderOverlay.setBounds(sliderX, 0, sliderWidth + sliderX, sliderHeight);
        sliderDrawable.draw(canvas);
        pressedSliderOverlay.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!isEnabled()) {
            return false;
        }

        int action = event.getAction();

        int x;
        int y;

        x = (int) event.getX();
        y = (int) event.getY();

        // Only a touch inside the slider's current bounds can drag it.
        Rect sliderHitRect = new Rect(sliderX, 0, sliderX + sliderWidth, sliderHeight);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (sliderHitRect.contains(x, y)) {
                    touchedSlider = true;
                    invalidate();
                } else {
                    touchedSlider = false;
                }

                lastTouchX = x;
                downX = x;
                dragged = false;
                break;

            case MotionEvent.ACTION_CANCEL:
                // Cancel slides back to the current checked state, undoing any partial drag.
                if (isChecked()) {
                    animateToOn();
                } else {
                    animateToOff();
                }

                touchedSlider = false;
                dragged = false;
                break;

            case MotionEvent.ACTION_UP:
                // A tap on the slider or anywhere else toggles. A drag settles to the nearer side,
                // with the exact middle counting as off: with maxSliderX 40, a release at 20 goes
                // off and one at 21 goes on.
                if (touchedSlider) {
                    if (!dragged) {
                        animateToggle();
                    } else {
                        if (sliderX >= 0 && sliderX <= maxSliderX / 2) {
                            animateToOff();
                        } else {
                            animateToOn();
                        }
                    }
                } else {
                    animateToggle();
                }

                touchedSlider = false;
                dragged = false;
                break;

            case MotionEvent.ACTION_MOVE:
                if (touchedSlider) {
                    // The slider follows the finger even before touchSlop is crossed; crossing it
                    // only marks a drag and stops the parent from intercepting later events.
                    final int dX = x - lastTouchX;
                    moveSlider(dX);
                    lastTouchX = x;

                    if (Math.abs(x - downX) >= touchSlop) {
                        dragged = true;
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
        }

        // The event is consumed without calling super, so the CheckBox's own click toggle never
        // runs and only the slides change the state.
        return true;
    }

    @Override
    public void setChecked(boolean checked) {

        super.setChecked(checked);

        if (checked) {
            // Snaps instantly with no animation and no listener call; the listener hears only
            // about finished slides.
            sliderX = frameWidth - sliderWidth;
        } else {
            sliderX = 0;
        }

        // Same mapping as in moveSlider: 0 when off, 255 when on.
        whiteAlpha = (float) sliderX / (frameWidth - sliderWidth) * 255;
        sliderAlpha = 255 - whiteAlpha;

        invalidate();
    }

    /**
     * Created with the constructing thread's looper, so animation frames run on the thread that
     * built the view.
     */
    private class SliderHandler extends Handler {
        public void handleMessage(Message m) {
            if (m.what == 1000) {
                stepAnimation();
            }
        }
    }

    /**
     * Reported only when a slide ends, via stepAnimation, with the new checked state.
     */
    public void setOnCheckedChangedListener(OnCheckedChangedListener listener) {
        this.listener = listener;
    }

    public interface OnCheckedChangedListener {
        void onCheckedChanged(boolean isChecked);
    }
}
