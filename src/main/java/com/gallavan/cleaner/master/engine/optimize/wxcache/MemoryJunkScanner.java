/*
 * Lists running app processes, drops kept packages and this app's own process, and records the
 * memory each remaining package uses. Processes are grouped by the part of the name before ":",
 * and their total PSS is summed in bytes into one JunkInfo per package with junk id 3. doClean
 * touches no process in this code; it only moves entries selected as 2 from junkList to
 * deleteList.
 */
package com.gallavan.cleaner.master.engine.optimize.wxcache;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import com.gallavan.cleaner.master.entity.model.optimize.JunkInfo;
import com.gallavan.cleaner.master.util.LogUtil;
import com.gallavan.cleaner.master.util.PackageUtils;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.util.Iterator;
import java.util.List;

public class MemoryJunkScanner extends JunkScanner {
    private ActivityManager activityManager;

    public MemoryJunkScanner(Context context, ScanCallback callback) {
        super(context, callback);
        this.activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    @Override
    public void doScan() {
        if (this.dirty) {
            return;
        }
        LogUtil.log("Optimize", "startScan: MemeoryJunk");
        List<AndroidAppProcess> currentProcesses = AndroidProcesses.getRunningAppProcesses();
        // Kept packages are removed before the loop, so they are neither reported nor measured.
        removeKeptProcesses(currentProcesses);
        for (AndroidAppProcess process : currentProcesses) {
            if (this.dirty) {
                break;
            }
            if (!process.getPackageName().equals(this.context.getPackageName())) {
                // Only the part before ":" is kept, so "com.example:push" counts toward
                // "com.example".
                String pkgName = process.getPackageName().split(":")[0];
                this.callback.onItemFound(pkgName);
                String appName = PackageUtils.getAppName(this.context, pkgName);
                // Processes whose package has no app name are skipped.
                if (appName != null && !appName.equals("")) {
                    int[] pids = {process.pid};
                    Debug.MemoryInfo[] memoryInfoList = this.activityManager.getProcessMemoryInfo(pids);
                    // Total PSS is reported in KB
                    addMemoryJunk(pkgName, memoryInfoList[0].getTotalPss() * 1024);
                }
            }
        }
        // Stage 3 is reported finished even when the loop was cancelled part way.
        this.callback.onProgress(3);
    }

    @Override
    public void doClean() {
        LogUtil.log("Optimize", "delete: MemoryJunk");
        synchronized (this.junkList) {
            Iterator<JunkInfo> infoIterator = this.junkList.iterator();
            while (infoIterator.hasNext()) {
                JunkInfo junkInfo = infoIterator.next();
                // Entries are only moved to deleteList here, with no further action on them.
                if (junkInfo.getSelected() == 2) {
                    this.deleteList.add(junkInfo);
                    infoIterator.remove();
                }
            }
        }
    }

    /**
     * Sums across processes of one package. Example: 2048 KB and 1024 KB give 3072 KB, which is
     * 3145728 bytes.
     */
    private void addMemoryJunk(String pkgName, long memSize) {
        boolean found = false;
        synchronized (this.junkList) {
            for (JunkInfo item : this.junkList) {
                if (pkgName.equals(item.getPkgName())) {
                    item.setSize(item.getSize() + memSize);
                    found = true;
                }
            }
        }
        if (!found) {
            JunkInfo junkInfo = new JunkInfo();
            junkInfo.setSize(memSize);
            junkInfo.setJunkId(3);
            junkInfo.setName(PackageUtils.getAppName(this.context, pkgName));
            junkInfo.setSelected(2);
            junkInfo.setPkgName(pkgName);
            this.junkList.add(junkInfo);
        }
    }

    private void removeKeptProcesses(List<AndroidAppProcess> currentProcesses) {
        Iterator<AndroidAppProcess> iterator = currentProcesses.iterator();
        while (iterator.hasNext()) {
            AndroidAppProcess item = iterator.next();
            if (PackageUtils.isKeptPackage(this.context, item.getPackageName())) {
                iterator.remove();
            }
        }
    }
}
