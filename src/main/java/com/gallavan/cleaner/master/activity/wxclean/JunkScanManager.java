/*
 * Lazily creates one shared holder of scan data, guarded by a class lock. On creation it parses
 * two fixed JSON lists with Gson: 9 log entries and 21 cache entries describing junk files. It
 * then replaces every entry's filePath with the result of DecryptUtil.decryptWithDefaultKey.
 * Alongside these it keeps four live result lists and four byte totals for audio, pictures,
 * received files and video. Callers read and change the lists in place, and write the totals
 * through setters that clamp them so they are never negative.
 */
package com.gallavan.cleaner.master.activity.wxclean;

import com.gallavan.cleaner.master.activity.wxclean.chataudio.ChatAudioItem;
import com.gallavan.cleaner.master.activity.wxclean.chatpicture.ChatPictureItem;
import com.gallavan.cleaner.master.activity.wxclean.receiveflie.ReceiveFileBean;
import com.gallavan.cleaner.master.entity.model.optimize.JunkFileInfoBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class JunkScanManager {

    /**
     * Stays null until the first getInstance call; after that, every caller shares this one object
     * and its lists.
     */
    private static JunkScanManager instance;
    /**
     * Built once in the constructor and returned directly by its getter, so any change a caller
     * makes is seen by every other caller.
     */
    private List<JunkFileInfoBean> cacheJunkList;
    private List<JunkFileInfoBean> logJunkList;

    /**
     * The method is synchronized on the class, so two threads racing on the first call cannot
     * build two instances. Every later call still takes the lock.
     */
    public static synchronized JunkScanManager getInstance() {
        if (instance == null) {
            instance = new JunkScanManager();
        }
        return instance;
    }

    public List<JunkFileInfoBean> getCacheJunkList() {
        return cacheJunkList;
    }

    public List<JunkFileInfoBean> getLogJunkList() {
        return logJunkList;
    }

    /**
     * Must be assigned before either init list method runs, since both call gson.fromJson; init
     * assigns it first.
     */
    private Gson gson;
    private JunkScanManager() {
        chatAudioList = new ArrayList<ChatAudioItem>();
        chatPictureList = new ArrayList<ChatPictureItem>();
        receiveFileList = new ArrayList<ReceiveFileBean>();
        chatVideoList= new ArrayList<ChatPictureItem>();
        // Runs after the four result lists exist; init fills only the two JSON-based lists.
        init();
    }

    /**
     * Zeroes only the four totals; the four lists keep their items, so totals and lists disagree
     * until the caller refills them.
     */
    public void resetSizes() {
        chatAudioSize = 0L;
        chatPictureSize = 0L;
        receiveFileSize = 0L;
        chatVideoSize = 0L;
    }

    private List<ChatAudioItem> chatAudioList;
    private List<ChatPictureItem> chatPictureList;
    private List<ReceiveFileBean> receiveFileList;
    /**
     * Uses the same item type as the picture list.
     */
    private List<ChatPictureItem> chatVideoList;
    private long chatAudioSize;
    private long chatPictureSize;
    private long receiveFileSize;
    private long chatVideoSize;
    public long getChatAudioSize() {
        return chatAudioSize;
    }

    /**
     * A zero or negative value is stored as 0, for example setChatAudioSize(-512) leaves 0.
     * Positive values are stored unchanged.
     */
    public void setChatAudioSize(long chatAudioSize) {
        if (chatAudioSize <= 0L) {
            chatAudioSize = 0L;
        }
        this.chatAudioSize = chatAudioSize;
    }

    public long getChatPictureSize() {
        return chatPictureSize;
    }

    /**
     * Same clamp as the audio setter: values of 0 or less become 0.
     */
    public void setChatPictureSize(long chatPictureSize) {
        if (chatPictureSize <= 0L) {
            chatPictureSize = 0L;
        }
        this.chatPictureSize = chatPictureSize;
    }

    public long getReceiveFileSize() {
        return receiveFileSize;
    }

    /**
     * Same clamp: a negative total is stored as 0.
     */
    public void setReceiveFileSize(long receiveFileSize) {
        if (receiveFileSize <= 0L) {
            receiveFileSize = 0L;
        }
        this.receiveFileSize = receiveFileSize;
    }

    public long getChatVideoSize() {
        return chatVideoSize;
    }

    /**
     * Same clamp: a negative total is stored as 0.
     */
    public void setChatVideoSize(long chatVideoSize) {
        if (chatVideoSize <= 0L) {
            chatVideoSize = 0L;
        }
        this.chatVideoSize = chatVideoSize;
    }

    /**
     * Returns the field itself, not a copy, so adding or removing items here changes the shared
     * state directly.
     */
    public List<ChatAudioItem> getChatAudioList() {
        return chatAudioList;
    }

    public List<ChatPictureItem> getChatPictureList() {
        return chatPictureList;
    }

    public List<ReceiveFileBean> getReceiveFileList() {
        return receiveFileList;
    }

    public List<ChatPictureItem> getChatVideoList() {
        return chatVideoList;
    }

    /**
     * The order matters: gson must exist before the lists are parsed, and decodeFilePaths must run
     * last. If it ran first, it would loop over lists that are still null.
     */
    private void init () {
        gson = new Gson();
        initCacheJunkList();
        initLogJunkList();
        decodeFilePaths();
    }

    /**
     * Each entry gives an appName, filePath, garbageName, garbagetype, packageName and an empty
     * rootPath. Gson fills JunkFileInfoBean fields whose names match these keys. All nine are
     * TYPE_CACHE except one TYPE_AD entry.
     */
    private void initLogJunkList() {
        logJunkList = new ArrayList<JunkFileInfoBean>();

        logJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"HbwqrEOO2jWkbIzn/S3P2V12PysHJvoOfDrJzUxcMb4\\u003d\",\"garbageName\":\"崩溃日志\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}",
                JunkFileInfoBean.class));
        logJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"+Is/m3A1q/H25QKlGN4XbkC1B2bVMq/H5niYuaRauMPYAUyo2C7Q4/vcdOfgDm6z\",\"garbageName\":\"错误日志\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}",
                JunkFileInfoBean.class));
        logJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"HbwqrEOO2jWkbIzn/S3P2Q33hnGMg7lZMOvXmyXO0xc\\u003d\",\"garbageName\":\"跟踪文件\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}",
                JunkFileInfoBean.class));
        // This is the only entry in either list whose garbagetype is TYPE_AD.
        logJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"XQxs6pCXamsVpwN11qx8Pwscmlo6pxtnmWQUQ2mIfPnYgPCIK4NC7WtAQotD9Vrb\",\"garbageName\":\"广告图片\",\"garbagetype\":\"TYPE_AD\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}",
                JunkFileInfoBean.class));
        logJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"+Is/m3A1q/H25QKlGN4XblnB3WP/PBGS49C8rOKTjGWijiVCDPRXuMihixIl6hii8rKUQ5eRIhxCKOFYMmIOvAw23OQ8uPZqTC/QBHyh9EA\\u003d\",\"garbageName\":\"下载表情时的临时文件\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}",
                JunkFileInfoBean.class));
        logJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"HbwqrEOO2jWkbIzn/S3P2WuCkRykCj1Qg2b8mswxqwo\\u003d\",\"garbageName\":\"版本信息\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}",
                JunkFileInfoBean.class));
        // Three entries, this one and the next two, share the same garbageName, so that label does
        // not identify a single path.
        logJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"ZjGNVmyATO79hMH6nqjcy1eg7V3WtlHuQUHB9yIThMkt16+M1T4gyl9EpLNOhTzj\",\"garbageName\":\"日志文件\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}",
                JunkFileInfoBean.class));
        logJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"+Is/m3A1q/H25QKlGN4XbrK+DJ1wsQKNZtScKqzl/Bg\\u003d\",\"garbageName\":\"日志文件\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}",
                JunkFileInfoBean.class));
        logJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"HbwqrEOO2jWkbIzn/S3P2UJlb6i/yx9eK2Kw8/1RvKo\\u003d\",\"garbageName\":\"日志文件\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}",
                JunkFileInfoBean.class));
    }

    /**
     * Holds 21 entries, all TYPE_CACHE, with the same key layout as the log list. Several
     * garbageName labels repeat, so only filePath tells entries apart.
     */
    private void initCacheJunkList() {
        cacheJunkList = new ArrayList<JunkFileInfoBean>();

        cacheJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"ZjGNVmyATO79hMH6nqjcy1eg7V3WtlHuQUHB9yIThMkkCAHNOO9egb3nG77k7mlG\",\"garbageName\":\"缓存\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}",
                JunkFileInfoBean.class));
        cacheJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"HbwqrEOO2jWkbIzn/S3P2WzPdlaHItwCLikA0E3Ost0\\u003d\",\"garbageName\":\"缓存\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}",
                JunkFileInfoBean.class));
        cacheJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"HbwqrEOO2jWkbIzn/S3P2dXB4adM1VsJlrjfiZlm3Os\\u003d\",\"garbageName\":\"缓存\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}",
                JunkFileInfoBean.class));
        cacheJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"nEddRDu70rwvLXytAMR1PSQzPBwoZZ8JIKJdHVx1K5kO78BU3/HmendKkVf8/uf3DSFZe7cEQiHMQJ4b7Fg/CA\\u003d\\u003d\",\"garbageName\":\"缓存\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}",
                JunkFileInfoBean.class));
        cacheJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"OSLd+uu/6ZkI8beSjFprDX0uzpi/yXsO+3wVDWefD9o\\u003d\",\"garbageName\":\"缓存\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}",
                JunkFileInfoBean.class));
        cacheJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"HbwqrEOO2jWkbIzn/S3P2cDcPYIiLhbciuDdX3maPtc\\u003d\",\"garbageName\":\"临时缓存\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}",
                JunkFileInfoBean.class));
        cacheJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"Lz/Bj2CFd1ZL/whx10G2Bw\\u003d\\u003d\",\"garbageName\":\"临时缓存\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}",
                JunkFileInfoBean.class));
        cacheJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"bGLje/foAyvFbFvW0YmSjpIUM/zuqMZOgf8r/VPYx7mWkiZ9IBTG7dyrZGy3Gd91\",\"garbageName\":\"临时缓存\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}",
                JunkFileInfoBean.class));
        cacheJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"+Is/m3A1q/H25QKlGN4XbsGsfYhA/uI2O38vPu5zNWs\\u003d\",\"garbageName\":\"公众号图片缓存\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}",
                JunkFileInfoBean.class));
        cacheJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"HbwqrEOO2jWkbIzn/S3P2XLozy10DtiDRzR/GxdjE7w=\",\"garbageName\":\"游戏下载缓存\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}",
                JunkFileInfoBean.class));
        cacheJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"ZWfaoSSrnZZ3i1rWMKU67sTqax7meKvWQY5cTiHoK/M\\u003d\",\"garbageName\":\"插件缓存\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}",
                JunkFileInfoBean.class));
        cacheJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"+Is/m3A1q/H25QKlGN4XbrOepab7pIKR9I2NvfytKEA\\u003d\",\"garbageName\":\"音乐缓存\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}",
                JunkFileInfoBean.class));
        cacheJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"+Is/m3A1q/H25QKlGN4Xbh3iubOK2RtY7DHKzTfsztsNIVl7twRCIcxAnhvsWD8I\",\"garbageName\":\"检查更新缓存\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}",
                JunkFileInfoBean.class));
        cacheJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"+Is/m3A1q/H25QKlGN4XblRcZZLCWhTsi/BrfbrIu4E\\u003d\",\"garbageName\":\"游戏中心图片缓存\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}",
                JunkFileInfoBean.class));
        // This entry and the next share one label but have different filePath values.
        cacheJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"FW1fNKTPNIe39fDB1FIVJ7mI3JK+ppu89Yi3WPjXnNE\\u003d\",\"garbageName\":\"小程序定位缓存\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}",
                JunkFileInfoBean.class));
        cacheJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"FW1fNKTPNIe39fDB1FIVJ7d8u8/rUf1RiBqo3dCN2Jw\\u003d\",\"garbageName\":\"小程序定位缓存\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}",
                JunkFileInfoBean.class));
        cacheJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"t3PtDF5jT1B5C/hVvNvzwQ\\u003d\\u003d\",\"garbageName\":\"图片缓存\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}",
                JunkFileInfoBean.class));
        cacheJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"o0HZs1j8hiuS1hDogDNbyQ\\u003d\\u003d\",\"garbageName\":\"网页缓存\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}",
                JunkFileInfoBean.class));
        cacheJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"HbwqrEOO2jWkbIzn/S3P2bdhdtvgX7R16yP6XZgksbc\\u003d\",\"garbageName\":\"小程序图标缓存\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}",
                JunkFileInfoBean.class));
        // This entry and the next share one label and differ only in the first part of filePath.
        cacheJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"HbwqrEOO2jWkbIzn/S3P2QGzDe6A6f7SQeHXhM9upikPRDvvibc1fPs7RBOX+GXz\",\"garbageName\":\"小程序图片缓存\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}",
                JunkFileInfoBean.class));
        cacheJunkList.add(gson.fromJson("{\"appName\":\"微信\",\"filePath\":\"HbwqrEOO2jWkbIzn/S3P2arzbAIB2po9buz31D6NADoPRDvvibc1fPs7RBOX+GXz\",\"garbageName\":\"小程序图片缓存\",\"garbagetype\":\"TYPE_CACHE\",\"packageName\":\"com.tencent.mm\",\"rootPath\":\"\"}",
                JunkFileInfoBean.class));
    }

    // File paths are stored encrypted; replace them with their decrypted form.
    private void decodeFilePaths() {
        // Rewrites each bean's filePath in place, so after construction the raw values are gone.
        // This runs only once, from init, so no path is decoded twice.
        for (JunkFileInfoBean info : logJunkList) {
            info.setFilePath(DecryptUtil.decryptWithDefaultKey(info.getFilePath()));
        }
        // Handled the same way as the log list; each list is changed independently, so the order
        // of the two loops does not affect the result.
        for (JunkFileInfoBean info : cacheJunkList) {
            info.setFilePath(DecryptUtil.decryptWithDefaultKey(info.getFilePath()));
        }
    }
}
