// Stand-in for the Toutiao (Pangle) ad SDK class com.bytedance.sdk.openadsdk.TTFullScreenVideoAd: shows a plain full-screen dialog
// (the show is reported at once); dismissing it completes the video and closes the ad.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.widget.TextView;

public class TTFullScreenVideoAd {
    private final String slot;
    private FullScreenVideoAdInteractionListener listener;

    public TTFullScreenVideoAd(String slot) {
        this.slot = slot;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        TextView view = new TextView(activity);
        view.setText("Stand-in full-screen video ad, slot " + slot);
        view.setBackgroundColor(Color.DKGRAY);
        view.setTextColor(Color.WHITE);
        view.setOnClickListener(v -> listener.onAdVideoBarClick());
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(view);
        // Any dismissal counts as a finished video; onSkippedVideo is never called.
        dialog.setOnDismissListener(d -> {
            listener.onVideoComplete();
            listener.onAdClose();
        });
        dialog.show();
        listener.onAdShow();
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}
