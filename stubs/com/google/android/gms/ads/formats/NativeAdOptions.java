// Stand-in for the Google Mobile Ads class com.google.android.gms.ads.formats.NativeAdOptions.
package com.google.android.gms.ads.formats;

public class NativeAdOptions {
}
