package com.gallavan.cleaner.master.engine.ad.newAd;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;

import com.gallavan.cleaner.master.activity.XuebaoGlobalApp;
import com.gallavan.cleaner.master.engine.ad.AdManager;
import com.gallavan.cleaner.master.entity.msg.AdMessages;
import com.gallavan.cleaner.master.widget.newAd.NewAdBaseView;
import com.cs.bd.ad.bean.AdModuleInfoBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One screen's ad slot: requests the ad of its code through AdManager, keeps the loaded ad, tells
 * the screen through its listener and shows the ad in a NewAdBaseView. It lives until its owner is
 * destroyed. No failure is reported: AdRequestManager posts nothing when no ad comes.
 */
public class AdRequestContract implements LifecycleObserver {

    private final int requestCode;
    private AdRequestListener listener;
    private AdModuleInfoBean adInfo;
    private boolean displayed;

    private AdRequestContract(int requestCode) {
        this.requestCode = requestCode;
    }

    public static AdRequestContract create(LifecycleOwner owner, int requestCode) {
        AdRequestContract contract = new AdRequestContract(requestCode);
        AdRequestRegistry.register(requestCode, contract);
        EventBus.getDefault().register(contract);
        owner.getLifecycle().addObserver(contract);
        return contract;
    }

    public void setListener(AdRequestListener listener) {
        this.listener = listener;
    }

    public void requestAd() {
        AdManager.getInstance().requestAd(XuebaoGlobalApp.getAppContext(), requestCode);
    }

    public boolean hasAd() {
        return adInfo != null;
    }

    public boolean isDisplayed() {
        return displayed;
    }

    public void showInView(NewAdBaseView adView) {
        adView.setAdModule(adInfo, requestCode);
        adView.loadAd();
        displayed = true;
    }

    /**
     * Drops the loaded ad, so it is not shown again.
     */
    public void cancelAd() {
        adInfo = null;
    }

    public AdModuleInfoBean getAdInfo() {
        return adInfo;
    }

    public int getAdId() {
        return requestCode;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdLoadEvent(AdMessages.AdLoadEvent event) {
        if (event.getRequestCode() != requestCode) {
            return;
        }
        adInfo = event.getAdModuleInfoBean();
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdCloseEvent(AdMessages.AdCloseEvent event) {
        if (event.getRequestCode() == requestCode && listener != null) {
            listener.onAdClosed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdClickEvent(AdMessages.AdClickEvent event) {
        if (event.getRequestCode() == requestCode && listener != null) {
            listener.onAdClicked();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        AdRequestRegistry.unregister(requestCode, this);
        listener = null;
    }

    public interface AdRequestListener {
        void onAdLoaded();

        void onAdClosed();

        void onAdClicked();
    }
}
