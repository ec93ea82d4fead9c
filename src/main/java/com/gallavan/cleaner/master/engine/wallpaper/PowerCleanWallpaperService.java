package com.gallavan.cleaner.master.engine.wallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.gallavan.cleaner.master.activity.wallpaper.FloatingWindowEvent;
import com.gallavan.cleaner.master.activity.wallpaper.WallpaperHelper;
import com.gallavan.cleaner.master.engine.boost.BoostEngine;
import com.gallavan.cleaner.master.engine.wallpaper.decode.FrameLoader;
import com.gallavan.cleaner.master.util.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 实时清理加速 live wallpaper: draws the home background and, while the floating window is on
 * (WallpaperHelper), a clean button; a tap plays the cleaning frames and boosts memory.
 */
public class PowerCleanWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new CleanEngine();
    }

    public class CleanEngine extends Engine implements FrameLoader.FrameCallback {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF buttonRect = new RectF();
        private FrameLoader frameLoader;
        private boolean buttonShown;
        private Bitmap frame;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            setTouchEventsEnabled(true);
            buttonShown = WallpaperHelper.isFloatingWindowShown();
            frameLoader = new FrameLoader();
            frameLoader.setFramePath("wallpaper_clean/");
            frameLoader.setFrameDelay(40);
            frameLoader.setFrameCount(10);
            frameLoader.setListener(this);
            EventBus.getDefault().register(this);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            EventBus.getDefault().unregister(this);
            frameLoader.release();
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            float size = width / 5f;
            buttonRect.set(width - size * 1.5f, height / 2f - size / 2, width - size / 2, height / 2f + size / 2);
            draw();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                draw();
            }
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP && buttonShown
                    && buttonRect.contains(event.getX(), event.getY())) {
                startClean();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onFloatingWindowEvent(FloatingWindowEvent event) {
            buttonShown = event.show;
            draw();
        }

        private void startClean() {
            if (frameLoader.isPlaying()) {
                return;
            }
            LogUtil.log("PowerWallpaper", "壁纸清理加速");
            frameLoader.start();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    BoostEngine.boost(getApplicationContext());
                }
            }).start();
        }

        @Override
        public void onFrame(Bitmap bitmap) {
            frame = bitmap;
            draw();
        }

        @Override
        public void onFinished() {
            frame = null;
            draw();
        }

        private synchronized void draw() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = holder.lockCanvas();
            if (canvas == null) {
                return;
            }
            canvas.drawColor(Color.rgb(0x1E, 0x2A, 0x4A));
            if (buttonShown) {
                if (frame != null) {
                    canvas.drawBitmap(frame, null, buttonRect, paint);
                } else {
                    paint.setColor(Color.rgb(0x2E, 0xC7, 0x7A));
                    canvas.drawOval(buttonRect, paint);
                }
            }
            holder.unlockCanvasAndPost(canvas);
        }
    }
}
