/*
 * Scans the messaging app's storage for six groups of removable files and deletes the files a
 * caller picks. doScan fills dataJunk from JunkScanManager's cache path list and cacheJunk from
 * its log path list. It then walks fixed folders under the storage root to fill the picture,
 * video, download and audio groups, posting a finish event after each stage. The six JunkInfo
 * fields are reset at the start of each scan and then shared with the delete methods. Those
 * methods run on new threads, remove files, lower group sizes and the JunkScanManager totals, and
 * pass list edits to ThreadUtil.
 */
package com.gallavan.cleaner.master.engine.optimize.wxcache;

import android.content.Context;

import com.gallavan.cleaner.master.activity.wxclean.AudioScanFinishEvent;
import com.gallavan.cleaner.master.activity.wxclean.CacheScanFinishEvent;
import com.gallavan.cleaner.master.activity.wxclean.DeleteEvent;
import com.gallavan.cleaner.master.activity.wxclean.FileTypeUtil;
import com.gallavan.cleaner.master.activity.wxclean.JunkTypeItem;
import com.gallavan.cleaner.master.activity.wxclean.SubDeleteEvent;
import com.gallavan.cleaner.master.activity.wxclean.WxJunkScanFinishEvent;
import com.gallavan.cleaner.master.activity.wxclean.PicAndVideoScanFinishEvent;
import com.gallavan.cleaner.master.activity.wxclean.JunkScanManager;
import com.gallavan.cleaner.master.activity.wxclean.ReceiveFileScanFinishEvent;
import com.gallavan.cleaner.master.activity.wxclean.WxDeleteProgressEvent;
import com.gallavan.cleaner.master.activity.wxclean.chataudio.ChatAudioItem;
import com.gallavan.cleaner.master.activity.wxclean.chatpicture.ChatPictureItem;
import com.gallavan.cleaner.master.activity.wxclean.receiveflie.ReceiveFileBean;
import com.gallavan.cleaner.master.entity.model.optimize.JunkFileInfoBean;
import com.gallavan.cleaner.master.entity.model.optimize.JunkInfo;
import com.gallavan.cleaner.master.util.LogUtil;
import com.gallavan.cleaner.master.util.FileUtils2;
import com.gallavan.cleaner.master.util.PackageUtils;
import com.gallavan.cleaner.master.util.ThreadUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class WxCacheCleaner extends JunkScanner {
    public WxCacheCleaner(Context context, JunkScanner.ScanCallback callback) {
        super(context, callback);
    }

    /**
     * Each group stays null until a scan adds its first file, so the getters below and the delete
     * methods can meet null for a group the scan did not find.
     */
    private JunkInfo cacheJunk;
    private JunkInfo dataJunk;
    private JunkInfo videoJunk;
    private JunkInfo pictureJunk;
    private JunkInfo downloadJunk;
    private JunkInfo audioJunk;

    /**
     * The getters return the field objects themselves, which delete threads keep changing after
     * the scan.
     */
    public JunkInfo getCacheJunk() {
        return cacheJunk;
    }

    public JunkInfo getDataJunk() {
        return dataJunk;
    }

    public JunkInfo getVideoJunk() {
        return videoJunk;
    }

    public JunkInfo getPictureJunk() {
        return pictureJunk;
    }

    public JunkInfo getDownloadJunk() {
        return downloadJunk;
    }

    public JunkInfo getAudioJunk() {
        return audioJunk;
    }
    @Override
    public void doScan() {

        // dirty comes from the parent class and aborts the scan. Every abort point reports the
        // same progress value as a normal finish. An abort here comes before the reset below, so
        // the previous scan's groups stay in place.
        if (dirty) {
            callback.onProgress(6);
            return;
        }
        String storage = FileUtils2.getStoragePath();
        List<JunkFileInfoBean> cacheList = JunkScanManager.getInstance().getCacheJunkList();
        List<JunkFileInfoBean> logList = JunkScanManager.getInstance().getLogJunkList();
        // Clearing all six groups makes each scan start from nothing, so results never add up
        // across scans.
        cacheJunk = null;
        dataJunk = null;
        videoJunk = null;
        pictureJunk = null;
        downloadJunk = null;
        audioJunk = null;

        //缓存相关
        for (JunkFileInfoBean logjunk : logList) {
            if (dirty) {
                callback.onProgress(6);
                return;
            }
            // List entries hold paths relative to the storage root, and resolveFile joins the two
            // with a slash.
            File junkFile = resolveFile(storage, logjunk.getFilePath());

            // The name is reported before the existence check, so the callback also sees entries
            // whose files are missing.
            callback.onItemFound(junkFile.getName());
            if (!junkFile.exists()) {
                continue;
            }
            long fileSize = FileUtils2.getFileSize(junkFile);
            // Missing files and zero-size entries are skipped, so every path added to cacheJunk
            // adds a positive size.
            if (fileSize <= 0) {
                continue;
            }

            // Entries from the log list build cacheJunk. The cache list in the next loop builds
            // dataJunk.
            addCacheFile(junkFile.getPath(), fileSize);
        }
        // An abort inside the loop returns before this line, so a stopped scan posts no finish
        // event for this stage or any later one.
        EventBus.getDefault().post(new WxJunkScanFinishEvent());

        for (JunkFileInfoBean cache : cacheList) {
            if (dirty) {
                callback.onProgress(6);
                return;
            }
            File junkFile = resolveFile(storage, cache.getFilePath());
            callback.onItemFound(junkFile.getName());
            if (!junkFile.exists()) {
                continue;
            }
            long fileSize = FileUtils2.getFileSize(junkFile);
            if (fileSize <= 0) {
                continue;
            }
            addDataFile(junkFile.getPath(), fileSize);
        }
        EventBus.getDefault().post(new CacheScanFinishEvent());
        // The folder walk runs only after both path lists finished without an abort.
        scanWeChatDirs();
        callback.onProgress(6);
    }

    @Override
    public void stopLifecycle() {
        super.stopLifecycle();

    }

    @Override
    public void doClean() {
        LogUtil.log("Optimize", "delete: AppCache");

    }

    /**
     * Works on a background thread and returns at once. Every list must be non-null. A non-empty
     * video, picture, download or audio list needs the matching result from a scan, or its loop
     * dereferences null.
     */
    public void deleteSelected(final boolean includeCache, final boolean includeData,
                               final List<String> deletedVideos, final List<String> deletedPictures,
                               final List<String> deletedDownloads, final List<String> deletedAudios) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // cache and data start from the scanned group sizes, or 0 when a group is missing.
                // They drop as files go, so each progress event carries the bytes that remain in
                // both groups.
                long cache = 0;
                long data = 0;

                if (cacheJunk != null) {
                    cache = cacheJunk.getSize();
                }
                if (dataJunk != null) {
                    data = dataJunk.getSize();
                }
                // sizes before deletion, reported as the freed total
                long cacheBefore = cache;
                long dataBefore = data;
                if (includeCache && cacheJunk != null) {
                    // The lock is on the group object, so two deleteSelected calls running at once
                    // work through the cache group one after the other.
                    synchronized (cacheJunk) {
                        List<String> paths = cacheJunk.getPaths();
                        if (paths != null && paths.size() > 0) {
                            ListIterator<String> it = paths.listIterator();
                            while (it.hasNext()) {
                                String path = it.next();
                                // The size is read before removal because the file cannot be
                                // measured once removed. For example, with cache at 300, removing
                                // a 100-byte file sets the group to 200 and posts 200.
                                long fileSize = FileUtils2.getFileSize(new File(path));
                                if (FileUtils2.removeFile(path)) {
                                    cache -= fileSize;
                                    // Only paths that were removed are dropped from the list; a
                                    // path whose removal failed stays in it.
                                    it.remove();
                                    cacheJunk.setSize(cache);
                                    EventBus.getDefault().post(new WxDeleteProgressEvent(cache, data));
                                }
                            }
                        }
                        // After the loop the group size is set to 0 whatever the loop left, even
                        // when some paths are still listed.
                        if (cacheJunk != null)
                            cacheJunk.setSize(0);
                    }
                }
                if (includeData && dataJunk != null) {
                    synchronized (dataJunk) {
                        List<String> paths = dataJunk.getPaths();
                        if (paths != null && paths.size() > 0) {
                            ListIterator<String> it = paths.listIterator();
                            while (it.hasNext()) {
                                String path = it.next();
                                long fileSize = FileUtils2.getFileSize(new File(path));
                                if (FileUtils2.removeFile(path)) {
                                    data -= fileSize;
                                    it.remove();
                                    dataJunk.setSize(data);
                                    // The event carries the current cache value, which is already
                                    // lowered if the cache group ran first.
                                    EventBus.getDefault().post(new WxDeleteProgressEvent(cache, data));
                                }
                            }
                        }
                        if (dataJunk != null)
                            dataJunk.setSize(0);
                    }
                }
                // File.length() is read before removal and is 0 for a file that does not exist.
                // Nothing changes unless removeFileSafely reports success.
                if (deletedVideos.size() > 0) {
                    for (String path : deletedVideos) {
                        File file = new File(path);
                        long len = file.length();
                        if (FileUtils2.removeFileSafely(path)) {
                            // The bytes are taken from both videoJunk and the JunkScanManager
                            // video total. For example, a 40-byte file takes a total of 100 down
                            // to 60.
                            videoJunk.getPaths().remove(path);
                            videoJunk.setSize(videoJunk.getSize() - len);
                            JunkScanManager.getInstance().setChatVideoSize(
                                    JunkScanManager.getInstance().getChatVideoSize() - len);
                            // Type 1 keeps the JunkScanManager video list in step with
                            // videoJunk after the file is gone.
                            removeEntry(1, path);
                            EventBus.getDefault().post(new SubDeleteEvent());
                        }
                    }
                }
                if (deletedPictures.size() > 0) {
                    for (String path : deletedPictures) {
                        File file = new File(path);
                        long len = file.length();

                        if (FileUtils2.removeFileSafely(path)) {
                            pictureJunk.getPaths().remove(path);
                            pictureJunk.setSize(pictureJunk.getSize() - len);
                            JunkScanManager.getInstance().setChatPictureSize(
                                    JunkScanManager.getInstance().getChatPictureSize() - len);
                            removeEntry(2, path);
                            EventBus.getDefault().post(new SubDeleteEvent());
                        }
                    }
                }
                if (deletedDownloads.size() > 0) {
                    for (String path : deletedDownloads) {
                        File file = new File(path);
                        long len = file.length();

                        if (FileUtils2.removeFileSafely(path)) {
                            downloadJunk.getPaths().remove(path);
                            downloadJunk.setSize(downloadJunk.getSize() - len);
                            JunkScanManager.getInstance().setReceiveFileSize(
                                    JunkScanManager.getInstance().getReceiveFileSize() - len);
                            removeEntry(3, path);
                            EventBus.getDefault().post(new SubDeleteEvent());
                        }
                    }
                }
                if (deletedAudios.size() > 0) {
                    for (String path : deletedAudios) {
                        File file = new File(path);
                        long len = file.length();
                        if (FileUtils2.removeFileSafely(path)) {
                            audioJunk.getPaths().remove(path);
                            audioJunk.setSize(audioJunk.getSize() - len);
                            JunkScanManager.getInstance().setChatAudioSize(
                                    JunkScanManager.getInstance().getChatAudioSize() - len);
                            removeEntry(4, path);
                            EventBus.getDefault().post(new SubDeleteEvent());
                        }
                    }
                }

                // The total uses the sizes captured before deletion, so it counts only the cache
                // and data groups. For example, with cache 300 and data 200 both included, it is
                // 500 even if a removal failed. Videos, pictures, downloads and audio are not
                // added.
                long size = 0;
                if (includeCache) {
                    size += cacheBefore;
                }
                if (includeData) {
                    size += dataBefore;
                }

                EventBus.getDefault().post(new DeleteEvent(size));
            }
        }).start();
    }

    /** The detail screens' adapters read these lists, so they change on the main thread alone. */
    private void removeEntry(final int type, final String path) {
        // The type and path are captured now, but the list edit runs later in the posted runnable,
        // after the file is already gone and SubDeleteEvent may already be posted.
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                removeListEntry(type, path);
            }
        });
    }

    /**
     * Type codes: 1 is the video list, 2 the chat picture list, 3 the received files, 4
     * the chat audio. Only the first entry with an equal path is removed. The JunkTypeItem event
     * is posted even if no entry matched.
     */
    private void removeListEntry(int type, String path) {
        if (type == 1) {
            // Paths are compared with equals, so the string must match exactly the path the list
            // entry holds.
            for (Iterator<ChatPictureItem> it = JunkScanManager.getInstance().getChatVideoList().iterator(); it.hasNext(); ) {
                ChatPictureItem item = it.next();
                if (item.getPath().equals(path)) {
                    it.remove();
                    break;
                }
            }
        } else if (type == 2) {
            for (Iterator<ChatPictureItem> it = JunkScanManager.getInstance().getChatPictureList().iterator(); it.hasNext(); ) {
                ChatPictureItem item = it.next();
                if (item.getPath().equals(path)) {
                    it.remove();
                    break;
                }
            }
        } else if (type == 3) {
            for (Iterator<ReceiveFileBean> it = JunkScanManager.getInstance().getReceiveFileList().iterator(); it.hasNext(); ) {
                ReceiveFileBean item = it.next();
                if (item.getPath().equals(path)) {
                    it.remove();
                    break;
                }
            }
        } else if (type == 4) {
            for (Iterator<ChatAudioItem> it = JunkScanManager.getInstance().getChatAudioList().iterator(); it.hasNext(); ) {
                ChatAudioItem item = it.next();
                if (item.getPath().equals(path)) {
                    it.remove();
                    break;
                }
            }
        }
        EventBus.getDefault().post(new JunkTypeItem(type, path));
    }

    /**
     * Background deletion for videos alone. It has the same per-file rules as the video part of
     * deleteSelected and needs videoJunk to be set when paths is non-empty.
     */
    public void deleteVideos(final List<String> paths) {
        // Each path is handled on its own. A failed removal leaves videoJunk, the JunkScanManager
        // total and the list entry unchanged, and the loop moves on.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String path : paths) {
                    File file = new File(path);
                    long len = file.length();
                    // removeFileSafely decides every update below it, so sizes only change for
                    // files that were really removed.
                    if (FileUtils2.removeFileSafely(path)) {
                        videoJunk.getPaths().remove(path);
                        videoJunk.setSize(videoJunk.getSize() - len);
                        JunkScanManager.getInstance().setChatVideoSize(
                                JunkScanManager.getInstance().getChatVideoSize() - len);
                        removeEntry(1, path);
                        EventBus.getDefault().post(new SubDeleteEvent());
                    }
                }
            }
        }).start();
    }

    /**
     * Background deletion for pictures. pictureJunk must be set when paths is non-empty.
     */
    public void deletePictures(final List<String> paths) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String path : paths) {
                    File file = new File(path);
                    long len = file.length();
                    if (FileUtils2.removeFileSafely(path)) {
                        pictureJunk.getPaths().remove(path);
                        pictureJunk.setSize(pictureJunk.getSize() - len);
                        JunkScanManager.getInstance().setChatPictureSize(
                                JunkScanManager.getInstance().getChatPictureSize() - len);
                        removeEntry(2, path);
                        EventBus.getDefault().post(new SubDeleteEvent());
                    }
                }
            }
        }).start();
    }

    /**
     * Background deletion for received files. It follows the same steps as the download part of
     * deleteSelected and needs downloadJunk to be set when paths is not empty.
     */
    public void deleteDownloads(final List<String> paths) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String path : paths) {
                    File file = new File(path);
                    long len = file.length();
                    // A success lowers downloadJunk and the JunkScanManager received-file total by
                    // the length read before removal, and then removes the type 3 list entry.
                    if (FileUtils2.removeFileSafely(path)) {
                        downloadJunk.getPaths().remove(path);
                        downloadJunk.setSize(downloadJunk.getSize() - len);
                        JunkScanManager.getInstance().setReceiveFileSize(
                                JunkScanManager.getInstance().getReceiveFileSize() - len);
                        removeEntry(3, path);
                        EventBus.getDefault().post(new SubDeleteEvent());
                    }
                }
            }
        }).start();
    }

    /**
     * Background deletion for audio. audioJunk must be set when paths is non-empty.
     */
    public void deleteAudios(final List<String> paths) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String path : paths) {
                    File file = new File(path);
                    // The length is taken first, and a file that is already missing gives 0, so
                    // the totals are not lowered for it.
                    long len = file.length();
                    if (FileUtils2.removeFileSafely(path)) {
                        audioJunk.getPaths().remove(path);
                        audioJunk.setSize(audioJunk.getSize() - len);
                        JunkScanManager.getInstance().setChatAudioSize(JunkScanManager.getInstance().getChatAudioSize() - len);
                        removeEntry(4, path);
                        EventBus.getDefault().post(new SubDeleteEvent());
                    }
                }
            }
        }).start();
    }

    /**
     * The first file creates the group with its id, app name, package and selected value. Later
     * files only add a path and their size. For example, files of 10 and 30 bytes give size 40 and
     * two paths.
     */
    private void addCacheFile(String path, long size) {
        if (cacheJunk == null) {
            cacheJunk = new JunkInfo();
            cacheJunk.setSize(size);
            cacheJunk.setJunkId(2);
            cacheJunk.setName(PackageUtils.getAppName(context, "com.tencent.mm"));
            cacheJunk.addPath(path);
            cacheJunk.setSelected(2);
            cacheJunk.setPkgName("com.tencent.mm");
        } else {
            cacheJunk.addPath(path);
            cacheJunk.setSize(cacheJunk.getSize() + size);
        }
    }

    /**
     * Same steps as addCacheFile but builds dataJunk. Sizes are summed here with no check for a
     * repeated path.
     */
    private void addDataFile(String path, long size) {
        if (dataJunk == null) {
            dataJunk = new JunkInfo();
            dataJunk.setSize(size);
            dataJunk.setJunkId(2);
            dataJunk.setName(PackageUtils.getAppName(context, "com.tencent.mm"));
            dataJunk.addPath(path);
            dataJunk.setSelected(2);
            dataJunk.setPkgName("com.tencent.mm");
        } else {
            dataJunk.addPath(path);
            dataJunk.setSize(dataJunk.getSize() + size);
        }
    }

    /**
     * 创建文件对象
     */
    private File resolveFile(String str, String value) {
        // The separator is added without a check, so a value that starts with a slash gives a
        // doubled slash, which java.io.File reduces to one when it normalizes the path.
        StringBuilder stringBuilder = new StringBuilder(str);
        stringBuilder.append("/");
        stringBuilder.append(value);
        return new File(stringBuilder.toString());
    }

    /**
     * The call order fixes the order of events: pictures and videos first, then received files,
     * then audio. classifyFiles on the first folder may also add audio files it finds there.
     */
    private void scanWeChatDirs() {
        String storage = FileUtils2.getStoragePath();
        File waFile = resolveFile(storage, "/tencent/MicroMsg/WeiXin/");
        classifyFiles(waFile);
        EventBus.getDefault().post(new PicAndVideoScanFinishEvent());
        waFile = resolveFile(storage, "/tencent/MicroMsg/Download/");
        scanDownloads(waFile);
        EventBus.getDefault().post(new ReceiveFileScanFinishEvent());
        waFile = resolveFile(storage, "/tencent/MicroMsg/");
        scanUserDirs(waFile);
        EventBus.getDefault().post(new AudioScanFinishEvent());
    }

    /**
     * listFiles returns null for a missing or unreadable directory, and that ends this step with
     * nothing added.
     */
    private void scanUserDirs(File dir) {
        try {
            File[] files = dir.listFiles();
            if (files == null) {
                return;
            }

            for (int i = 0; i < files.length; i++) {
                // Only subdirectories whose names are exactly 32 characters long are entered, and
                // in each one only its voice2 folder is classified; all other entries are ignored.
                if (files[i].isDirectory() && files[i].getName().length() == 32) {
                    classifyFiles(new File(files[i].getPath() + "/voice2/"));
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    private void classifyFiles(File dir) {
        try {
            // dirty is checked only when a directory is entered, so files already listed at the
            // current level are still classified after an abort below them.
            if (dirty) {
                callback.onProgress(6);
                return;
            }
            File[] files = dir.listFiles();
            if (files == null) {
                return;
            }
            for (int i = 0; i < files.length; i++) {
                callback.onItemFound(files[i].getName());

                // Directories are tested first and walked depth-first. A file that matches none of
                // the three types is reported to the callback but counted in no group.
                if (files[i].isDirectory()) {
                    classifyFiles(files[i]);
                } else if (FileTypeUtil.isImage(files[i])) {
                    // Zero-length files are added here too, unlike in the cache and data groups,
                    // and these groups never get a selected value.
                    if (pictureJunk == null) {
                        pictureJunk = new JunkInfo();
                        pictureJunk.setSize(files[i].length());
                        pictureJunk.setJunkId(2);
                        pictureJunk.setName(PackageUtils.getAppName(context, "com.tencent.mm"));
                        pictureJunk.addPath(files[i].getPath());
                        pictureJunk.setPkgName("com.tencent.mm");
                    } else {
                        pictureJunk.addPath(files[i].getPath());
                        pictureJunk.setSize(pictureJunk.getSize() + files[i].length());
                    }
                } else if (FileTypeUtil.isVideo(files[i])) {
                    if (videoJunk == null) {
                        videoJunk = new JunkInfo();
                        videoJunk.setSize(files[i].length());
                        videoJunk.setJunkId(2);
                        videoJunk.setName(PackageUtils.getAppName(context, "com.tencent.mm"));
                        videoJunk.addPath(files[i].getPath());
                        videoJunk.setPkgName("com.tencent.mm");
                    } else {
                        videoJunk.addPath(files[i].getPath());
                        videoJunk.setSize(videoJunk.getSize() + files[i].length());
                    }
                } else if (FileTypeUtil.isAudio(files[i])) {
                    if (audioJunk == null) {
                        audioJunk = new JunkInfo();
                        audioJunk.setSize(files[i].length());
                        audioJunk.setJunkId(2);
                        audioJunk.setName(PackageUtils.getAppName(context, "com.tencent.mm"));
                        audioJunk.addPath(files[i].getPath());
                        audioJunk.setPkgName("com.tencent.mm");
                    } else {
                        audioJunk.addPath(files[i].getPath());
                        audioJunk.setSize(audioJunk.getSize() + files[i].length());
                    }
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every regular file under the folder, of any type and any size, goes into downloadJunk, and
     * subdirectories are walked recursively.
     */
    private void scanDownloads(File dir) {
        try {
            if (dirty) {
                callback.onProgress(6);
                return;
            }
            File[] files = dir.listFiles();
            if (files == null) {
                return;
            }

            for (int i = 0; i < files.length; i++) {
                callback.onItemFound(files[i].getName());

                if (files[i].isDirectory()) {
                    scanDownloads(files[i]);
                } else {
                    // The first file found creates downloadJunk with the same id, name and package
                    // as the other groups. Later files add their path and length.
                    if (downloadJunk == null) {
                        downloadJunk = new JunkInfo();
                        downloadJunk.setSize(files[i].length());
                        downloadJunk.setJunkId(2);
                        downloadJunk.setName(PackageUtils.getAppName(context, "com.tencent.mm"));
                        downloadJunk.addPath(files[i].getPath());
                        downloadJunk.setPkgName("com.tencent.mm");
                    } else {
                        downloadJunk.addPath(files[i].getPath());
                        downloadJunk.setSize(downloadJunk.getSize() + files[i].length());
                    }
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

}
