/*
 * Runs the scan animation of a low-power clean. startScan starts an endlessly repeating dot
 * animator, and its start reloads one hidden icon per running package. After the first 2000 ms
 * cycle, the icons that fit across the screen slide in one after another. When the last of them
 * lands, the dots stop, the text changes and, after 2000 ms, every icon slides out to the left.
 * The listener is told when the slide-out starts and when the scan is finished. The listener must
 * be set before startScan, because the path with no icons calls onScanFinish on it directly. The
 * title depends on the battery level and is refreshed on every attach.
 */
package com.gallavan.cleaner.master.activity.lowpowerclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.activity.XuebaoGlobalApp;
import com.gallavan.cleaner.master.util.ScreenUtil;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.util.ArrayList;
import java.util.List;

public class LowPowerScanView extends LinearLayout {

    private LinearLayout appIconContainer;

    private TextView scanText;

    private TextView titleText;

    /**
     * Belongs to the current scan. Each startScan replaces it, the icon sequence ends it and
     * detaching cancels it.
     */
    private ValueAnimator dotAnimator;

    private ScanActionListener scanListener;

    public LowPowerScanView(Context context) {
        super(context);
        init();
    }

    private void init() {
        initViews();
        initData();
    }

    private void initData() {
        // Both run from the constructor, so the title and the icons show before any scan. Each
        // animation start reloads the icons so they match the processes running at scan time.
        updateTitle();
        loadAppIcons();
    }

    /**
     * 初始化组件
     */
    private void initViews() {
        removeAllViews();
        LayoutParams rootParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LinearLayout rootView = (LinearLayout) View.inflate(getContext(), R.layout.low_power_clean_scan_view, null);
        appIconContainer = (LinearLayout) rootView.findViewById(R.id.ll_low_power_scan_app_root);
        scanText = (TextView) rootView.findViewById(R.id.tv_low_power_scan);
        titleText = (TextView) rootView.findViewById(R.id.tv_low_power_scan_title);
        addView(rootView, rootParams);
    }

