/*
 * Fills the dialog's top section from the package name in the launch intent. It shows the cached
 * label, or a fixed fallback word, and the saved icon. Its clean button hides the hint area and
 * asks the shared view model to start the clean, which drives the other panels. Label and icon are
 * read only from AppUninstallManager's caches, so an app never recorded there shows the fallback
 * and no icon.
 */
package com.gallavan.cleaner.master.engine.uninstall;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.engine.statistics.StatisticsReporter;
import com.cs.bd.utils.FileUtils;

public class AppHeaderPanel extends CleanPanel {

    private TextView cleanButton;
    private TextView appNameText;
    private ImageView appIcon;
    private TextView descText;
    private View hintsView;

    private String packageName;

    AppHeaderPanel(FragmentActivity activity, AppUninstallCleanViewModel viewModel) {
        super(activity, viewModel);
        bindViews();
    }

    /**
     * Reads the same intent extra that AppUninstallCleanActivity.launch writes; the activity
     * builds panels only when that extra is non-empty.
     */
    private void bindViews() {
        Intent intent = activity.getIntent();
        packageName = intent.getStringExtra("key_uninstall_app_package");

        cleanButton = findView(R.id.tv_clean);
        appNameText = findView(R.id.tv_app_name);
        appIcon = findView(R.id.iv_app_icon);
        descText = findView(R.id.tv_description);
        hintsView = findView(R.id.cl_hints_view);

        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideHints();
                // The activity is the lifecycle owner, so the junk-cache observer added in
                // startClean lasts only as long as this activity.
                getViewModel().startClean(packageName, activity);
                StatisticsReporter.reportEvent("c000_uninstall_clean");
            }
        });
        findView(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        // Null for a package that neither initAppIconInfo nor addInstallAppInfo cached in this
        // process.
        String appName = AppUninstallManager.getAppLabelCache(packageName);
        if (TextUtils.isEmpty(appName)) {
            appName = "应用";
        }
        String hint = appName + "已卸载完成，但仍有残留的垃圾文件，建议马上清理";
        appNameText.setText(appName);
        descText.setText(hint);
        appIcon.setImageBitmap(loadIcon());
    }

    /**
     * Returns null when no icon file exists, and setImageBitmap(null) leaves the icon view empty.
     */
    private Bitmap loadIcon() {
        String path = AppUninstallManager.getAppIconSavePath(packageName);
        if (!FileUtils.isFileExist(path)) {
            return null;
        } else {
            return BitmapFactory.decodeFile(path);
        }
    }

    private void hideHints() {
        hintsView.setVisibility(View.GONE);
    }
}
