/*
 * Measures the cache size the system reports for each installed app and, on clean, asks the
 * package manager to free storage so the system drops app caches. Below API 26, each package is
 * queried through the hidden getPackageSizeInfo by reflection, and the scanning thread waits on
 * statsLock until the stats callback records the result, so packages are handled one at a time. On
 * API 23 and above, a clean in the last 30 minutes skips the scan, and API 26 and above always
 * skips it. doClean acts only when every entry is selected; it then saves the clean time and
 * requests nearly the whole data partition.
 */
package com.gallavan.cleaner.master.engine.optimize.wxcache;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StatFs;
import android.text.TextUtils;

import com.gallavan.cleaner.master.engine.db.PreferenceHelper;
import com.gallavan.cleaner.master.entity.model.optimize.JunkInfo;
import com.gallavan.cleaner.master.util.LogUtil;
import com.gallavan.cleaner.master.util.PackageUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Iterator;

public class SystemCacheScanner extends JunkScanner {
    /**
     * Pairs each reflective size query with its callback: the querying thread waits on it, and the
     * callback notifies it.
     */
    private final Object statsLock = new Object();
    private PackageManager packageManager = this.context.getPackageManager();
    private CacheSizeObserver statsObserver;

    public SystemCacheScanner(Context context, ScanCallback callback) {
        super(context, callback);
        this.statsObserver = new CacheSizeObserver(context);
    }

    @Override
    public void doScan() {
        if (this.dirty) {
            return;
        }
        LogUtil.log("Optimize", "startScan: SystemCache");
        long lastCleanTime = PreferenceHelper.getInstance().openPrefs("sp_junk_clean").getLong("key_system_cache_last_clean_time", 0L);
        // 1800000 ms is 30 minutes since the saved clean time, which freeSystemStorage writes.
        if (Build.VERSION.SDK_INT >= 23 && System.currentTimeMillis() - lastCleanTime < 1800000) {
            this.callback.onProgress(1);
        } else if (Build.VERSION.SDK_INT >= 26) {
            this.callback.onProgress(1);
        } else if (this.packageManager != null) {
            String ignorePkg = this.context.getPackageName();
            for (ApplicationInfo eachApp : this.packageManager.getInstalledApplications(8193)) {
                if (this.dirty) {
                    break;
                }
                if (!eachApp.packageName.equals(ignorePkg)) {
                    // This call blocks until the package's callback arrives, so the loop moves one
                    // package at a time.
                    this.statsObserver.queryPackageSize(eachApp.packageName);
                }
            }
            this.callback.onProgress(1);
        }
    }

