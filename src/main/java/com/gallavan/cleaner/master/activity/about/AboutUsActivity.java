/*
 * Runs the about screen. It binds the toolbar, logo, name and version views, then builds an
 * AboutPresenter that fills in the version text through showVersion. Tapping the logo or the name
 * reports a statistics event, shows a cancelable progress dialog and asks the presenter to check
 * for updates. A long press on the version forwards to showDebugInfo, and two text links open the
 * service agreement and privacy pages. Two hidden views, test_1 and test_2, drive a tap sequence:
 * locked taps build up sb and are tested by checkUnlock, and once unlocked, twenty counted test_1
 * taps open DebugToolActivity.
 */
package com.gallavan.cleaner.master.activity.about;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.activity.BaseActivity;
import com.gallavan.cleaner.master.activity.license.LicenseAgreementActivity;
import com.gallavan.cleaner.master.engine.statistics.StatisticsUploader;
import com.gallavan.cleaner.master.entity.model.CommonStatisticsBean;
import com.gallavan.cleaner.master.util.debug.DebugToolActivity;

/**
 * Activity : 关于
 */
public class AboutUsActivity extends BaseActivity implements AboutContract.View {

    /**
     * Counts test_1 taps made while unlocked. It is never reset, so taps from separate unlocked
     * periods add up toward the threshold of 20 in countDebugClick.
     */
    private int mClickCount = 0;

    private ImageView mAppIconIv;
    private TextView mAppNameTv;
    private TextView mAppVersionTv;
    /**
     * Collects the a.a result of mStrings[0] or mStrings[1] for every locked tap on test_1 or
     * test_2. It is never cleared, so the whole tap history since the screen opened feeds
     * checkUnlock.
     */
    private StringBuilder  sb;
    /**
     * Stays false until checkUnlock finds its match. While true, test_1 taps count toward the
     * debug tool and a test_2 tap sets it back to false.
     */
    private boolean unlock;


    private View.OnClickListener iconClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The click is reported first, then the dialog is shown, and only then is the
            // presenter's update check started.
            StatisticsUploader.getInstance().uploadPowerStatistics(new CommonStatisticsBean("set_aboutus_vc_cli"));
            showCheckUpdateProgressDialog();
            mPresenter.checkUpdate();
        }
    };

    private View.OnLongClickListener mVersionLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Returning true marks the long press as handled.
            mPresenter.showDebugInfo();
            return true;
        }
    };
    private View.OnClickListener mBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };
    private AboutContract.Presenter mPresenter;
    /**
     * Index 0 and index 1 are the pieces appended for test_1 and test_2 taps. Index 2 is the
     * substring that checkUnlock looks for in a.a of the accumulated sb.
     */
    private String[] mStrings = new String[]{"d5[1", "56a$", "TlRaaEpBPT0KWkRWYk1RPT0KWkRWYk1RPT0KTl"};

    /**
     * Activity一旦创建好，先进入初始化视图方法
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置布局内容
        setContentView(R.layout.activity_about_us);

        //初始View
        initViews();

        // 加载数据
        initData();

        // 测试：按顺序点击解锁后，再点击test_1二十次进入调试工具
        findViewById(R.id.test_1).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When locked, this view's piece is appended and the lock is retested. When
                // unlocked, the tap counts toward opening the debug tool.
                if (!unlock) {
                    sb.append(com.cpcphone.abtestcenter.b.a.a(mStrings[0]));
                    checkUnlock();
                } else {
                    countDebugClick();
                }
            }
        });

        findViewById(R.id.test_2).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!unlock) {
                    sb.append(com.cpcphone.abtestcenter.b.a.a(mStrings[1]));
                    checkUnlock();
                } else {
                    // A test_2 tap while unlocked locks the screen again without clearing sb or
                    // mClickCount.
                    unlock = false;
                }
            }
        });
    }


    private void checkUnlock() {
        // The whole accumulated string goes through a.a on every check, not just the latest piece,
        // so the result depends on the full order of taps.
        String transformed = com.cpcphone.abtestcenter.b.a.a(sb.toString());
        unlock = transformed.contains(mStrings[2]);
    }

    private void countDebugClick() {
        mClickCount++;
        // The == test means the debug tool opens once, on the twentieth counted tap; later taps go
        // past 20 and open nothing.
        if (mClickCount == 20) {
            Intent intent = new Intent(this, DebugToolActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 初始化View
     */
    private void initViews() {
        // 初始Toolbar
        initToolbar();
        // Created here because the test_1 and test_2 listeners, which append to sb, are attached
        // in onCreate only after initViews returns.
        sb = new StringBuilder();
        // Logo图标
        mAppIconIv = (ImageView) findViewById(R.id.iv_app_icon);
        mAppIconIv.setOnClickListener(iconClickListener);

        // APP名称
        mAppNameTv = (TextView) findViewById(R.id.tv_app_name);
        mAppNameTv.setOnClickListener(iconClickListener);

        // APP版本
        mAppVersionTv = (TextView) findViewById(R.id.tv_app_version);
        mAppVersionTv.setOnLongClickListener(mVersionLongClickListener);

        // 服务协议
        findViewById(R.id.tv_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LicenseAgreementActivity.start(AboutUsActivity.this, "http://resource.cdn.example/app/user_agreement.html");
            }
        });
        //隐私条款
        findViewById(R.id.tv_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LicenseAgreementActivity.start(AboutUsActivity.this, "http://resource.cdn.example/app/privacy_policy.html");
            }
        });


    }

    /**
     * 加载数据
     */
    private void initData() {
        // loadVersion calls straight back into showVersion, so mAppVersionTv must already be bound
        // by initViews before this runs.
        mPresenter = new AboutPresenter(this);
        mPresenter.loadVersion();
    }

    /**
     * 初始Toolbar
     */
    private void initToolbar() {

        findViewById(R.id.iv_back).setOnClickListener(mBackClickListener);

        ((TextView) findViewById(R.id.tv_title)).setText(R.string.about_us);
    }

    @Override
    public void onResult(Object data) {

    }

    @Override
    public void showVersion(String version) {
        mAppVersionTv.setText(version);
    }

    private ProgressDialog progressDialog;

    private void showCheckUpdateProgressDialog() {
        // A new dialog is built on every logo or name click and replaces this field, so
        // dismissProgress reaches only the latest one. Setting it cancelable lets the user close
        // it with back.
        progressDialog = new ProgressDialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setCancelable(true);
        progressDialog.setMessage(getString(R.string.wait_for_check_update));
        progressDialog.show();
    }


    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            // The null check covers screens where no update check was ever started. The dismiss is
            // skipped once the activity is finishing.
            if (!AboutUsActivity.this.isFinishing()) {
                progressDialog.dismiss();
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgress();
    }
}
