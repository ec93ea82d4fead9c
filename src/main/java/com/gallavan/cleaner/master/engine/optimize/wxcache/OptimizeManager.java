/*
 * Runs the junk scans and deletions for the optimize screens and answers size and selection
 * queries about their results. setScanMode chooses which scanners fill the shared scanners list
 * for a mode and starts a ScanTask, which runs each scanner in turn on a thread pool; DeleteTask
 * runs doClean on each the same way. Progress, scan completion and deletion completion reach the
 * UI as EventBus events, with item-found events throttled to one per 50 ms. Scans and deletions
 * exclude each other: neither starts while the other's task is running.
 */
package com.gallavan.cleaner.master.engine.optimize.wxcache;

import android.content.Context;
import android.os.AsyncTask;

import com.gallavan.cleaner.master.activity.XuebaoGlobalApp;
import com.gallavan.cleaner.master.activity.wxclean.ScanProgressEvent;
import com.gallavan.cleaner.master.activity.wxclean.WxScanFinishEvent;
import com.gallavan.cleaner.master.engine.optimize.db.ResidueDbManager;
import com.gallavan.cleaner.master.entity.model.optimize.JunkInfo;
import com.gallavan.cleaner.master.entity.msg.junk.JunkDeleteFinishEvent;
import com.gallavan.cleaner.master.entity.msg.junk.JunkScanFinishEvent;
import com.gallavan.cleaner.master.entity.msg.junk.JunkScanProgressEvent;
import com.gallavan.cleaner.master.util.LogUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

public class OptimizeManager {
    /**
     * volatile so the double-checked locking in getInstance cannot hand another thread a partly
     * built object.
     */
    private static volatile OptimizeManager instance;        // 单例引用

    private Context context;                                // Applicat on上下文

    private AppCacheScanner appCacheScanner;
    private ExternalStorageScanner externalStorageScanner;
    private SystemCacheScanner systemCacheScanner;
    private MemoryJunkScanner memoryJunkScanner;                 // 扫描垃圾的扫描器实例
    private WxCacheCleaner wechatScanner;

    private ResidueDbManager junkDatabase;                  // 数据库操作类实例
    private ScanTask scanTask;                              // 扫描任务
    private DeleteTask deleteTask;                          // 删除任务
    /**
     * Synchronized because scan threads read it through getTotalSize while setScanMode may refill
     * it.
     */
    private List<JunkScanner> scanners = Collections.synchronizedList(new ArrayList<JunkScanner>());   // 扫描器的列表
    /**
     * 1 selects the storage scanners, 2 the memory scanner, 101 the WeChat cleaner; ScanTask also
     * reads it to decide rescans.
     */
    private int mode;                                       // 表示需要扫描垃圾的模式
    /**
     * Shared by both callbacks; it is a different field from ScanTask's own lastScanTime.
     */
    private long lastScanTime;                              // 用于控制更新UI的间隔
    // 扫描一次垃圾的回调
    private JunkScanner.ScanCallback scanCallback = new JunkScanner.ScanCallback() {
        @Override
        public void onProgress(int progress) {
            EventBus.getDefault().post(new JunkScanFinishEvent(progress));
        }

        @Override
        public void onItemFound(String path) {
            long cur = System.currentTimeMillis();
            // Throttle example: with items found at 0, 30 and 60 ms, events go out at 0 and 60
            // only, so getTotalSize, which walks every scanner's list, runs at most once per 50
            // ms.
            if (cur - lastScanTime >= 50) {
                lastScanTime = System.currentTimeMillis();
                EventBus.getDefault().post(new JunkScanProgressEvent(path, getTotalSize()));
            }
        }
    };

    private OptimizeManager(Context context) {
        this.context = context;
    }

    /**
     * Same throttling as scanCallback, but it posts the WeChat event types instead.
     */
    private JunkScanner.ScanCallback wechatCallback = new JunkScanner.ScanCallback() {
        @Override
        public void onProgress(int progress) {
            EventBus.getDefault().post(new WxScanFinishEvent());
        }

        @Override
        public void onItemFound(String path) {
            long cur = System.currentTimeMillis();
            if (cur - lastScanTime >= 50) {
                lastScanTime = System.currentTimeMillis();
                EventBus.getDefault().post(new ScanProgressEvent(path, getTotalSize()));
            }
        }
    };

    public static OptimizeManager getInstance() {
        if (instance == null) {
            synchronized (OptimizeManager.class) {
                if (instance == null) {
                    instance = new OptimizeManager(XuebaoGlobalApp.getAppContext());
                }
            }
        }

        return instance;
    }

