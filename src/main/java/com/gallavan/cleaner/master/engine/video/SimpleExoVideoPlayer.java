package com.gallavan.cleaner.master.engine.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * Plays one looping video from res/raw on the platform's VideoView.
 */
public class SimpleExoVideoPlayer extends VideoView {

    public SimpleExoVideoPlayer(Context context) {
        super(context);
    }

    public SimpleExoVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoRes(int rawResId) {
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
            }
        });
        setVideoURI(Uri.parse("android.resource://" + getContext().getPackageName() + "/" + rawResId));
    }

    @Override
    public void resume() {
        start();
    }
}
