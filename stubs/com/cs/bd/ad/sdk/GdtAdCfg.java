// Stand-in for the maker's ad SDK class com.cs.bd.ad.sdk.GdtAdCfg: GDT settings of a request.
package com.cs.bd.ad.sdk;

import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

public class GdtAdCfg {
    private SplashCfg splashCfg;

    public SplashCfg getSplashCfg() {
        return splashCfg;
    }

    public static class SplashCfg {
        private ViewGroup container;
        private View skipView;
        private int fetchDelay;
        private Map tags;

        public ViewGroup getContainer() {
            return container;
        }

        public View getSkipView() {
            return skipView;
        }

        public int getFetchDelay() {
            return fetchDelay;
        }

        public Map getTags() {
            return tags;
        }
    }
}
