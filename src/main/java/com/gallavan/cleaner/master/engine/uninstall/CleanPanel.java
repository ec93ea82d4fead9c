/*
 * Base for the dialog's panels, holding the host activity and shared view model; findView searches
 * the activity's whole content view, so panels must be built after setContentView.
 */
package com.gallavan.cleaner.master.engine.uninstall;

import android.support.v4.app.FragmentActivity;
import android.view.View;

public class CleanPanel {

    protected FragmentActivity activity;
    private AppUninstallCleanViewModel viewModel;

    CleanPanel(FragmentActivity activity, AppUninstallCleanViewModel viewModel) {
        this.activity = activity;
        this.viewModel = viewModel;
    }

    public <T extends View> T findView(int id) {
        return activity.findViewById(id);
    }

    public AppUninstallCleanViewModel getViewModel() {
        return viewModel;
    }
}
