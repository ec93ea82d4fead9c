// Stand-in for the Toutiao (Pangle) ad SDK class com.bytedance.sdk.openadsdk.TTSplashAd: a plain splash view; once attached it reports
// the show, and after five seconds the time-over.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

public class TTSplashAd {
    private final Context context;
    private final String slot;
    private AdInteractionListener listener;
    private TextView view;

    public TTSplashAd(Context context, String slot) {
        this.context = context;
        this.slot = slot;
    }

    public View getSplashView() {
        if (view == null) {
            view = new TextView(context);
            view.setText("Stand-in splash ad, slot " + slot);
            view.setBackgroundColor(Color.LTGRAY);
            view.setOnClickListener(v -> {
                if (listener != null) listener.onAdClicked(v, 2);
            });
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.post(() -> {
                        if (listener != null) listener.onAdShow(v, 2);
                    });
                    v.postDelayed(() -> {
                        if (listener != null) listener.onAdTimeOver();
                    }, 5000);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        /**
         * Never called in this stub, while Pangle calls it when the user taps the splash skip
         * button.
         */
        void onAdSkip();

        void onAdTimeOver();
    }
}
