// Stand-in for the Toutiao (Pangle) ad SDK class com.bytedance.sdk.openadsdk.TTNativeAd: a plain native ad whose title names its slot,
// with a placeholder image; registering its views reports the show and wires their clicks.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;

public class TTNativeAd {
    private final Context context;
    private final String slot;
    private TTImage image;

    public TTNativeAd(Context context, String slot) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.slot = slot;
    }

    public int getImageMode() {
        return TTAdConstant.IMAGE_MODE_LARGE_IMG;
    }

    public String getTitle() {
        return "Stand-in ad, slot " + slot;
    }

    public String getDescription() {
        return "Placeholder ad from the ad SDK stand-in";
    }

    public String getButtonText() {
        return "Open";
    }

    public String getSource() {
        return "stand-in";
    }

    public Bitmap getAdLogo() {
        Bitmap logo = Bitmap.createBitmap(24, 12, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.GRAY);
        return logo;
    }

    public TTImage getIcon() {
        return null;
    }

    /** One solid placeholder picture, written once to the cache dir. */
    public List<TTImage> getImageList() {
        if (image == null) {
            File file = new File(context.getCacheDir(), "stand_in_ad.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap bitmap = Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.LTGRAY);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                file = null;
            }
            image = new TTImage(file == null ? "" : file.getAbsolutePath());
        }
        return Collections.singletonList(image);
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_BROWSER;
    }

    public View getAdView() {
        ImageView view = new ImageView(context);
        view.setBackgroundColor(Color.LTGRAY);
        return view;
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           final AdInteractionListener listener) {
        for (View view : clickViews) {
            if (view != null) {
                view.setOnClickListener(v -> listener.onAdClicked(v, this));
            }
        }
        for (View view : creativeViews) {
            if (view != null) {
                view.setOnClickListener(v -> listener.onAdCreativeClick(v, this));
            }
        }
        listener.onAdShow(this);
    }

    public void setActivityForDownloadApp(Activity activity) {
    }

    /**
     * Ignored: no download callbacks ever fire, and every ad here is browser type.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
