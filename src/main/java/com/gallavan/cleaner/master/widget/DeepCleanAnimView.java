/*
 * A SurfaceView that follows its surface's lifecycle and lays out two circle drawables and a fan
 * drawable, centred horizontally, once the surface size is known. surfaceCreated turns drawing on,
 * and surfaceChanged records the size and recomputes every bound. surfaceDestroyed turns drawing
 * off and drops any pending drawRunnable posts. The setters only store values, except
 * setDrawState, which also posts or removes drawRunnable on the Handler made in the constructor.
 */
package com.gallavan.cleaner.master.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.util.LogUtil;

public class DeepCleanAnimView extends SurfaceView implements SurfaceHolder.Callback{
    /**
     * Kept because the drawables are loaded in surfaceChanged, not in the constructor.
     */
    private Context context;
    //view size
    private int viewWidth;
    private int viewHeight;
    //drawable
    private Drawable fanDrawable;
    private Drawable darkCircleDrawable;
    private Drawable lightCircleDrawable;
    //properties
    private float progressAngle;
    private float circleProgressDelta;
    //draw properties
    private boolean drawEnabled;
    private int circleSize;
    //callback
    private AppStateListener appStateListener;
    private Handler handler;

    private Runnable drawRunnable;

    public DeepCleanAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // A Handler made with no arguments runs its posts on the looper of the constructing
        // thread, normally the UI thread.
        handler = new Handler();
        // Without this registration none of the surface lifecycle methods below would be called.
        getHolder().addCallback(this);
    }

    /**
     * Circles span circleSize square at the top, centred on viewWidth; e.g. width 600 and
     * circleSize 400 give left 100, right 500, top 0, bottom 400. The fan is centred inside that
     * square: fan size 200 gives left 200, top 100, right 400, bottom 300.
     */
    private void initDrawables(Context context){
        //circle drawables
        circleSize = context.getResources().getDimensionPixelSize(R.dimen.deep_clean_anim_cicle_size);
        darkCircleDrawable = context.getResources().getDrawable(R.drawable.deep_clean_circle_dark);
        darkCircleDrawable.setBounds((viewWidth-circleSize)/2, 0, (viewWidth+circleSize)/2, circleSize);
        lightCircleDrawable = context.getResources().getDrawable(R.drawable.deep_clean_circle_light);
        lightCircleDrawable.setBounds((viewWidth-circleSize)/2, 0, (viewWidth+circleSize)/2, circleSize);
        //fan drawable
        fanDrawable = context.getResources().getDrawable(R.drawable.deep_clean_fan);
        int size = context.getResources().getDimensionPixelSize(R.dimen.deep_clean_anim_fan_size);
        // The fan's vertical centre comes from the light circle's height, so the circle bounds
        // must be set first.
        Rect lightCircleRect = lightCircleDrawable.getBounds();
        fanDrawable.setBounds((viewWidth-size)/2, (lightCircleRect.height()-size)/2,
                (viewWidth+size)/2, (lightCircleRect.height()+size)/2);
    }


    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        LogUtil.debug("", "surfaceCreated");
        drawEnabled = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        LogUtil.debug("", "surfaceChanged:["+width+", "+height+"]");
        viewWidth = width;
        viewHeight = height;

        // Bounds depend on viewWidth, so they are rebuilt on every size change.
        initDrawables(context);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        LogUtil.debug("", "surfaceDestroyed");
        drawEnabled = false;
        // Stops a posted draw from running after the surface is gone.
        handler.removeCallbacks(drawRunnable);
    }

    public void setProgress(float progress){
        // Maps a 0..1 fraction to degrees, e.g. 0.25 becomes 90.
        progressAngle = progress*360f;
    }

    public void setCircleProgressDelta(float delta){
        this.circleProgressDelta = delta;
    }

    public void setOnAppStateChangedListener(AppStateListener listener){
        this.appStateListener = listener;
    }

    public void setDrawState(boolean enabled){
        this.drawEnabled = enabled;
        // Enabling posts one run of drawRunnable; disabling cancels any run still queued.
        if(enabled)
            handler.post(drawRunnable);
        else
            handler.removeCallbacks(drawRunnable);
    }

    public interface AppStateListener{
    }
}
