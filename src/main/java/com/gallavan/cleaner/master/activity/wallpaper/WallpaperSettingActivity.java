/*
 * Guide screen that plays an instruction video and opens the system live-wallpaper chooser from
 * "try now" when one exists. Each onResume asks WallpaperSettingViewModel whether this app's
 * wallpaper is now active. The first success switches on the floating window, closes the screen
 * with a toast and reports an event. enterFromSetting only picks the "2" or "1" value sent with
 * each statistics event.
 */
package com.gallavan.cleaner.master.activity.wallpaper;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.engine.statistics.StatisticsReporter;
import com.gallavan.cleaner.master.engine.video.SimpleExoVideoPlayer;

/**
 * 壁纸设置引导页
 */
public class WallpaperSettingActivity extends AppCompatActivity {


    private SimpleExoVideoPlayer videoPlayer;
    /**
     * true 在App设置页面进入该页面
     */
    private boolean enterFromSetting;

    private WallpaperSettingViewModel viewModel;

    public static void start(Context context, boolean enterFromSetting) {
        Intent intent = new Intent(context, WallpaperSettingActivity.class);
        intent.putExtra("key_enter_from_setting", enterFromSetting);
        // A non-activity context has no task of its own, and starting an activity from it without
        // FLAG_ACTIVITY_NEW_TASK throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_clean_wallpaper_setting);

        // Defaults to false when the extra is absent, so such launches report "1".
        enterFromSetting = getIntent().getBooleanExtra("key_enter_from_setting", false);
        videoPlayer = findViewById(R.id.video_player);

        findViewById(R.id.tv_try_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Some devices have no live wallpaper chooser; starting it there would throw.
                if (WallpaperHelper.isChooserAvailable(WallpaperSettingActivity.this)) {
                    WallpaperHelper.openWallpaperChooser(WallpaperSettingActivity.this);
                }
                StatisticsReporter.reportEvent("c000_desktop_guide_try", enterFromSetting ? "2" : "1");
            }
        });

        viewModel = ViewModelProviders.of(this).get(WallpaperSettingViewModel.class);
        // The view model sets successData at most once, so this runs at most once for this
        // activity.
        viewModel.getSuccessData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer flag) {
                // The wallpaper is set through this guide: its clean button goes on with it.
                WallpaperHelper.setFloatingWindowShown(true);
                finish();
                Toast.makeText(WallpaperSettingActivity.this, "已开启实时清理加速", Toast.LENGTH_SHORT).show();
                StatisticsReporter.reportEvent("a000_desktop_success", enterFromSetting ? "2" : "1");
            }
        });

        StatisticsReporter.reportEvent("f000_desktop_guide", enterFromSetting ? "2" : "1");

        setupVideoPlayer();
    }

    private void setupVideoPlayer() {
        // The video comes from a raw resource packaged with the app.
        videoPlayer.setVideoRes(R.raw.desktop_clean_guide);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the system chooser, so a newly set
        // wallpaper is noticed. If the wallpaper is already active on the first resume, the screen
        // finishes right away.
        viewModel.checkWallpaperSet();
        videoPlayer.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops while the screen is hidden and restarts in onResume.
        videoPlayer.pause();
    }
}
