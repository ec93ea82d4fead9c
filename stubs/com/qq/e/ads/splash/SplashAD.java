// Stand-in for the GDT ad SDK class com.qq.e.ads.splash.SplashAD: creating it reports the splash presented.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

public class SplashAD {

    public SplashAD(Activity activity, ViewGroup container, View skipView, String appId, String posId,
                    SplashADListener listener, int fetchDelay, Map tags) {
        // Presents at once, with no fetch, ticks or dismissal.
        listener.onADPresent();
    }
}
