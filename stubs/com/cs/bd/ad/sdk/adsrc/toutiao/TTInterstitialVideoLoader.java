// Stand-in for the maker's ad SDK loader com.cs.bd.ad.sdk.adsrc.toutiao.TTInterstitialVideoLoader: it has no network to ask, so it fails.
package com.cs.bd.ad.sdk.adsrc.toutiao;

import com.cs.bd.ad.sdk.adsrc.AdLoader;
import com.cs.bd.ad.sdk.adsrc.AdSrcCfg;
import com.cs.bd.ad.sdk.adsrc.IAdLoadListener;

public class TTInterstitialVideoLoader implements AdLoader {

    @Override
    public void load(AdSrcCfg cfg, IAdLoadListener listener) {
        listener.onFail(-1, "stand-in");
    }
}
