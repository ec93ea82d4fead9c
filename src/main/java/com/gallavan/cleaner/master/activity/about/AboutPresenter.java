package com.gallavan.cleaner.master.activity.about;

import com.gallavan.cleaner.master.activity.XuebaoGlobalApp;
import com.gallavan.cleaner.master.util.PackageUtils;

/**
 * Gets the version name from the application context, so no activity reference is needed for
 * lookup.
 */
public class AboutPresenter implements AboutContract.Presenter {

    private AboutContract.View2 mView2;

    public AboutPresenter(AboutContract.View2 view2) {
        mView2 = view2;
    }

    @Override
    public void loadVersion() {

        // Adds a "V" prefix to the raw version name, for example "1.2.0" becomes "V1.2.0".
        String appVersion = "V" + PackageUtils.getVersionName(XuebaoGlobalApp.getAppContext());

        mView2.showVersion(appVersion);
    }

    /**
     * Does nothing, so an icon tap only logs the event and shows the progress dialog.
     */
    @Override
    public void checkUpdate() {

    }

    @Override
    public void showDebugInfo() {

    }
}
