/*
 * Dialog inviting the user to try the live wallpaper. "Try now" reports a click event, opens
 * WallpaperSettingActivity and dismisses; the close icon only dismisses. Building the view records
 * the dialog as shown in preferences and reports an impression. onStart then centres the window at
 * a fixed size.
 */
package com.gallavan.cleaner.master.activity.wallpaper;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.engine.statistics.StatisticsReporter;
import com.gallavan.cleaner.master.util.ScreenUtil;

public class RecommendDialogFragment  extends DialogFragment{

    private View contentView;


    /**
     * 启动弹窗
     */
    public static void show(FragmentManager fm) {
        // The "Wallpaper" tag is the guard: if a fragment is already registered under it, this
        // call adds nothing.
        Fragment fragment = fm.findFragmentByTag("Wallpaper");
        if (fragment != null) {
            // already begin to show.
            return;
        }
        RecommendDialogFragment dialogFragment = new RecommendDialogFragment();
        // commitAllowingStateLoss still performs the add after the host has saved its state, where
        // commit would throw IllegalStateException.
        fm.beginTransaction().add(dialogFragment, "Wallpaper").commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title bar is removed here, before the fragment's view goes into the dialog window,
        // because window features cannot be requested once content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置Android无标题

        contentView = inflater.inflate(R.layout.fragment_wallpaper_recommend_dialog, container, false);

        contentView.findViewById(R.id.tv_try_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsReporter.reportEvent("c000_hp_desktop_guide_try");
                // Passing false marks the entry as not coming from settings, so
                // WallpaperSettingActivity reports its events with "1".
                WallpaperSettingActivity.start(getContext(),false);
                dismissAllowingStateLoss();
            }
        });
        contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismissAllowingStateLoss();
            }
        });
        // The flag is written whenever the view is built, so shouldShowRecommend returns false
        // from the first display on.
        WallpaperHelper.markRecommendShown();
        StatisticsReporter.reportEvent("f000_hp_desktop_guide");
        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // With no dialog or window there is nothing to size, so the default layout stays.
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        // A null background drops the default dialog frame, leaving only the inflated layout's own
        // background.
        window.setBackgroundDrawable(null);
        WindowManager.LayoutParams params = window.getAttributes();

        params.gravity = Gravity.CENTER;


        // The window is fixed at 312 x 320 dp, converted to pixels before setLayout.
        int width = ScreenUtil.dpToPx(312.0F);
        int height = ScreenUtil.dpToPx(320.0F);

        window.setLayout(width, height);
    }
}
