/*
 * Handles package install and removal broadcasts. It takes the package name from the intent data
 * and ignores its own package and updates. On removal it launches the clean dialog when the server
 * switch allows it. On install it records the app's label and icon.
 */
package com.gallavan.cleaner.master.engine.uninstall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.gallavan.cleaner.master.util.LogUtil;

public class PackageChangeReceiver extends BroadcastReceiver {

    /**
     * From Android O a receiver in the manifest no longer gets these broadcasts, so the app
     * registers one while it runs.
     */
    public static void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: data URI, so without this scheme the filter would
        // match none of them.
        filter.addDataScheme("package");
        // Each call registers a new receiver, so two calls deliver every broadcast twice.
        context.registerReceiver(new PackageChangeReceiver(), filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String data = intent.getDataString();
        if (TextUtils.isEmpty(data)) {
            return;
        }
        // Strips the scheme: package:com.example.app gives com.example.app.
        String packageName = data.replace("package:", "");
        // 不响应自身的广播
        if (TextUtils.equals(packageName, context.getPackageName())) {
            return;
        }
        // An update removes and re-adds the package with EXTRA_REPLACING; it is no uninstall.
        if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            return;
        }
        if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            onPackageRemoved(packageName);
        } else if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            onPackageAdded(packageName);
        }
    }

    private void onPackageRemoved(String name) {
        LogUtil.log(AppUninstallManager.TAG, "接收到卸载广播:" + name);
        if (AppUninstallManager.shouldPopupCleanWindow()) {
            LogUtil.log(AppUninstallManager.TAG, "配置开启，弹出窗口");
            AppUninstallCleanActivity.launch(name);
        } else {
            LogUtil.log(AppUninstallManager.TAG, "配置关闭，不弹窗口");
        }
    }

    private void onPackageAdded(String name) {
        LogUtil.log(AppUninstallManager.TAG, "接收到安装广播:" + name);
        // A receiver registered without a handler runs on the main thread, so this label lookup,
        // icon drawing and file write run there too.
        AppUninstallManager.addInstallAppInfo(name);
    }
}
