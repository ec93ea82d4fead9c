// Stand-in for the Google Mobile Ads class com.google.android.gms.ads.AdRequest.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