    // 根据模式设置垃圾扫描器
    public synchronized void setScanMode(int mode) {
        // A running scan is stopped first, and stopScan marks its scanners dirty so they scan
        // again. Scanners are created once and reused across mode changes, keeping their earlier
        // junk lists. A mode other than 1, 2 or 101 leaves the list as it was and still starts a
        // task.
        this.mode = mode;
        if (getScanStatus() == 1) {
            stopScan();
        }

        if (this.mode == 1) {
            if (junkDatabase == null) {
                junkDatabase = new ResidueDbManager(context);
            }
            if (systemCacheScanner == null) {
                systemCacheScanner = new SystemCacheScanner(context,  scanCallback);
            }
            if (appCacheScanner == null) {
                appCacheScanner = new AppCacheScanner(context,  scanCallback);
            }
            if (externalStorageScanner == null) {
                externalStorageScanner = new ExternalStorageScanner(context, scanCallback);
            }

            // Clearing and refilling fixes the order system cache, app cache, external storage,
            // which is the order ScanTask runs them in.
            scanners.clear();
            scanners.add(systemCacheScanner);
            scanners.add(appCacheScanner);
            scanners.add(externalStorageScanner);
        } else if (this.mode == 2) {
            if (memoryJunkScanner == null) {
                memoryJunkScanner = new MemoryJunkScanner(context, scanCallback);
            }

            scanners.clear();
            scanners.add(memoryJunkScanner);
        } else if (this.mode == 101) {
            if (wechatScanner == null) {
                wechatScanner = new WxCacheCleaner(context, wechatCallback);
            }
            scanners.clear();
            scanners.add(wechatScanner);
        }
        startScanTask();
    }

    private synchronized void startScanTask() {
        LogUtil.log("Optimize","startScan: OptimizeManager");
        // Returns quietly while a scan or deletion is running. A task cancelled by stopScan
        // reports status 3, so a new one starts here even while the old thread is still winding
        // down.
        if (getScanStatus() == 1 || getDeleteStatus() == 1) {
            return;
        }
        LogUtil.log("Optimize","startScan: RealStart");
        scanTask = new ScanTask();
        // Each call creates a new cached thread pool.
        // The task walks a copy, so setScanMode can refill the list while a cancelled task ends.
        scanTask.executeOnExecutor(Executors.newCachedThreadPool(), new ArrayList<JunkScanner>(scanners));
    }

    // 停止扫描并释放相关资源
    public synchronized void stopScan() {
        LogUtil.log("Optimize","stopScan: OptimizeManager");
        // Lifecycles are stopped for every scanner in the list even when no scan is running.
        for (JunkScanner scanner : scanners) {
            scanner.stopLifecycle();
        }
        // Only a running scan is marked dirty and cancelled; cancel(true) interrupts the worker
        // thread, but ScanTask checks isCancelled only before each scanner, so the one in progress
        // runs its doScan to the end unless it reacts to the interrupt itself.
        if (getScanStatus() == 1) {
            for (JunkScanner scanner : scanners) {
                scanner.setDirty(true);
            }
            scanTask.cancel(true);
        }
    }

    // 返回扫描垃圾的状态
    public int getScanStatus() {
        // Codes: 0 no task or not yet started, 1 running, 2 finished, 3 cancelled. Cancellation is
        // checked first, so a cancelled task reads 3 even while its thread still runs.
        if (scanTask == null) return 0;

        if (scanTask.isCancelled()) {
            return 3;
        } else if (scanTask.getStatus() == AsyncTask.Status.FINISHED) {
            return 2;
        } else if (scanTask.getStatus() == AsyncTask.Status.RUNNING) {
            return 1;
        } else {
            return 0;
        }
    }

    // 删除选中的垃圾
    public synchronized void startDelete() {
        LogUtil.log("Optimize","deleteJunk: OptimizeManager");
        // Same exclusion as startScanTask: nothing happens while a delete or a scan is running.
        if (getDeleteStatus() == 1 || getScanStatus() == 1) {
            return;
        }
        deleteTask = new DeleteTask();
        // Runs on a copy of the list, as the scan task does.
        deleteTask.executeOnExecutor(Executors.newCachedThreadPool(), new ArrayList<JunkScanner>(scanners));
    }

    // 返回删除状态
    public int getDeleteStatus() {
        // Same codes as getScanStatus.
        if (deleteTask == null) return 0;

        if (deleteTask.isCancelled()) {
            return 3;
        } else if (deleteTask.getStatus() == AsyncTask.Status.FINISHED) {
            return 2;
        } else if (deleteTask.getStatus() == AsyncTask.Status.RUNNING) {
            return 1;
        } else {
            return 0;
        }
    }

