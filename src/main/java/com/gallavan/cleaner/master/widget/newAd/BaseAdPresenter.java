/*
 * Base for presenters that render one loaded ad into a container inside an activity. NewAdBaseView
 * creates a subclass, passes itself as the container, calls bindAd, and calls destroy when it is
 * detached.
 */
package com.gallavan.cleaner.master.widget.newAd;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.gallavan.cleaner.master.engine.uninstall.UninstallAdStyle;
import com.gallavan.cleaner.master.widget.newAd.holder.AdStyler;
import com.gallavan.cleaner.master.widget.newAd.styling.AdStyleApplier;
import com.cs.bd.ad.bean.AdModuleInfoBean;

public abstract class BaseAdPresenter {

    String TAG = "GoBattery";
    private Activity activity;
    private ViewGroup container;

    public BaseAdPresenter(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Empties the container and sets it to GONE so it takes no layout space.
     */
    protected void clearContainer() {
        getContainer().removeAllViews();
        getContainer().setVisibility(View.GONE);
    }

    /**
     * The checks run in order, so WECHAT_CLEAN gets UninstallAdStyle. Codes in neither group
     * return null, which callers must handle.
     */
    public AdStyler createAdStyler(int adCode) {
        if (adCode == AdRequestCode.APP_UNINSTALL || adCode == AdRequestCode.WECHAT_CLEAN) {
            return new UninstallAdStyle();
        }
        if (AdLogHelper.isFullScreenCode(adCode)) {
            return new AdStyleApplier();
        }
        return null;
    }

    public abstract void bindAd(AdModuleInfoBean moduleInfoBean, Object adObject, int position);

    public abstract void destroy();
}
