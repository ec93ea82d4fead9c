/*
 * Runs the CPU cool-down screen as the view side of the contract. initViews binds the layout,
 * requests a full-screen result ad and a banner ad, creates the animator and starts the scan
 * animation. onViewCreated then starts the presenter, which pushes the temperature and later the
 * running-app list. When the animation finishes, the animator calls showResultView, which hands
 * the result ad to the result view and records that the result is shown. The banner appears once
 * the full-screen ad closes, or when it loads while the result is already visible.
 */
package com.gallavan.cleaner.master.activity.cpucooldown;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.arch.lifecycle.Lifecycle;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.activity.BaseFragment;
import com.gallavan.cleaner.master.engine.ad.newAd.AdRequestContract;
import com.gallavan.cleaner.master.engine.boost.InstalledAppsHelper;
import com.gallavan.cleaner.master.engine.statistics.StatisticsReporter;
import com.gallavan.cleaner.master.engine.statistics.StatisticsUploader;
import com.gallavan.cleaner.master.entity.model.CommonStatisticsBean;
import com.gallavan.cleaner.master.entity.model.RunningAppInfo;
import com.gallavan.cleaner.master.util.LogUtil;
import com.gallavan.cleaner.master.util.TemperatureUtil;
import com.gallavan.cleaner.master.widget.CpuCoolDownResultView;
import com.gallavan.cleaner.master.widget.newAd.AdRequestCode;

import java.util.List;

public class CpuCoolDownFragment extends BaseFragment implements CpuCoolDownContract.View {
    /**
     * Set only in showResultView; the activity reads it on back to decide whether to report the
     * result-back event.
     */
    private boolean resultShown;

    /**
     * The flag is stored in the arguments, which the framework keeps when it recreates the
     * fragment, and onCreate reads it back.
     */
    public static CpuCoolDownFragment newInstance(boolean fromNotify) {
        CpuCoolDownFragment fragment = new CpuCoolDownFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("key_enter_from_notify", fromNotify);
        fragment.setArguments(bundle);
        return fragment;
    }

    private View mainContainer;
    private LinearLayout scanLayout;
    private LinearLayout cleanLayout;
    private ImageView markView;
    private TextView tempSymbol;
    private TextView scanTempText;
    private RecyclerView appList;
    private AppListAdapter appAdapter;
    private CpuCoolDownResultView resultView;
    private AdRequestContract bannerAd;
    private AdRequestContract resultAd;
    private LinearLayout generalCleanLayout;
    private TextView generalCleanText;
    private ViewGroup coolDownContainer;
    private ViewGroup airFanContainer;
    private CpuCoolDownAnimator animator;
    private boolean fromNotify;
    private CpuCoolDownContract.Presenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getBoolean gives false when the key is absent.
        if (getArguments() != null) {
            fromNotify = getArguments().getBoolean("key_enter_from_notify");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cpu_cool_down, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // presenter is null unless the activity has already called onResult. start sends the
        // temperature to showTemperature, which needs the animator built in initViews.
        presenter.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the EventBus registration made in the presenter's start.
        presenter.stop();
    }

    private void initViews(View root) {
        mainContainer = root.findViewById(R.id.ll_cpu_cooler_main_container);
        scanLayout = (LinearLayout) root.findViewById(R.id.ll_cpu_cooler_scan);
        tempSymbol = (TextView) root.findViewById(R.id.tv_temp_sym);
        resultView = (CpuCoolDownResultView) root.findViewById(R.id.cool_down_result_view);
        cleanLayout = (LinearLayout) root.findViewById(R.id.ll_clean_layout);
        scanTempText = (TextView) root.findViewById(R.id.tv_scan_cpu_temp);
        appList = (RecyclerView) root.findViewById(R.id.rv_running_app_container);
        // context comes from BaseFragment.
        appList.setLayoutManager(new LinearLayoutManager(context));
        markView = (ImageView) root.findViewById(R.id.iv_mark);
        generalCleanLayout = (LinearLayout) root.findViewById(R.id.ll_general_clean_layout);
        generalCleanText = (TextView) root.findViewById(R.id.tv_general_clean);
        coolDownContainer = (ViewGroup) root.findViewById(R.id.rl_cpu_cool_down);
        airFanContainer = (ViewGroup) root.findViewById(R.id.fl_air_fan);

        generalCleanText.setOnClickListener(cleanClickListener);

        // Both ads are requested at setup, before the scan animation starts, so either may already
        // be loaded when the result appears.
        resultAd = AdRequestContract.create(this, AdRequestCode.CPU_COOL_DOWN_FULL);
        bannerAd = AdRequestContract.create(this, AdRequestCode.CPU_COOL_DOWN);
        resultAd.setListener(new AdRequestContract.AdRequestListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdClosed() {
                // Once the full-screen ad is closed, the banner is shown if it has loaded by then.
                showBannerIfLoaded();
            }

            @Override
            public void onAdClicked() {

            }
        });
        resultView.setBannerContract(bannerAd);
        bannerAd.setListener(new AdRequestContract.AdRequestListener() {
            @Override
            public void onAdLoaded() {
                // A banner that loads late is shown only when the result is already on screen and
                // no banner is showing yet; before the result appears, the animator checks hasAd
                // instead.
                if (resultView.isResultShowing() && !resultView.isBannerShowing()) {
                    showBannerIfLoaded();
                }
            }

            @Override
            public void onAdClosed() {
                // Closing the banner cancels that ad request.
                bannerAd.cancelAd();
            }

            @Override
            public void onAdClicked() {

            }
        });

