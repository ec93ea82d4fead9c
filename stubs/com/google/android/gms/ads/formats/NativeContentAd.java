// Stand-in for the Google Mobile Ads class com.google.android.gms.ads.formats.NativeContentAd.
package com.google.android.gms.ads.formats;

public class NativeContentAd {

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
