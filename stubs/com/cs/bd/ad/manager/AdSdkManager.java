// Stand-in for the maker's ad SDK class com.cs.bd.ad.manager.AdSdkManager: its load listener interfaces.
package com.cs.bd.ad.manager;

import com.cs.bd.ad.bean.AdModuleInfoBean;

public class AdSdkManager {

    public interface ILoadAdvertDataListener {
        void onAdInfoFinish(boolean success, AdModuleInfoBean bean);

        void onAdFail(int errorCode);

        void onAdShowed(Object adObject);

        void onAdClicked(Object adObject);

        void onAdImageFinish(AdModuleInfoBean bean);

        void onAdClosed(Object adObject);
    }

    public interface IVLoadAdvertDataListener extends ILoadAdvertDataListener {
        void onVideoPlayFinish(Object adObject);
    }
}
