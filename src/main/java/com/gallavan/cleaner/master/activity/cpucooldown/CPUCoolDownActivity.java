/*
 * Hosts the CPU cool-down fragment and wires it to a new presenter on each creation. The start
 * extra records whether the screen was opened from a notification. That flag is passed on to the
 * fragment and decides where back navigation leads. Both the back arrow and the system back key
 * run onBackPressed, and every finish marks the wallpaper helper.
 */
package com.gallavan.cleaner.master.activity.cpucooldown;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.activity.BaseActivity;
import com.gallavan.cleaner.master.activity.main.MainActivity;
import com.gallavan.cleaner.master.activity.wallpaper.WallpaperHelper;
import com.gallavan.cleaner.master.engine.statistics.StatisticsReporter;
import com.gallavan.cleaner.master.util.FragmentUtil;

public class CPUCoolDownActivity extends BaseActivity {

    /**
     * fromNotify travels as the "key_enter_from_notify" extra, which onCreate reads back with
     * false as the default.
     */
    public static void start(Context context, boolean fromNotify) {
        Intent intent = new Intent(context, CPUCoolDownActivity.class);
        intent.putExtra("key_enter_from_notify", fromNotify);
        context.startActivity(intent);
    }

    private CpuCoolDownFragment coolDownFragment;
    private ImageView backArrow;
    private boolean fromNotify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpu_cool_down);

        fromNotify = getIntent().getBooleanExtra("key_enter_from_notify", false);
        // A fragment already in fl_content, for example after the activity is recreated, is reused
        // instead of a second one being added.
        coolDownFragment = (CpuCoolDownFragment) getSupportFragmentManager().findFragmentById(R.id.fl_content);
        if (coolDownFragment == null) {
            coolDownFragment = CpuCoolDownFragment.newInstance(fromNotify);
            FragmentUtil.addFragment(getSupportFragmentManager(), coolDownFragment, R.id.fl_content);
        }

        // The presenter has to reach the fragment through onResult before the fragment's
        // onViewCreated runs, because that method calls presenter.start().
        CpuCoolDownPresenter presenter = new CpuCoolDownPresenter(coolDownFragment);
        coolDownFragment.onResult(presenter);

        backArrow = (ImageView) findViewById(R.id.iv_back_arrow);
        backArrow.setOnClickListener(backClickListener);
    }

    @Override
    public void onBackPressed() {
        // The result-back event is reported only after the fragment has shown its result view.
        if (coolDownFragment != null && coolDownFragment.isResultShown()) {
            StatisticsReporter.reportEvent("c000_tool_cpu_result_back");
        }

        // When opened from a notification, MainActivity is started before finishing, so back leads
        // into the app's main screen instead of out of the app.
        if (fromNotify) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Because this call sits in finish(), it runs for every way the activity finishes, not
        // only for back presses.
        WallpaperHelper.markBackFromResultPage();
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

}
