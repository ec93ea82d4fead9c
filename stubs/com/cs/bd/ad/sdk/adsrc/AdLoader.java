// Stand-in for the maker's ad SDK interface com.cs.bd.ad.sdk.adsrc.AdLoader.
package com.cs.bd.ad.sdk.adsrc;

public interface AdLoader {
    void load(AdSrcCfg cfg, IAdLoadListener listener);
}
