// Stand-in for the Google Mobile Ads class com.google.android.gms.ads.doubleclick.PublisherAdRequest.
package com.google.android.gms.ads.doubleclick;

public class PublisherAdRequest {

    public static class Builder {
        public Builder setContentUrl(String url) {
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
