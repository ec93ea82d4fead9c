/*
 * Shows the settings fragment under a back row that closes the screen, and joins a new presenter
 * to that fragment on every creation.
 */
package com.gallavan.cleaner.master.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.gallavan.cleaner.master.activity.BaseActivity;
import com.gallavan.cleaner.master.util.FragmentUtil;

public class SettingDisplayActivity extends BaseActivity {

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.gallavan.cleaner.master.R.layout.activity_setting_display);

        LinearLayout backLayout = (LinearLayout) findViewById(com.gallavan.cleaner.master.R.id.back_layout);
        backLayout.setOnClickListener(backClickListener);

        // After recreation, the fragment manager may already have a fragment restored in the
        // container; that one is reused instead of making a second.
        SettingDisplayFragment settingFragment = (SettingDisplayFragment) getSupportFragmentManager().findFragmentById(com.gallavan.cleaner.master.R.id.fl_content);
        if (settingFragment == null) {
            settingFragment = SettingDisplayFragment.newInstance();
        }

        // Both links are made before the fragment goes to FragmentUtil.addFragment, so
        // onCreateView already finds its presenter and can call onViewCreated.
        PowerSettingPresenter powerSettingPresenter = new PowerSettingPresenter();
        settingFragment.onResult(powerSettingPresenter);
        powerSettingPresenter.attachView(settingFragment);
        FragmentUtil.addFragment(getSupportFragmentManager(),settingFragment,com.gallavan.cleaner.master.R.id.fl_content);
    }
}
