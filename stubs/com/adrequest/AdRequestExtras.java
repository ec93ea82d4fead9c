// Stand-in for com.adrequest.AdRequestExtras, a helper adding mediation extras to AdMob requests: adds none.
package com.adrequest;

import com.google.android.gms.ads.AdRequest;

public class AdRequestExtras {

    public static void addInterstitialExtras(AdRequest.Builder builder) {
    }

    public static void addRewardedVideoExtras(AdRequest.Builder builder) {
    }
}
