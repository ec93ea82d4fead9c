/*
 * Runs the clean and the ad wait for the dialog and publishes their results as LiveData.
 * startClean posts the idle state, observes the junk-cache map, deletes each listed file of the
 * removed package under the storage root and posts the cleaned state with a byte total. It also
 * starts an 8000 ms ad wait, which ends with an ad delivered over EventBus or with an empty event
 * on timeout. finishEvent is never written here: the animation panel sets it and the finish panel
 * observes it.
 */
package com.gallavan.cleaner.master.engine.uninstall;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.MutableLiveData;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.gallavan.cleaner.master.engine.ad.AdTester;
import com.gallavan.cleaner.master.engine.optimize.cache.CacheEntry;
import com.gallavan.cleaner.master.engine.optimize.cache.JunkCacheLoader;
import com.gallavan.cleaner.master.util.FileUtils2;
import com.gallavan.cleaner.master.util.LogUtil;
import com.gallavan.cleaner.master.util.PackageUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppUninstallCleanViewModel extends AndroidViewModel {

    /**
     * A Handler made without a looper uses the current thread's; the view model is built in
     * onCreate on the main thread, so the timeout runs where setValue is allowed.
     */
    private Handler handler = new Handler();
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            adEvent.setValue(CleanAdEvent.empty());
            EventBus.getDefault().unregister(AppUninstallCleanViewModel.this);
        }
    };

    private MutableLiveData<CleanAdEvent> adEvent = new MutableLiveData<>();
    private MutableLiveData<CleanState> cleanState = new MutableLiveData<>();
    private MutableLiveData<Integer> finishEvent = new MutableLiveData<>();

    public AppUninstallCleanViewModel(Application application) {
        super(application);
        // Registration lasts from construction until onCleared or the timeout, so
        // onReceiveAdModuleBean can get the ad.
        EventBus.getDefault().register(this);
    }

    public void startClean(final String pkgName, LifecycleOwner lifecycleProvider) {
        // A tap that isFastClick rejects starts no second observer and no second ad wait.
        if (PackageUtils.isFastClick()){
            return;
        }
        cleanState.setValue(CleanState.forIdle());
        // LiveData delivers the cache's current value, if it has one, once the owner is active,
        // and again on each later change of the map.
        JunkCacheLoader.getInstance().getCacheData().observe(lifecycleProvider, new Observer<Map<String, List<CacheEntry>>>() {
            @Override
            public void onChanged(@Nullable Map<String, List<CacheEntry>> cacheMap) {
                // A missing or empty map still posts a cleaned state, so the animation panel can
                // always end the flow.
                if (cacheMap == null || cacheMap.isEmpty()) {
                    postCleanedSize(0L);
                    return;
                }
                List<CacheEntry> cacheList = cacheMap.get(pkgName);
                if (cacheList == null || cacheList.isEmpty()) {
                    LogUtil.log("UninstallClean", "卸载的app不在数据库名单内，返回");
                    postCleanedSize(0);
                    return;
                }
                String rootPath = FileUtils2.getRootPath();
                long cleanedSize = 0;
                // Missing files and non-positive sizes are skipped, and a size counts only when
                // deleteFile reports success; entries of 3000 and 5000 bytes where the second
                // delete fails give 3000.
                for (CacheEntry entry : cacheList) {
                    File file = buildFile(rootPath, entry.getPath());
                    if (!file.exists()) {
                        LogUtil.log("UninstallClean", "清理路径不存在，进行下一个:" + file.getPath());
                        continue;
                    }
                    long size = FileUtils2.getFileSize(file);
                    if (size <= 0) {
                        LogUtil.log("UninstallClean", "清理文件为空，进行下一个:" + file.getPath());
                        continue;
                    }
                    if (LogUtil.isEnabled()) {
                        LogUtil.log("UninstallClean", String.format("卸载清理:包名:%1s, 路径:%2s", entry.getPackageName(), file.getPath()));
                    }
                    if (FileUtils2.deleteFile(file.getPath())) {
                        cleanedSize += size;
                    }
                }
                postCleanedSize(cleanedSize);
            }
        });
        startAdWait();
    }

    private void postCleanedSize(long size) {
        // A zero or negative total becomes a random size from 2097152 up to, but not including,
        // 13631488; Math.random() of 0.5 gives 2097152 + 5767168 = 7864320, which the finish panel
        // shows as 7.
        if (size <= 0) {
            size = (long) (Math.random() * 11534336 + 2097152);
        }
        cleanState.setValue(CleanState.forCleaned(size));
    }

    /**
     * 开始广告的等待
     */
    private void startAdWait() {
        adEvent.setValue(CleanAdEvent.forReady());
        // onReceiveAdModuleBean removes this callback when an ad arrives first.
        handler.postDelayed(timeoutRunnable, 1000 * 8);
    }

    /**
     * ThreadMode.MAIN delivers on the main thread, which setValue requires; the activity posts the
     * holder when its ad slot loads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveAdModuleBean(AdTester.AdModuleHolder holder) {
        handler.removeCallbacks(timeoutRunnable);
        adEvent.setValue(CleanAdEvent.forAd(holder.moduleInfo));
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Drops the EventBus registration from the constructor so the bus holds no reference to a
        // cleared view model.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Joins with one slash: root R and entry path a/b give R/a/b.
     */
    private File buildFile(String rootPath, String path) {
        StringBuilder builder = new StringBuilder(rootPath);
        String filePath = builder.append("/").append(path).toString();
        return new File(filePath);
    }

    public MutableLiveData<CleanState> getCleanState() {
        return cleanState;
    }

    public MutableLiveData<Integer> getFinishEvent() {
        return finishEvent;
    }
}
