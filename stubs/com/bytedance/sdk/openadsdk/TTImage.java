// Stand-in for the Toutiao (Pangle) ad SDK class com.bytedance.sdk.openadsdk.TTImage: an image url of an ad.
package com.bytedance.sdk.openadsdk;

public class TTImage {
    private final String imageUrl;

    public TTImage(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isValid() {
        return imageUrl != null && imageUrl.length() > 0;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
