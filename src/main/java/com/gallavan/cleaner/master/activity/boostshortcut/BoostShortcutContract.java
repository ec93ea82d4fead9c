/*
 * Declares the two halves of the boost shortcut screen: the presenter receives attach, detach and
 * animation start and end, and the view receives commands for the animation, app icons, result
 * pages and the ad.
 */
package com.gallavan.cleaner.master.activity.boostshortcut;

import com.gallavan.cleaner.master.activity.ActivityMarker;
import com.gallavan.cleaner.master.activity.ResultCallback;
import com.gallavan.cleaner.master.widget.CleanUpEffectView;
import com.cs.bd.ad.bean.AdModuleInfoBean;

import java.util.List;

/**
 * { boost桌面快捷方式 contract}
 */
public class BoostShortcutContract {

    public interface Presenter extends ActivityMarker {

        /**
         * Starts the whole flow; the implementation registers with EventBus here, so each call
         * needs a later detachView.
         */
        void attachView(View view);

        void onCleanAnimationStart();

        void onCleanAnimationEnd();

        void detachView();
    }

    public interface View extends ResultCallback {

        void startCleanAnimation(boolean isFastClean);

        void showBoostApps(List<CleanUpEffectView.BoostAppItem> boostApps);

        void showBoostResult(long memorySize);

        void showBoostResultNoAd(long memorySize);

        void showAd(AdModuleInfoBean adModule);
    }
}
