// Stand-in for the maker's ad SDK class com.cs.bd.ad.abtest.ABTestManager: AdMob ad unit ids and frequency.
// No ad unit ids are configured here, so the project's AdMob loader reports a failure.
package com.cs.bd.ad.abtest;

import android.content.Context;

public class ABTestManager {
    private static final ABTestManager INSTANCE = new ABTestManager();

    public static ABTestManager getInstance(Context context) {
        return INSTANCE;
    }

    public String getReqId(int slot) {
        return "";
    }

    public double getFrequency() {
        return 1.0;
    }
}