    // 返回存储垃圾信息的列表
    public List<JunkInfo> getJunkList() {
        // A new list holding the same JunkInfo objects, so callers may reorder or trim it without
        // touching the scanners.
        List<JunkInfo> junkList = new ArrayList<>();
        for (JunkScanner scanner : scanners) {
            junkList.addAll(scanner.getJunkList());
        }
        return junkList;
    }

    public long getTotalSize() {
        long size = 0;
        // Called from the scan threads, so the scanner list is locked against setScanMode too.
        synchronized (scanners) {
            for (JunkScanner scanner : scanners) {
                // Each list is locked while iterated, since iterating a synchronizedList requires
                // holding its lock.
                synchronized (scanner.getJunkList()) {
                    for (JunkInfo i : scanner.getJunkList()) {
                        size += i.getSize();
                    }
                }
            }
        }
        return size;
    }

    /**
     * Adds the cache and data sizes of every WxCacheCleaner in the list, counting a missing part
     * as 0.
     */
    public long getWxCacheAndDataSize() {
        long size = 0;
        for (JunkScanner scanner : scanners) {
            if (scanner instanceof WxCacheCleaner) {
                size += ((WxCacheCleaner) scanner).getCacheJunk() == null ?
                        0 : ((WxCacheCleaner) scanner).getCacheJunk().getSize();
                size += ((WxCacheCleaner) scanner).getDataJunk() == null ?
                        0 : ((WxCacheCleaner) scanner).getDataJunk().getSize();
            }
        }
        return size;
    }

    /**
     * Returns the cache size of the last WxCacheCleaner in the list, or 0 when that cleaner has no
     * cache junk or the list holds none; the data, video, picture, download and audio size getters
     * below follow the same pattern.
     */
    public long getWxCacheSize() {
        long size = 0;
        for (JunkScanner scanner : scanners) {
            if (scanner instanceof WxCacheCleaner) {
                if (((WxCacheCleaner) scanner).getCacheJunk() == null) {
                    size = 0;
                    continue;
                }
                size = ((WxCacheCleaner) scanner).getCacheJunk().getSize();
            }
        }
        return size;
    }

    public long getWxDataSize() {
        long size = 0;
        for (JunkScanner scanner : scanners) {
            if (scanner instanceof WxCacheCleaner) {
                if (((WxCacheCleaner) scanner).getDataJunk() == null) {
                    size = 0;
                    continue;
                }
                size = ((WxCacheCleaner) scanner).getDataJunk().getSize();
            }
        }
        return size;
    }

    public long getWxVideoSize() {
        long size = 0;
        for (JunkScanner scanner : scanners) {
            if (scanner instanceof WxCacheCleaner) {
                if (((WxCacheCleaner) scanner).getVideoJunk() == null) {
                    size = 0;
                    continue;
                }
                size = ((WxCacheCleaner) scanner).getVideoJunk().getSize();
            }
        }
        return size;
    }

    /**
     * Returns the first WxCacheCleaner's video junk, which may itself be null, or null when the
     * list holds no such cleaner; the picture, download and audio getters do the same.
     */
    public JunkInfo getWxVideoJunk() {
        for (JunkScanner scanner : scanners) {
            if (scanner instanceof WxCacheCleaner) {
                return ((WxCacheCleaner) scanner).getVideoJunk();
            }
        }
        return null;
    }

    public long getWxPictureSize() {
        long size = 0;
        for (JunkScanner scanner : scanners) {
            if (scanner instanceof WxCacheCleaner) {
                if (((WxCacheCleaner) scanner).getPictureJunk() == null) {
                    size = 0;
                    continue;
                }
                size = ((WxCacheCleaner) scanner).getPictureJunk().getSize();
            }
        }
        return size;
    }

    public JunkInfo getWxPictureJunk() {
        for (JunkScanner scanner : scanners) {
            if (scanner instanceof WxCacheCleaner) {
                return ((WxCacheCleaner) scanner).getPictureJunk();
            }
        }
        return null;
    }

    public long getWxDownloadSize() {
        long size = 0;
        for (JunkScanner scanner : scanners) {
            if (scanner instanceof WxCacheCleaner) {
                if (((WxCacheCleaner) scanner).getDownloadJunk() == null) {
                    size = 0;
                    continue;
                }
                size = ((WxCacheCleaner) scanner).getDownloadJunk().getSize();
            }
        }
        return size;
    }

    public JunkInfo getWxDownloadJunk() {
        for (JunkScanner scanner : scanners) {
            if (scanner instanceof WxCacheCleaner) {
                return ((WxCacheCleaner) scanner).getDownloadJunk();
            }
        }
        return null;
    }

    public long getWxAudioSize() {
        long size = 0;
        for (JunkScanner scanner : scanners) {
            if (scanner instanceof WxCacheCleaner) {
                if (((WxCacheCleaner) scanner).getAudioJunk() == null) {
                    size = 0;
                    continue;
                }
                size = ((WxCacheCleaner) scanner).getAudioJunk().getSize();
            }
        }
        return size;
    }

