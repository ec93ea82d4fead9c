// Stand-in for the GDT ad SDK class com.qq.e.ads.splash.SplashADListener.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onNoAD(AdError error);

    void onADExposure();

    void onADClicked();

    void onADPresent();

    void onADDismissed();

    void onADTick(long millisUntilFinished);
}
