/*
 * Defines the two sides of the optimize screen's presenter pair. OptimizeActivity implements
 * OptimizeView and creates an OptimizePresenterImpl as its OptimizePresenter. The activity calls
 * start and then startScan, stopScan from back or the stop button, startClean from the optimize
 * button, and release on destroy. The presenter reports scan progress, results, charge time and
 * ads back through the view methods.
 */
package com.gallavan.cleaner.master.activity.optimize;

import com.gallavan.cleaner.master.activity.ActivityMarker;
import com.gallavan.cleaner.master.activity.ResultCallback;
import com.gallavan.cleaner.master.entity.model.optimize.JunkInfo;
import com.cs.bd.ad.bean.AdModuleInfoBean;

import java.util.List;

public class OptimizeContract {
    public interface OptimizePresenter extends ActivityMarker {
        void start();

        void startScan();

        void stopScan();

        void startClean();

        void release();

        void onInfoCheck(JunkInfo info);

        void onInfoClick(JunkInfo info);

        /**
         * The activity treats any value above 0 as something selected to clean.
         */
        int getSelectedSize();

        void removeItem(int position);

        void resume();
    }

    public interface OptimizeView extends ResultCallback {
        void showJunkList(List<JunkInfo> junkList);

        void showCurrentFile(String filename);

        void onScanStart();

        /**
         * scanTime is the total time in milliseconds that the activity waits, counted from
         * onScanStart, before showing the result.
         */
        void onScanFinished(int extendTime, int scanTime);

        void onItemRemoved(int position);

        void onItemsUpdated(int position);

        void refreshList();

        void onScanComplete(List<JunkInfo> junkList);

        void showChargeTime(int time);

        void showExtraMinutes(int minutes);

        void refreshAd();

        void showAd(AdModuleInfoBean adInfo);
    }
}
