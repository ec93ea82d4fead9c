/*
 * Walks external storage recursively and turns non-empty files into junk entries: anything under
 * DCIM/.thumbnails, plus files ending in .apk, .log or .tmp. Each APK gets its own entry, with a
 * type and selection that come from comparing its version with the installed one. Log files share
 * one entry held in logJunk, and temp files share one held in tempJunk; both are reset at the
 * start of each scan. Thumbnail matches are added whole and not descended into. doClean deletes
 * the paths of entries selected as 2 and moves those entries to deleteList.
 */
package com.gallavan.cleaner.master.engine.optimize.wxcache;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.gallavan.cleaner.master.entity.model.optimize.JunkInfo;
import com.gallavan.cleaner.master.entity.model.optimize.JunkInfoForApk;
import com.gallavan.cleaner.master.util.FileUtils2;
import com.gallavan.cleaner.master.util.LogUtil;
import com.gallavan.cleaner.master.util.PackageUtils;

import java.io.File;
import java.util.Iterator;

public class ExternalStorageScanner extends JunkScanner {
    /**
     * The single combined entry for every .log file in the current scan; it is created on the
     * first log file found.
     */
    private JunkInfo logJunk;
    private PackageManager packageManager;
    /**
     * The single combined entry for every .tmp file in the current scan; it is created on the
     * first temp file found.
     */
    private JunkInfo tempJunk;

    public ExternalStorageScanner(Context context, ScanCallback callback) {
        super(context, callback);
        this.packageManager = this.context.getPackageManager();
    }

    @Override
    public void doScan() {
        if (this.dirty) {
            return;
        }
        LogUtil.log("Optimize", "startScan: ExternalStorage");
        // junkList was cleared for this scan, so the shared log and temp entries start anew too.
        this.logJunk = null;
        this.tempJunk = null;
        File externalStorage = new File(FileUtils2.getExternalStoragePath());
        // The storage root counts as level 1.
        scanDirectory(externalStorage, 1);
        this.callback.onProgress(4);
    }

    private void scanDirectory(File directory, int level) {
        // The root is level 1, so a directory reached at level 11 is not listed.
        if (level > 10) {
            return;
        }
        // listFiles returns null for plain files and unreadable directories, which ends the
        // recursion there.
        File[] listFiles = directory.listFiles();
        if (listFiles == null) {
            return;
        }
        for (File dir : listFiles) {
            if (this.dirty) {
                return;
            }
            String fileName = dir.getName();
            // An entry whose length reports 0 is skipped together with everything beneath it,
            // since length on a directory is not the size of its contents.
            long fileSize = dir.length();
            this.callback.onItemFound(fileName);
            if (fileSize > 0) {
                // A thumbnail match is added as one entry and not recursed into, so its files are
                // not counted again.
                if (dir.getPath().contains("/DCIM/.thumbnails")) {
                    addPhotoThumbJunk(dir);
                } else {
                    if (fileName.toLowerCase().endsWith(".apk")) {
                        addApkJunk(dir);
                    } else if (fileName.toLowerCase().endsWith(".log")) {
                        addLogJunk(dir);
                    } else if (fileName.toLowerCase().endsWith(".tmp")) {
                        addTempJunk(dir);
                    }
                    // Every other entry is recursed into, files included; for a file, listFiles
                    // gives null and the call returns at once.
                    scanDirectory(dir, level + 1);
                }
            }
        }
    }

