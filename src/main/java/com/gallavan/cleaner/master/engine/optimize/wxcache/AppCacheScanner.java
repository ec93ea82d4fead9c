/*
 * Finds per-app cache paths on external storage by matching installed packages against a map of
 * cache entries that arrives through LiveData, and deletes the selected ones. doScan blocks its
 * thread on a one-count latch until the observer, registered on the main thread, stores the map
 * and counts down. stopLifecycle also opens the latch, so a cancelled scan stops waiting. Each
 * installed package that has entries gets them resolved under the external storage root, and
 * existing non-empty paths are merged into one JunkInfo per package in junkList. doClean deletes
 * the paths of entries selected as 2 and moves those entries to deleteList.
 */
package com.gallavan.cleaner.master.engine.optimize.wxcache;

import android.arch.lifecycle.Observer;
import android.content.Context;

import com.gallavan.cleaner.master.engine.optimize.cache.CacheEntry;
import com.gallavan.cleaner.master.engine.optimize.cache.JunkCacheLoader;
import com.gallavan.cleaner.master.entity.model.optimize.JunkInfo;
import com.gallavan.cleaner.master.lifecycle.LifecycleComponent;
import com.gallavan.cleaner.master.util.FileUtils2;
import com.gallavan.cleaner.master.util.LogUtil;
import com.gallavan.cleaner.master.util.PackageUtils;
import com.gallavan.cleaner.master.util.ThreadUtil;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class AppCacheScanner extends JunkScanner {
    /**
     * Package name to its cache entries, written by the observer before the latch opens; if it is
     * null or empty when the wait ends, nothing is scanned.
     */
    private Map<String, List<CacheEntry>> cacheByPackage;
    /**
     * One-shot gate between the main-thread observer and the scanning thread; a new one is made
     * for every doScan.
     */
    private CountDownLatch latch;

    public AppCacheScanner(Context context, ScanCallback callback) {
        super(context, callback);
    }

    @Override
    public void doScan() {
        if (this.dirty) {
            return;
        }
        // A count of 1 means that either the first delivery or stopLifecycle is enough to release
        // the waiting scan.
        this.latch = new CountDownLatch(1);
        // LiveData takes observers on the main thread only, so the observer is added there.
        final LifecycleComponent owner = getLifecycle();
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                JunkCacheLoader.getInstance().getCacheData().observe(owner, createScanCallback());
            }
        });
        LogUtil.log("CleanAppCache", "startScan: AppCache");
        // Wait until the cache rules have been delivered to the observer
        try {
            // The scanning thread blocks here while the posted registration runs elsewhere, so
            // doScan is meant to run off the main thread.
            this.latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Even on interrupt, stage 2 is reported finished so the caller does not wait for it.
            this.callback.onProgress(2);
            LogUtil.log("CleanAppCache", "扫描被中断，直接结束");
            return;
        }
        // dirty is checked again because cancellation may have happened during the wait.
        if (!this.dirty && this.cacheByPackage != null && !this.cacheByPackage.isEmpty()) {
            List<String> packageNames = PackageUtils.getInstalledPackageNames(this.context);
            String appCachePath = FileUtils2.getExternalStoragePath();
            for (String eachPackage : packageNames) {
                if (this.dirty) {
                    LogUtil.log("CleanAppCache", "扫描取消");
                    break;
                }
                if ("com.tencent.mm".equals(eachPackage)) {
                    LogUtil.log("CleanAppCache", "跳过微信扫描");
                } else {
                    List<CacheEntry> cacheList = this.cacheByPackage.get(eachPackage);
                    if (cacheList != null) {
                        for (CacheEntry cacheEntry : cacheList) {
                            // Example: root "/storage/emulated/0" and entry path
                            // "Android/data/x/cache" give
                            // "/storage/emulated/0/Android/data/x/cache".
                            File file = cacheFileFor(appCachePath, cacheEntry.getCachePath());
                            // Reported for every entry, even a missing path, so progress moves on
                            // each check.
                            this.callback.onItemFound(file.getName());
                            if (file.exists()) {
                                long size = FileUtils2.getFileSize(file);
                                // Paths that exist but measure 0 bytes are not listed.
                                if (size > 0) {
                                    if (LogUtil.isDebug()) {
                                        LogUtil.log("CleanAppCache", String.format("加入清理列表:包名:%1s, 路径:%2s", cacheEntry.getPackageName(), file.getPath()));
                                    }
                                    addCacheJunk(cacheEntry.getPackageName(), file.getPath(), size);
                                }
                            }
                        }
                    }
                }
            }
            LogUtil.log("CleanAppCache", "App缓存清理结束，有效扫描应用数目:" + this.junkList.size());
            // Stage 2 is reported finished both after a full pass and after a cancelled one.
            this.callback.onProgress(2);
        } else {
            this.callback.onProgress(2);
            LogUtil.log("CleanAppCache", "扫描取消");
        }
    }

    @Override
    public void stopLifecycle() {
        super.stopLifecycle();
        // Releases a doScan still blocked in await; the count check avoids touching a latch that
        // is already open.
        if (this.latch != null && this.latch.getCount() > 0) {
            this.latch.countDown();
        }
    }

    @Override
    public void doClean() {
        LogUtil.log("Optimize", "delete: AppCache");
        synchronized (this.junkList) {
            Iterator<JunkInfo> infoIterator = this.junkList.iterator();
            while (infoIterator.hasNext()) {
                JunkInfo junkInfo = infoIterator.next();
                // Only entries with selected state 2 are deleted; all others stay in junkList.
                if (junkInfo.getSelected() == 2) {
                    for (String path : junkInfo.getPaths()) {
                        FileUtils2.deleteFile(path);
                    }
                    this.deleteList.add(junkInfo);
                    // Removal goes through the iterator while the lock is held, so the loop does
                    // not hit a concurrent modification.
                    infoIterator.remove();
                }
            }
        }
    }

    private Observer<Map<String, List<CacheEntry>>> createScanCallback() {
        return new Observer<Map<String, List<CacheEntry>>>() {
            @Override
            public void onChanged(Map<String, List<CacheEntry>> cacheMap) {
                // Deliveries after cancellation are ignored; a later delivery replaces the map,
                // and counting down an open latch has no effect.
                if (!AppCacheScanner.this.dirty) {
                    assert cacheMap != null;
                    AppCacheScanner.this.cacheByPackage = cacheMap;
                    if (AppCacheScanner.this.latch != null) {
                        AppCacheScanner.this.latch.countDown();
                    }
                }
            }
        };
    }

    /**
     * Merges by package name. Example: two paths of 100 and 50 bytes for one package give a single
     * entry of 150 bytes holding both paths. A new entry gets junk id 2 and selected state 2.
     */
    private void addCacheJunk(String pkgName, String pkgCachePath, long size) {
        boolean found = false;
        synchronized (this.junkList) {
            for (JunkInfo item : this.junkList) {
                if (pkgName.equals(item.getPkgName())) {
                    item.addPath(pkgCachePath);
                    item.setSize(item.getSize() + size);
                    found = true;
                }
            }
        }
        // The new entry is added after the lock is released.
        if (!found) {
            JunkInfo junkInfo = new JunkInfo();
            junkInfo.setSize(size);
            junkInfo.setJunkId(2);
            junkInfo.setName(PackageUtils.getAppName(this.context, pkgName));
            junkInfo.addPath(pkgCachePath);
            junkInfo.setSelected(2);
            junkInfo.setPkgName(pkgName);
            this.junkList.add(junkInfo);
        }
    }

    private File cacheFileFor(String parentPath, String cachePath) {
        // The parent and entry path are joined with "/" without any normalisation.
        String realPath = new StringBuilder(parentPath).append("/").append(cachePath).toString();
        return new File(realPath);
    }
}
