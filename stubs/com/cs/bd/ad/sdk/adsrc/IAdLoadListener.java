// Stand-in for the maker's ad SDK interface com.cs.bd.ad.sdk.adsrc.IAdLoadListener.
package com.cs.bd.ad.sdk.adsrc;

import java.util.List;

public interface IAdLoadListener {
    void onFail(int code, String msg);

    void onSuccess(List list);
}
