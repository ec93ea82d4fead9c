/*
 * Pairs the charging screen with its presenter: the presenter's start, resume and release follow
 * the activity lifecycle, and it pushes battery state and ads back through the View methods.
 */
package com.gallavan.cleaner.master.activity.charging;

import com.gallavan.cleaner.master.activity.ActivityMarker;
import com.gallavan.cleaner.master.activity.ResultCallback;
import com.cs.bd.ad.bean.AdModuleInfoBean;

public class ChargingContract {

    public interface Presenter extends ActivityMarker {
        void start();

        void release();

        void resume();
    }

    public interface View extends ResultCallback {
        void showBatteryLevel(int level);

        void showRemainingTime(int seconds);

        void showChargingTime();

        void showFullChargingTime();

        void showTrickleChargingTime();

        void showNoCharge();

        void showChargeComplete();

        void showAd(AdModuleInfoBean adModuleInfoBean);
    }
}