        resultAd.requestAd();
        bannerAd.requestAd();

        // The animator must exist before startScan runs, because startScan's end callback calls
        // playEntryAnimation.
        animator = new CpuCoolDownAnimator(root, this);

        // scanLayout is hidden from the start, and showResultView hides it again.
        scanLayout.setVisibility(View.GONE);
        startScan();
    }

    @Override
    public void onResult(CpuCoolDownContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showRunningApps(List<RunningAppInfo> runningApps) {
        // The app's own package name is used to detect when this app is the only one running.
        String pkg = getContext().getPackageName();

        // Only this app is running: list the installed apps instead
        if (runningApps != null && runningApps.size() == 1 && runningApps.get(0).getPkgName().equals(pkg)) {
            // The list passed in is changed in place: it is cleared and refilled with every
            // installed app, each with its package name and label. A list holding only this app's
            // entry becomes one entry per app from InstalledAppsHelper. A null list skips this and
            // goes straight to the adapter.
            runningApps.clear();

            for (ApplicationInfo app : InstalledAppsHelper.getInstalledApps()) {
                RunningAppInfo appInfo = new RunningAppInfo();
                appInfo.setPkgName(app.packageName);
                appInfo.setName(app.loadLabel(getContext().getPackageManager()).toString());
                runningApps.add(appInfo);
            }
        }

        // A new adapter is created on each call, so a later list replaces the earlier one instead
        // of being merged with it.
        appAdapter = new AppListAdapter();
        appAdapter.setData(runningApps);
        appList.setAdapter(appAdapter);
    }

    @Override
    public void showTemperature(int temperature, boolean celsius) {
        // Celsius values are shown as given; Fahrenheit uses the converted value cast to int,
        // which drops any fraction. The scan text gets the number with its symbol, tempSymbol gets
        // only the symbol, and the animator gets only the number.
        String value = String.valueOf(celsius ? temperature : (int) TemperatureUtil.celsiusToFahrenheit(temperature));
        String symbol = celsius ? "°C" : "°F";
        scanTempText.setText(value + symbol);
        tempSymbol.setText(symbol);
        animator.showTemperature(value);
    }

    public void showResultView() {
        // The animator can call this after a 500ms delay; if the fragment is detached or the
        // activity is already destroyed, no views are touched and nothing is reported.
        if (getActivity() == null || getActivity().getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }

        // Set before the views change so the activity's back handler counts the result as shown.
        // The event reported afterwards carries "2" for an entry from a notification and "1" for
        // any other entry.
        resultShown = true;

        LogUtil.debug("sh_cpu", "showResultView");
        scanLayout.setVisibility(View.GONE);
        // The full-screen ad contract is passed to the result view along with the request to show
        // the result.
        resultView.showResult(resultAd);

        //统计结果页展示
        StatisticsReporter.reportEvent("f000_tool_cpu_result", fromNotify ? "2" : "1");
    }

    public void startScan() {
        // A zero-length fade makes the clean layout invisible at once, and its end callback starts
        // the entry animation. Calling startScan again from the general clean button replays the
        // whole sequence.
        cleanLayout.animate().alpha(0).setDuration(0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animator.playEntryAnimation();
            }
        }).start();
    }

    public void showBannerIfLoaded() {
        // With no loaded banner nothing changes here; the onAdLoaded or onAdClosed listener may
        // show it later.
        if (bannerAd.hasAd()) {
            resultView.showBanner();
        }
    }

    private View.OnClickListener cleanClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The click is recorded before the rescan starts.
            StatisticsUploader.getInstance().uploadPowerStatistics(new CommonStatisticsBean("c000_cpu_cooldown"));
            startScan();
        }
    };

    public boolean isBannerAdLoaded() {
        // The animator reads this at the end of the cooling animation to choose between the banner
        // and no-banner layouts.
        return bannerAd.hasAd();
    }

    public boolean isResultShown() {
        return resultShown;
    }
}
