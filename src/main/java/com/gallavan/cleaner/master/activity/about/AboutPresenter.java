/*
 * Presenter for the about screen that turns the installed package's version name into a display
 * label and pushes it to the view it was built with.
 */
package com.gallavan.cleaner.master.activity.about;

import com.gallavan.cleaner.master.activity.XuebaoGlobalApp;
import com.gallavan.cleaner.master.util.PackageUtils;

public class AboutPresenter implements AboutContract.Presenter {

    private AboutContract.View mView;

    public AboutPresenter(AboutContract.View view) {
        mView = view;
    }

    @Override
    public void loadVersion() {

        // Prefixes the version name with "V", so a version name of 2.1.0 is shown as V2.1.0.
        String appVersion = "V" + PackageUtils.getVersionName(XuebaoGlobalApp.getAppContext());

        mView.showVersion(appVersion);
    }

    @Override
    public void checkUpdate() {

    }

    @Override
    public void showDebugInfo() {

    }
}