    @Override
    public void doClean() {
        LogUtil.log("Optimize", "delete: SystemCache");
        // System cache can only be cleared as a whole, so every item has to be selected
        boolean ready = true;
        if (this.junkList != null) {
            synchronized (this.junkList) {
                Iterator<JunkInfo> it = getJunkList().iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    JunkInfo junkInfo = it.next();
                    LogUtil.log("Optimize", "delete: " + junkInfo.getPkgName() + "  " + junkInfo.getSelected());
                    // One entry not selected as 2 is enough to set ready to false, and it never
                    // turns true again.
                    if (!ready || junkInfo.getSelected() != 2) {
                        ready = false;
                    }
                }
            }
        }
        // If not ready, nothing is freed and junkList keeps its entries.
        if (ready) {
            try {
                if (this.junkList != null && !this.junkList.isEmpty()) {
                    freeSystemStorage();
                }
                // If freeSystemStorage throws, these two lines are skipped and both lists stay as
                // they were.
                this.deleteList.addAll(this.junkList);
                this.junkList.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class CacheSizeObserver extends IPackageStatsObserver.Stub {
        private PackageManager packageManager;

        private CacheSizeObserver(Context context) {
            SystemCacheScanner.this.context = context;
            this.packageManager = context.getPackageManager();
        }

        private void queryPackageSize(String packageName) {
            if (Build.VERSION.SDK_INT >= 26) {
                queryPackageSizeOnOreo(packageName);
            } else {
                queryPackageSizeByReflection(packageName);
            }
        }

        private void queryPackageSizeOnOreo(String packageName) {
        }

        // Blocks until onGetStatsCompleted reports the result for this package
        private void queryPackageSizeByReflection(String packageName) {
            if (!TextUtils.isEmpty(packageName) && this.packageManager != null) {
                // The lock is held from before the invoke until wait releases it, so the callback
                // cannot notify before this thread waits and the wake-up is not lost.
                synchronized (SystemCacheScanner.this.statsLock) {
                    try {
                        Method getPackageSize = this.packageManager.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
                        getPackageSize.invoke(this.packageManager, packageName, this);
                        SystemCacheScanner.this.statsLock.wait();
                    } catch (Exception e) {
                        // When reflection fails, the package is still reported through
                        // onItemFound, but no entry is added.
                        SystemCacheScanner.this.recordCacheSize(false, packageName, 0L);
                        SystemCacheScanner.this.statsLock.notify();
                    }
                }
            }
        }

        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
            synchronized (SystemCacheScanner.this.statsLock) {
                // Records the result, then wakes the thread blocked in
                // queryPackageSizeByReflection.
                SystemCacheScanner.this.recordCacheSize(succeeded, pStats.packageName, pStats.cacheSize);
                SystemCacheScanner.this.statsLock.notify();
            }
        }
    }

    private void recordCacheSize(boolean succeeded, String packageName, long cacheSize) {
        String appName = PackageUtils.getAppName(this.context, packageName);
        this.callback.onItemFound(appName);
        // The threshold is 12288 bytes (12 KB); a cache of exactly 12288 bytes is not listed.
        if (succeeded && cacheSize > 12288) {
            LogUtil.log("Optimize", "获取缓存:" + appName + ":" + cacheSize);
            JunkInfo junkInfo = new JunkInfo();
            junkInfo.setName(appName);
            junkInfo.setPkgName(packageName);
            junkInfo.setSize(cacheSize);
            junkInfo.setJunkId(1);
            junkInfo.setSelected(2);
            this.junkList.add(junkInfo);
        }
    }

    private void freeSystemStorage() throws Exception {
        if (this.packageManager == null) {
            return;
        }
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance().openPrefs("sp_junk_clean");
        // The time is saved before the request, so a scan within the next 30 minutes on API 23 and
        // above is skipped.
        preferenceHelper.putLong("key_system_cache_last_clean_time", System.currentTimeMillis());
        preferenceHelper.apply();
        // A hidden method looked up by reflection; if the lookup or invoke fails, the exception
        // goes to doClean.
        Method freeStorageAndNotify = this.packageManager.getClass().getMethod("freeStorageAndNotify", Long.TYPE, IPackageDataObserver.class);
        // Requesting nearly the whole data partition makes the system drop app caches
        freeStorageAndNotify.invoke(this.packageManager, Long.valueOf(getDataPartitionBytes() - 1), new IPackageDataObserver.Stub() {
            @Override
            public void onRemoveCompleted(String packageName, boolean succeeded) throws RemoteException {
                LogUtil.log("Optimize", "onRemoveCompleted: system_cache_delete_success");
            }
        });
    }

    private long getDataPartitionBytes() {
        File dataPathFile = Environment.getDataDirectory();
        if (dataPathFile == null) {
            return 0;
        }
        String dataPath = dataPathFile.getPath();
        StatFs statFs = new StatFs(dataPath);
        long blockSize = statFs.getBlockSize();
        // The int block count is multiplied by a long block size, so the product is a long.
        // Example: 1,000,000 blocks of 4096 bytes give 4,096,000,000 bytes.
        return statFs.getBlockCount() * blockSize;
    }
}
