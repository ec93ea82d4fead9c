// Stand-in for the maker's ad SDK class com.cs.bd.ad.sdk.AdmobAdConfig: AdMob settings of a request.
package com.cs.bd.ad.sdk;

import com.cs.bd.ad.params.AdSdkParamsBuilder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;

public class AdmobAdConfig {
    public AdSize mBannerSize;
    public String mContentUrl;
    private NativeAdOptions nativeAdOptions;

    public NativeAdOptions getNativeAdOptions() {
        return nativeAdOptions;
    }

    public static AdRequest.Builder getAdRequestBuilder(AdSdkParamsBuilder params, AdmobAdConfig config) {
        return new AdRequest.Builder();
    }

    public static PublisherAdRequest.Builder getPublisherAdRequestBuilder(AdSdkParamsBuilder params, AdmobAdConfig config) {
        return new PublisherAdRequest.Builder();
    }
}