    private void addApkJunk(File apkFile) {
        LogUtil.log("Optimize", "addApkJunkToList: " + apkFile.getName() + apkFile.length());
        String apkPath = apkFile.getAbsolutePath();
        // Files that cannot be parsed as a package give null and are skipped.
        PackageInfo pkgInfo = this.packageManager.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        if (pkgInfo == null) {
            return;
        }
        ApplicationInfo appInfo = pkgInfo.applicationInfo;
        // Pointing the source paths at the archive lets loadIcon and loadLabel read resources from
        // the uninstalled file.
        appInfo.sourceDir = apkPath;
        appInfo.publicSourceDir = apkPath;
        JunkInfoForApk junkApk = new JunkInfoForApk();
        junkApk.setJunkId(8);
        junkApk.addPath(apkPath);
        junkApk.setIcon(appInfo.loadIcon(this.packageManager));
        junkApk.setSize(apkFile.length());
        junkApk.setVersionCode(pkgInfo.versionCode);
        junkApk.setVersionName(pkgInfo.versionName);
        junkApk.setName((String) appInfo.loadLabel(this.packageManager));
        junkApk.setPkgName(appInfo.packageName);
        // Not installed: type 4, unselected. Installed version higher: type 1, selected. Same
        // version: type 2, selected. Installed version lower: type 3, unselected. Example:
        // installed 20 and archive 18 give type 1.
        if (!PackageUtils.isInstalled(this.context, junkApk.getPkgName())) {
            junkApk.setApkType(4);
            junkApk.setSelected(0);
        } else {
            int curVersion = PackageUtils.getVersionCode(this.context, junkApk.getPkgName());
            if (curVersion > junkApk.getVersionCode()) {
                junkApk.setApkType(1);
                junkApk.setSelected(2);
            } else if (curVersion == junkApk.getVersionCode()) {
                junkApk.setApkType(2);
                junkApk.setSelected(2);
            } else {
                junkApk.setApkType(3);
                junkApk.setSelected(0);
            }
        }
        this.junkList.add(junkApk);
    }

    private void addPhotoThumbJunk(File file) {
        LogUtil.log("Optimize", "addPhotoThumbToList: " + file.getName() + file.length());
        // getFileSize is used because the match can be a whole directory.
        long size = FileUtils2.getFileSize(file);
        if (size <= 0) {
            return;
        }
        JunkInfo photoThumb = new JunkInfo();
        photoThumb.setJunkId(4);
        photoThumb.setSelected(2);
        photoThumb.setName("Photo Cache");
        photoThumb.addPath(file.getAbsolutePath());
        photoThumb.setSize(size);
        this.junkList.add(photoThumb);
    }

    private void addLogJunk(File file) {
        LogUtil.log("Optimize", "addLogJunkInfoToList: " + file.getPath() + file.length());
        if (this.logJunk == null) {
            this.logJunk = new JunkInfo();
            this.logJunk.setJunkId(4);
            this.logJunk.setSelected(2);
            this.logJunk.setName("Log Files");
            this.junkList.add(this.logJunk);
        }
        this.logJunk.addPath(file.getAbsolutePath());
        // Sizes add up per file: logs of 10 and 30 bytes give one entry of 40 bytes.
        this.logJunk.setSize(this.logJunk.getSize() + file.length());
    }

    private void addTempJunk(File file) {
        LogUtil.log("Optimize", "addToTempJunkInfo: " + file.getPath() + file.length());
        if (this.tempJunk == null) {
            this.tempJunk = new JunkInfo();
            this.tempJunk.setJunkId(4);
            this.tempJunk.setSelected(2);
            this.tempJunk.setName("Temp Files");
            this.junkList.add(this.tempJunk);
        }
        this.tempJunk.addPath(file.getAbsolutePath());
        this.tempJunk.setSize(this.tempJunk.getSize() + file.length());
    }

    @Override
    public void doClean() {
        LogUtil.log("Optimize", "delete: ExternalStorage");
        synchronized (this.junkList) {
            Iterator<JunkInfo> infoIterator = this.junkList.iterator();
            while (infoIterator.hasNext()) {
                JunkInfo junkInfo = infoIterator.next();
                // Only entries selected as 2 are deleted.
                if (junkInfo.getSelected() == 2) {
                    for (String path : junkInfo.getPaths()) {
                        FileUtils2.deleteFile(path);
                    }
                    this.deleteList.add(junkInfo);
                    infoIterator.remove();
                }
            }
        }
    }
}