    public JunkInfo getWxAudioJunk() {
        for (JunkScanner scanner : scanners) {
            if (scanner instanceof WxCacheCleaner) {
                return ((WxCacheCleaner) scanner).getAudioJunk();
            }
        }
        return null;
    }

    /**
     * Runs synchronously on the caller's thread, outside DeleteTask, so getDeleteStatus does not
     * reflect it; the single-type delete methods below work the same way.
     */
    public void deleteWxSelected(boolean includeCache, boolean includeData, List<String> videoPaths,
                                 List<String> picturePaths, List<String> downloadPaths,
                                 List<String> audioPaths) {
        for (JunkScanner scanner : scanners) {
            if (scanner instanceof WxCacheCleaner) {
                ((WxCacheCleaner) scanner).deleteSelected(includeCache,
                        includeData, videoPaths, picturePaths, downloadPaths, audioPaths);
            }
        }
    }

    public void deleteWxVideos(List<String> list) {
        for (JunkScanner scanner : scanners) {
            if (scanner instanceof WxCacheCleaner) {
                ((WxCacheCleaner) scanner).deleteVideos(list);
            }
        }
    }

    public void deleteWxPictures(List<String> list) {
        for (JunkScanner scanner : scanners) {
            if (scanner instanceof WxCacheCleaner) {
                ((WxCacheCleaner) scanner).deletePictures(list);
            }
        }
    }

    public void deleteWxDownloads(List<String> list) {
        for (JunkScanner scanner : scanners) {
            if (scanner instanceof WxCacheCleaner) {
                ((WxCacheCleaner) scanner).deleteDownloads(list);
            }
        }
    }

    public void deleteWxAudios(List<String> list) {
        for (JunkScanner scanner : scanners) {
            if (scanner instanceof WxCacheCleaner) {
                ((WxCacheCleaner) scanner).deleteAudios(list);
            }
        }
    }

    /**
     * Only items whose getSelected returns 2 are summed; getSelectedCount below uses the same
     * test.
     */
    public long getSelectedSize() {
        long size = 0;
        for (JunkScanner scanner : scanners) {
            synchronized (scanner.getJunkList()) {
                for (JunkInfo i : scanner.getJunkList()) {
                    if (i.getSelected() == 2) {
                        size += i.getSize();
                    }
                }
            }
        }
        return size;
    }

    public int getSelectedCount() {
        int count = 0;
        for (JunkScanner scanner : scanners) {
            synchronized (scanner.getJunkList()) {
                for (JunkInfo i : scanner.getJunkList()) {
                    if (i.getSelected() == 2) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    private class ScanTask extends AsyncTask<List<JunkScanner>, Void, Void> {
        private long lastScanTime;

        // 遍历然后统计垃圾
        @Override
        protected Void doInBackground(List<JunkScanner>... params) {
            LogUtil.log("Optimize","doInBackground: OptimizeManager_Scan");
            for (JunkScanner scanner : params[0]) {
                // Checked only between scanners; see stopScan.
                if (isCancelled()) break;
                // A scanner is cleared and scanned again when mode is 2, when this task's
                // lastScanTime is at least an hour (3600000 ms) old, or when it is dirty;
                // otherwise it keeps its earlier results.
                if (mode == 2 ||
                        System.currentTimeMillis() - lastScanTime >= 3600000L ||
                        scanner.isDirty()) {
                    // The list is cleared so results from an earlier run are not counted twice;
                    // dirty is reset before startScan, so a stop during this scan marks it again
                    // for the next task.
                    scanner.getJunkList().clear();
                    scanner.setDirty(false);
                    scanner.startScan();
                }
            }
            // Only a mode 1 run stamps the time.
            if (mode == 1) {
                lastScanTime = System.currentTimeMillis();
            }
            // Posted also after a cancel, since the break only leaves the loop.
            EventBus.getDefault().post(new JunkScanFinishEvent(0));
            return null;
        }
    }

    // 删除垃圾的异步任务
    private class DeleteTask extends AsyncTask<List<JunkScanner>, Void, Void> {
        @Override
        protected Void doInBackground(List<JunkScanner>... params) {
            LogUtil.log("Optimize","doInBackground: OptimizeManager_Delete");
            for (JunkScanner scanner : params[0]) {
                // The delete list is emptied before each doClean, so each run starts from an empty
                // list.
                scanner.getDeleteList().clear();
                scanner.doClean();
            }
            // Posted once, after every scanner in the copy has run doClean.
            EventBus.getDefault().post(new JunkDeleteFinishEvent(0));
            return null;
        }
    }
}