    /**
     * 更新标题
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateTitle();
    }
    
    private void updateTitle() {
        if (titleText != null) {
            int level = com.common.power.battery.BatteryUtils.getBatteryLevel(XuebaoGlobalApp.getAppContext());
            // A level of 41 shows the draining-fast text, and 40 or below shows the other text.
            if (level > 40) {
                titleText.setText(getContext().getString(R.string.draining_fast));
            } else {
                titleText.setText(getContext().getString(R.string.power_less_than_40));
            }
        }
    }

    /**
     * Leaving the screen ends the scan: the endless dots stop, and the pending icon steps see the
     * view detached and do nothing.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (dotAnimator != null) {
            dotAnimator.cancel();
        }
    }

    public void startScan() {
        // A scan still running from an earlier call is ended before its animator is replaced.
        if (dotAnimator != null && dotAnimator.isRunning()) {
            dotAnimator.end();
        }
        // One cycle takes 2000 ms over the values 0 to 3. Values 0, 1 and 2 append one to three
        // dots, while 3 is reached only at a cycle's end and appends none. It repeats until ended
        // by the icon sequence or by the view leaving the screen.
        dotAnimator = ValueAnimator.ofInt(0, 3);
        dotAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                String dotStr = "";
                String findBgAppStr = getContext().getString(R.string.find_bg_apps);
                if (value == 0) {
                    dotStr = ".";
                } else if (value == 1) {
                    dotStr = "..";
                } else if (value == 2) {
                    dotStr = "...";
                }
                scanText.setText(findBgAppStr + dotStr);
            }
        });
        dotAnimator.setRepeatCount(ValueAnimator.INFINITE);
        dotAnimator.setDuration(2000);
        dotAnimator.addListener(new AnimatorListenerAdapter() {
            // Lives inside this listener only, and it is reset at every start of the animation.
            int repeatNum = 0;

            @Override
            public void onAnimationStart(Animator animation) {
                loadAppIcons();
                repeatNum = 0;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                ++repeatNum;
                // Only the first repeat, after 2000 ms, reveals the icons. Later repeats just keep
                // the dots going until the animator is ended.
                if (repeatNum == 1) {
                    showAppIcons();
                }
            }
        });
        dotAnimator.start();
    }

    private void loadAppIcons() {
        if (appIconContainer == null) {
            return;
        }
        // The process list can hold several processes of the same package, so the loop below adds
        // each package only once.
        List<AndroidAppProcess> appList = AndroidProcesses.getRunningAppProcesses();
        Drawable defaultIcon = getContext().getPackageManager().getDefaultActivityIcon();
        PackageManager pkgManager = XuebaoGlobalApp.getAppContext().getPackageManager();
        // With a null or empty list, the container is not cleared, so icons from an earlier load
        // stay in place.
        if (null != appList && appList.size() > 0) {
            List<String> addedPackages = new ArrayList<String>(0);
            appIconContainer.removeAllViews();
            // Every icon uses this one params object: a 30 dp square with a 24 dp left margin.
            // showAppIcons reads it to work out the width of one slot.
            LayoutParams params = new LayoutParams(ScreenUtil.dpToPx(30), ScreenUtil.dpToPx(30));
            params.setMargins(ScreenUtil.dpToPx(24), 0, 0, 0);
            for (int i = 0; i < appList.size(); i++) {
                String pkg = appList.get(i).getPackageName();
                // The first process of each package adds an icon. Packages already added, and
                // processes with no package name, are skipped.
                if (null != addedPackages && null != pkg && !addedPackages.contains(pkg)) {
                    addedPackages.add(pkg);
                    ImageView imageView = new ImageView(getContext());
                    Drawable iconDrawable;
                    try {

                        iconDrawable = pkgManager.getApplicationIcon(pkg);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        iconDrawable = null;
                    }
                    // A package that cannot be found gets the default activity icon instead.
                    if (iconDrawable == null) {
                        iconDrawable = defaultIcon;
                    }
                    imageView.setImageDrawable(iconDrawable);
                    // Icons start hidden. showAppIcons and the end of the slide-in make them
                    // visible.
                    imageView.setVisibility(GONE);
                    appIconContainer.addView(imageView, params);
                }
            }
            addedPackages.clear();
            appList.clear();
        }
    }

    private void showAppIcons() {
        // With no icons there is nothing to animate, so the dots are ended at once and the scan
        // finishes without the slide-in or the slide-out.
        if (appIconContainer != null && appIconContainer.getChildCount() > 0) {
            appIconContainer.setVisibility(VISIBLE);

            int lineCount = 0;

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) appIconContainer.getChildAt(0).getLayoutParams();
            // This counts how many slots fit across the screen, counting a partly visible slot. If
            // dpToPx gives 90 and 72 px on a 1080 px screen, one slot is 162 px: 1080 / 162 is 6
            // with 108 left over, so the count is 7.
            lineCount = ScreenUtil.screenWidth / (params.width + params.leftMargin);
            int remainder = ScreenUtil.screenWidth % (params.width + params.leftMargin);
            if (remainder != 0) {
                ++lineCount;
            }

            // Only the first icons up to this count slide in. Any icons beyond them become visible
            // when the last one lands.
            lineCount = Math.min(appIconContainer.getChildCount(), lineCount);
            for (int i = 0; i < lineCount; i++) {
                final View view = appIconContainer.getChildAt(i);
                // The tag marks the final icon of the slide-in, and animateIconIn adds the end
                // listener only to that icon.
                if (i == lineCount - 1) {
                    view.setTag(Boolean.valueOf(true));
                } else {
                    view.setTag(Boolean.valueOf(false));
                }
                // Starts are staggered by 100 ms, so seven icons begin at 0, 100 and so on up to
                // 600 ms. An icon whose view has been detached by then is skipped.
                view.postDelayed(new Runnable() {
                    
                    @Override
                    public void run() {
                        if (isAttachedToWindow()) {
                            animateIconIn(view);
                        }
                    }
                }, i * 100);
            }
        } else {
            if (dotAnimator != null && dotAnimator.isRunning()) {
                dotAnimator.end();
            }
            scanListener.onScanFinish();
        }
    }

    private void animateIconIn(View view) {
        view.setVisibility(VISIBLE);
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("translationX", ScreenUtil.screenWidth
                        + view.getLayoutParams().width, 0));
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(1000);
        if (anim.isRunning()) {
            anim.end();
        }
        if ((boolean) view.getTag()) {
            // 最后一个图标入场结束后，准备出场动画
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // This also shows the icons beyond the slide-in count, which were never
                    // animated.
                    for (int i = 0; i < appIconContainer.getChildCount(); i++) {
                        appIconContainer.getChildAt(i).setVisibility(VISIBLE);
                    }
                    // The dots are ended before the text is set. Ending the animator runs a last
                    // update that rewrites scanText, and that would replace the stopping text if
                    // it came after.
                    if (dotAnimator != null && dotAnimator.isRunning()) {
                        dotAnimator.end();
                    }
                    scanText.setText(getContext().getString(R.string.stopping_bg_apps));

                    appIconContainer.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 入场动画完成以后停留2秒发起出场动画
                            if (isAttachedToWindow()) {
                                animateIconsOut();
                            }
                        }
                    }, 2000);
                }
            });
        }
        anim.start();
    }

    private void animateIconsOut() {
        if (appIconContainer != null && appIconContainer.getChildCount() > 0) {
            for (int i = 0; i < appIconContainer.getChildCount(); i++) {
                final View view = appIconContainer.getChildAt(i);
                // Every icon moves the same distance: the left edge of the last icon plus one icon
                // width. That carries the last icon off the left edge. For example, a last left of
                // 400 and a width of 90 move each icon to -490.
                ObjectAnimator anim = ObjectAnimator
                        .ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("translationX", 0,
                                -(appIconContainer.getChildAt(appIconContainer.getChildCount() - 1).getLeft() + view
                                        .getLayoutParams().width)));
                anim.setDuration(1000);
                anim.setInterpolator(new AccelerateInterpolator());
                if (anim.isRunning()) {
                    anim.end();
                }
                // All the slide-outs start together with the same 1000 ms duration, so the last
                // icon's animator alone reports the start and the end to the listener.
                if (i == appIconContainer.getChildCount() - 1) {
                    anim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            if (scanListener != null) {
                                scanListener.onStopAnimationStart();
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (scanListener != null) {
                                scanListener.onScanFinish();
                            }
                        }
                    });
                }
                anim.start();
            }
        }
    }

    public void setScanActionListener(ScanActionListener l) {
        this.scanListener = l;
    }

    /**
     * onScanFinish comes either after the slide-out ends or straight away when there were no icons
     * to show.
     */
    public interface ScanActionListener {
        void onStopAnimationStart();

        void onScanFinish();
    }
}
