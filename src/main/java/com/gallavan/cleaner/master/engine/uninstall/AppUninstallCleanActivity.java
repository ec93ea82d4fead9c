/*
 * Hosts the post-uninstall clean dialog, which launch starts with the removed package's name;
 * onCreate closes at once when that name is missing. Otherwise it gets the shared view model,
 * builds the three panels that observe it and prepares an ad slot. When the clean state turns
 * idle, after a tap on clean, it requests an ad, and a loaded ad is forwarded over EventBus to the
 * view model. The finish panel later calls hasAd and showAd to pick its result layout and fill its
 * banner.
 */
package com.gallavan.cleaner.master.engine.uninstall;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.activity.XuebaoGlobalApp;
import com.gallavan.cleaner.master.engine.ad.AdTester;
import com.gallavan.cleaner.master.engine.ad.newAd.AdRequestContract;
import com.gallavan.cleaner.master.engine.statistics.StatisticsReporter;
import com.gallavan.cleaner.master.widget.newAd.NewAdBaseView;
import com.gallavan.cleaner.master.widget.newAd.AdRequestCode;

import org.greenrobot.eventbus.EventBus;

/**
 * 卸载清理对话框
 */
public class AppUninstallCleanActivity extends FragmentActivity {

    private AppUninstallCleanViewModel viewModel;

    private AppHeaderPanel headerPanel;
    private CleanAnimPanel animPanel;
    private CleanFinishPanel finishPanel;

    private AdRequestContract adRequest;

    /**
     * Uses the application context, which is not an activity, so FLAG_ACTIVITY_NEW_TASK is needed
     * for startActivity; the package receiver calls this from a broadcast.
     */
    public static void launch(String pkgName) {
        Context context = XuebaoGlobalApp.getAppContext();
        Intent intent = new Intent(context, AppUninstallCleanActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("key_uninstall_app_package", pkgName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_uninstall_clean_dialog);

        // Without a package there is nothing to clean, so the activity finishes before
        // initComponents, and viewModel and adRequest stay null.
        String uninstallPkg = getIntent().getStringExtra("key_uninstall_app_package");
        if (!TextUtils.isEmpty(uninstallPkg)) {
            initComponents();
            observeState();
        } else {
            finish();
        }
    }

    private void initComponents() {
        // ViewModelProviders scopes the view model to this activity, so every panel given it
        // shares one instance.
        viewModel = ViewModelProviders.of(this).get(AppUninstallCleanViewModel.class);

        // Each panel registers its observers in its constructor, so the panels must exist before
        // any state is posted.
        // The finish panel observes before the anim panel, so it holds the cleaned size when the
        // anim panel's observer ends the clean.
        headerPanel = new AppHeaderPanel(this, viewModel);
        finishPanel = new CleanFinishPanel(this, viewModel);
        animPanel = new CleanAnimPanel(this, viewModel);

        // The listener is set here, before any requestAd call, which only the idle-state observer
        // below makes.
        adRequest = AdRequestContract.create(this, AdRequestCode.APP_UNINSTALL);
        adRequest.setListener(new AdRequestContract.AdRequestListener() {
            @Override
            public void onAdLoaded() {
                // Ends the view model's ad wait with the module this slot loaded.
                AdTester.AdModuleHolder holder = new AdTester.AdModuleHolder();
                holder.moduleInfo = adRequest.getAdInfo();
                EventBus.getDefault().post(holder);
            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdClicked() {

            }
        });

        StatisticsReporter.reportEvent("f000_uninstall_guide");
    }

    private void observeState() {
        // Only the idle state matters here; startClean posts it for each accepted tap, so each
        // accepted tap issues a new ad request.
        viewModel.getCleanState().observe(this, new Observer<CleanState>() {
            @Override
            public void onChanged(@Nullable CleanState cleanState) {
                assert cleanState != null;
                switch (cleanState.getType()) {
                    case CleanState.CLEAN_TYPE_IDLE:
                        // 请求广告
                        adRequest.requestAd();
                        break;
                }
            }
        });
    }

    /**
     * Reachable only after initComponents, since the finish panel that calls it exists only then;
     * its answer picks the ad or plain result layout.
     */
    public boolean hasAd() {
        return adRequest.hasAd();
    }

    /**
     * Fills the banner view that the finish panel found in its inflated layout.
     */
    public void showAd(NewAdBaseView adBannerLayout) {
        adRequest.showInView(adBannerLayout);
    }
}
