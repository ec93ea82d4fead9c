/*
 * A FrameLayout that shows one ad from an AdModuleInfoBean. A caller sets the module with
 * setAdModule, then calls loadAd. loadAd checks the host activity and the module's SDK data,
 * builds a presenter from the module's data source and hands it the first ad object. The presenter
 * lives until the view is detached from the window, when destroy is called on it.
 */
package com.gallavan.cleaner.master.widget.newAd;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.gallavan.cleaner.master.util.LogUtil;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdInfoBean;
import com.cs.bd.ad.sdk.bean.SdkAdSourceAdWrapper;

import java.util.List;

public class NewAdBaseView extends FrameLayout {

    private AdModuleInfoBean moduleInfo;
    private int position;
    private boolean adLoaded;
    private BaseAdPresenter activityPresenter;

    public NewAdBaseView(Context context) {
        this(context, null);
    }

    public NewAdBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewAdBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdModule(AdModuleInfoBean moduleInfo, int position) {
        this.position = position;
        this.moduleInfo = moduleInfo;
    }

    /**
     * adLoaded turns true only after a presenter was created and bindAd returned; any early return
     * leaves it as it was.
     */
    public void loadAd() {
        // Only a missing module returns early, so a view with a module can load again.
        if (moduleInfo == null) {
            return;
        }
        if (isActivityDestroyed()) {
            LogUtil.d("GoBattery", "宿主Activity被销毁，不再展示广告");
            return;
        }
        SdkAdSourceAdInfoBean sdkAdSourceAdInfoBean = moduleInfo.getSdkAdSourceAdInfoBean();
        if (sdkAdSourceAdInfoBean == null) {
            return;
        }
        List<SdkAdSourceAdWrapper> adViewList = sdkAdSourceAdInfoBean.getAdViewList();
        if (adViewList == null || adViewList.isEmpty()) {
            return;
        }
        // Only the first ad object in the list is shown.
        Object adObject = adViewList.get(0).getAdObject();
        activityPresenter = createPresenter(moduleInfo.getModuleDataItemBean());
        if (activityPresenter == null) return;
        activityPresenter.bindAd(moduleInfo, adObject, position);
        adLoaded = true;
    }

    public BaseAdPresenter createPresenter(BaseModuleDataItemBean dataItemBean) {
        if (dataItemBean == null) {
            return null;
        }
        // Only data source 64 has a presenter. Any other source makes loadAd stop without showing
        // anything.
        if (dataItemBean.getAdvDataSource() == 64) {
            return new AdDisplayer(getActivity(), this);
        }
        return null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (activityPresenter != null) {
            activityPresenter.destroy();
        }
    }

    public boolean hasAdModule() {
        return moduleInfo != null;
    }

    /**
     * Requires a FragmentActivity in the context chain. Otherwise the cast in getActivity throws,
     * or a null result makes this call throw.
     */
    private boolean isActivityDestroyed() {
        return getActivity().isFinishing() || getActivity().getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED;
    }

    private FragmentActivity getActivity() {
        return (FragmentActivity) getActivityFromView();
    }

    public Activity getActivityFromView() {
        Context context = getContext();
        // Unwraps ContextWrapper layers, such as a themed context, until an Activity appears; a
        // chain without one ends in null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public boolean isAdLoaded() {
        return adLoaded;
    }
}
