/*
 * Base for the junk scanners that OptimizeManager drives: subclasses fill junkList in doScan and
 * remove files in doClean, reporting through the callback. startScan opens a fresh
 * LifecycleComponent and then runs doScan on the calling thread, and stopLifecycle destroys it, so
 * getLifecycle is null before the first scan and after a stop. The dirty flag tells the manager's
 * scan task that this scanner must be scanned again.
 */
package com.gallavan.cleaner.master.engine.optimize.wxcache;

import android.content.Context;

import com.gallavan.cleaner.master.entity.model.optimize.JunkInfo;
import com.gallavan.cleaner.master.lifecycle.LifecycleComponent;
import com.gallavan.cleaner.master.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 垃圾扫描的基类
 */
public abstract class JunkScanner {
    // 存储扫描到的垃圾
    protected final List<JunkInfo> junkList = Collections.synchronizedList(new ArrayList<JunkInfo>());
    // 删除垃圾的列表
    protected final List<JunkInfo> deleteList = Collections.synchronizedList(new ArrayList<JunkInfo>());
    // 扫描回调接口
    protected ScanCallback callback;
    protected Context context;
    /**
     * Set by the manager and read by the scan thread, so volatile.
     */
    protected volatile boolean dirty;
    private LifecycleComponent lifecycle;

    public JunkScanner(Context context, ScanCallback callback) {
        this.callback = callback;
        this.context = context;
    }

    abstract public void doScan();

    abstract public void doClean();

    void startScan() {
        lifecycle = new LifecycleComponent();
        lifecycle.start();
        LogUtil.log("Optimize","垃圾清理生命周期开始");
        doScan();
    }

    /**
     * Returns the live synchronized list, not a copy; callers must hold its lock while iterating,
     * as Collections.synchronizedList requires.
     */
    public List<JunkInfo> getJunkList() {
        return junkList;
    }

    // 返回删除列表
    public List<JunkInfo> getDeleteList() {
        return deleteList;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public void stopLifecycle() {
        if (lifecycle != null) {
            lifecycle.destroy();
            lifecycle = null;
            LogUtil.log("Optimize","垃圾清理生命周期结束");
        }
    }

    public boolean isDirty() {
        return dirty;
    }

    public LifecycleComponent getLifecycle() {
        return lifecycle;
    }

    public interface ScanCallback {
        void onProgress(int progress);

        void onItemFound(String path);
    }
}
