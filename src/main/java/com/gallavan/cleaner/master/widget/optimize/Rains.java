/*
 * Animates 3 or 4 vertical rounded lines falling across screen coordinates, redrawing about every
 * 16 ms. Each onDraw paints every drop at its current position, then advances it. A drop respawns
 * at or above the top once it falls far enough past the screen bottom. Its content size is zero,
 * so under wrap_content it measures to its padding alone.
 */
package com.gallavan.cleaner.master.widget.optimize;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 小雨
 */

public class Rains extends SpiritView {

    private List<Raindrop> raindrops = new ArrayList<>();

    private Paint paint = new Paint();


    public Rains(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRaindrops();
    }

    public Rains(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRaindrops();

    }

    public Rains(Context context) {
        super(context);
        initRaindrops();

    }

    private void initRaindrops() {

        //3-4条
        int rainNum = (int)(Math.random()*2+3);
        for(int i=0;i<rainNum;i++){
            Raindrop raindrop = new Raindrop();
            raindrops.add(raindrop);
        }

        paint.setColor(getResources().getColor(R.color.boostRainColor));
        paint.setStrokeWidth(ScreenUtil.dp(2.0F));
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        long beginDraw = System.currentTimeMillis();

        for(Raindrop raindrop:raindrops){
            raindrop.draw(canvas,paint);
            raindrop.step();
        }
        long endDraw = System.currentTimeMillis();

        // Subtracts the draw time from a 16 ms frame, never going below 0; e.g. a 5 ms draw
        // schedules the next frame in 11 ms.
        postInvalidateDelayed(Math.max(0,16-(endDraw-beginDraw)));
    }

    @Override
    public int getSpiritHeight() {
        return 0;
    }

    @Override
    public int getSpiritWidth() {
        return 0;
    }


    private class Raindrop {
        //初始化X坐标
        private int x;  //x坐标范围在0～屏幕宽
        private int y; //y坐标
        private int length; // 雨点的高
        private int speed; //下落速度
        private int acceleration;//加速度

        public Raindrop(){
            reset();
        }



        private void reset() {
            // Positions use the screen's width and height, not this view's size.
            x = (int) (Math.random() * ScreenUtil.screenWidth);
            length = (int) (Math.random() * ScreenUtil.dp(40.0F)) + ScreenUtil.dp(40.0F);
            // Starts between one length above the top and the top itself, e.g. length 60 puts y in
            // (-60, 0].
            y = (int) (-length * Math.random());
            // Base speed is 80 to 109 pixels per frame.
            speed = (int) (Math.random() * 30 + 80);
            acceleration = 0;
        }

        public void draw(Canvas canvas,Paint paint){
            canvas.drawLine(x, y, x, y+length,paint);

        }

        public void step() {
            // Acceleration grows each frame and starts again from zero when the drop respawns.
            acceleration += 2;
            // With speed 90, the drop moves 92, then 94, then 96 pixels on successive frames.
            y = y + speed+acceleration;
            // Respawns only once the line's top is more than one length below the screen's bottom.
            if (y > ScreenUtil.screenHeight + length) { //下落到屏幕之外
                reset();
            }
        }

        @Override
        public String toString() {
            return "Rain{" +
                    "mCurrX=" + x +
                    ", mCurrY=" + y +
                    ", mLength=" + length +
                    '}';
        }
    }
}
