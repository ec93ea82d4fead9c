package com.gallavan.cleaner.master.activity.wxclean;

/**
 * <br>功能简述:微信清理功能契约接口
 */
public class CleanContract {

    /**
     * Implemented by WxCleanPresenter and driven by WXCleanActivity.
     */
    public interface Presenter {
        void attach();

        void startClean();

        void cancel();

        /**
         * Takes the two check box states chosen by the user.
         */
        void clean(boolean junkChecked, boolean cacheChecked);

        void unregister();

        // 微信垃圾
        long getJunkSize();

        // 微信缓存
        long getCacheSize();

        // 微信垃圾 + 微信缓存
        long getJunkAndCacheSize();

        long getVideoSize();

        long getAudioSize();

        long getChatPictureSize();

        long getReceivedFileSize();
    }

    /**
     * Callbacks from the presenter to WXCleanActivity.
     */
    public interface View {
        void onScanReset();

        void onStep(int step);

        void onJunkScanReady();

        void onCurrentFile(String curPath, long curSize);

        void onDeleteFinished(long deletedSize);

        void onCount(int result);

        void onDone(Object o);

        void onRefresh();

        void onJunkScanFinished();

        void onCacheScanFinished();

        void onVideoScanFinished();

        void onReceiveFileScanFinished();

        void onAudioScanFinished();

        /**
         * Same pair as WxDeleteProgressEvent, junk first and cache second.
         */
        void onSizeChanged(long junk, long cache);
    }
}
