/*
 * Plays a numbered PNG sequence from the app's assets by passing each decoded Bitmap to a
 * FrameCallback, one frame per delay. Callers set the path, delay, count and listener first. start
 * then rewinds playback and decodes every uncached frame into frameCache on the calling thread. It
 * then posts frames from the play thread's Handler, which reads the cache by currentIndex. The
 * shared stopped flag halts both loops, and release also drops the listener, quits both threads
 * and clears the cache.
 */
package com.gallavan.cleaner.master.engine.wallpaper.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.SparseArray;

import com.gallavan.cleaner.master.activity.XuebaoGlobalApp;
import com.gallavan.cleaner.master.util.LogUtil;

import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

public class FrameLoader {
    /**
     * The prefix is joined straight to the file name, so "anim/" gives "anim/007.png"; it needs
     * its own trailing slash.
     */
    private String framePath;//帧图片路径（在assets中）
    /**
     * Milliseconds passed to postDelayed before every frame, the first one included.
     */
    private int frameDelay;//帧切换间隔时间
    /**
     * Frames 0 to frameCount - 1 are decoded and shown; with 0, nothing is decoded and the first
     * tick already calls onFinished.
     */
    private int frameCount;//帧的总数

    /**
     * Checked before each decode and before each frame is posted, but not inside a frame already
     * posted, so one more frame can arrive after cancel.
     */
    private AtomicBoolean stopped = new AtomicBoolean();//是否停止播放
    private AtomicBoolean playing = new AtomicBoolean();//正在播放

    private int currentIndex;//当前播放的帧索引

    private DecodeThread decodeThread;//负责解码的线程对象

    private PlayThread playThread; //负责播放的线程对象

    private FrameCallback listener;//回调监听


    /**
     * Shared by decoding and playback and keyed by frame index; entries survive cancel and a new
     * start, and only release empties it.
     */
    private SparseArray<Bitmap> frameCache;//按索引缓存的位图资源

    public void setFramePath(String framePath) {
        this.framePath = framePath;
    }

    public void setFrameDelay(int frameDelay) {
        this.frameDelay = frameDelay;
    }

    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    public void setListener(FrameCallback listener) {
        this.listener = listener;
    }

    public FrameLoader() {
        frameCache = new SparseArray<>();
    }

    public synchronized void start() {
        currentIndex = 0;
        stopped.set(false);
        if (decodeThread == null) {
            decodeThread = new DecodeThread();
            decodeThread.start();
        }
        if (playThread == null) {
            playThread = new PlayThread();
            playThread.start();
        }
        // decodeNext leaves its index at frameCount, so without this rewind a restart would decode
        // nothing; all decoding ends before play posts the first frame.
        decodeThread.resetIndex();
        decodeThread.decodeNext();
        playThread.play();
    }

    public void cancel() {
        stopped.set(true);
    }

    public boolean isPlaying() {
        return playing.get();
    }

    /**
     * After release the threads have quit and are not set to null, so a later start would reuse
     * dead threads.
     */
    public void release() {
        cancel();
        listener = null;
        if (decodeThread != null) {
            decodeThread.quit();
        }
        if (playThread != null) {
            playThread.quit();
        }
        frameCache.clear();
    }

    /**
     * Its methods are called directly from start, so decoding runs on the caller's thread; index
     * is the next frame to load.
     */
    private class DecodeThread extends HandlerThread {
        private int index;

        private DecodeThread() {
            super("Decode");
        }

        private void resetIndex() {
            index = 0;
        }

        /**
         * Recurses once per frame: with frameCount 3 it loads 0, 1 and 2, then 3 <= 2 fails and it
         * returns.
         */
        private void decodeNext() {
            if (stopped.get()) {
                return;
            }
            if (index <= frameCount - 1) {
                decodeFrame();
                index++;
                decodeNext();
            }
        }

        /**
         * Cached frames are skipped, so a restart reads no asset twice; an exception is only
         * printed, leaving that slot empty for playback to skip.
         */
        private void decodeFrame() {
            try {
                //从缓存中获取，有就返回本地缓存图
                if (frameCache.get(index) != null) {
                    return;
                }
                String path = framePath + frameFileName();
                InputStream inputStream = XuebaoGlobalApp.getAppContext().getAssets().open(path);
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                frameCache.put(index, bitmap);
                LogUtil.log("Decode","decode:"+index);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Pads the index to three digits, e.g. 7 gives "007.png", 42 gives "042.png" and 100
         * gives "100.png".
         */
        private String frameFileName() {
            if (index == 0) {
                return "000.png";
            }
            if (index < 10) {
                return "00" + index + ".png";
            }
            if (index < 100) {
                return "0" + index + ".png";
            }
            return index + ".png";
        }
    }

    private class PlayThread extends HandlerThread {
        private Handler handler;

        private PlayThread() {
            super("Decode");
        }

        @Override
        public synchronized void start() {
            super.start();
            // HandlerThread.getLooper waits until the looper exists, so the Handler is ready
            // before start returns and play can post to it.
            handler = new Handler(getLooper());
        }

        private void play() {
            playNextFrame();
        }

        /**
         * Each posted frame schedules the next, one frameDelay apart on the play thread; with no
         * listener nothing is posted and playing stays false.
         */
        private void playNextFrame() {
            if (stopped.get() || listener == null) {
                return;
            }
            playing.set(true);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // release() may have dropped the listener while this frame was pending.
                    FrameCallback listener = FrameLoader.this.listener;
                    if (listener == null) {
                        return;
                    }
                    Bitmap frameBitmap = frameCache.get(currentIndex);
                    if (frameBitmap != null && !frameBitmap.isRecycled()) {
                        listener.onFrame(frameBitmap);
                    } else {
                        LogUtil.log("Decode","Image can not draw");
                    }

                    // With frameCount 3, currentIndex goes 1, 2, 3; at 3 playing is cleared and
                    // onFinished fires instead of another post. A missing or recycled bitmap is
                    // skipped but still counts.
                    currentIndex++;
                    if (currentIndex >= frameCount) {
                        playing.set(false);
                        listener.onFinished();
                    } else {
                        playNextFrame();
                    }
                }
            }, frameDelay);
        }
    }

    /**
     * Both methods run on the play thread, not the caller's.
     */
    public interface FrameCallback {
        void onFrame(Bitmap bitmap);

        void onFinished();
    }

}
