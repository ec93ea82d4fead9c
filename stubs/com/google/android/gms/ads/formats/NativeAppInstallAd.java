// Stand-in for the Google Mobile Ads class com.google.android.gms.ads.formats.NativeAppInstallAd.
package com.google.android.gms.ads.formats;

public class NativeAppInstallAd {

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
