/*
 * Bridges the WeChat clean screen and the shared optimize engine. Scan results and progress arrive
 * as EventBus events; each is handled on the main thread and forwarded to a matching view
 * callback. The overall finish event also rebuilds the four shared JunkScanManager lists (videos,
 * pictures, received files and audio) from the engine's junk groups. Deletion reads the selection
 * flags back from those same lists and hands the chosen paths to the engine. The presenter
 * registers itself with EventBus when it is built, so unregister must be called to stop
 * deliveries.
 */
package com.gallavan.cleaner.master.activity.wxclean;

import com.gallavan.cleaner.master.activity.wxclean.chataudio.ChatAudioItem;
import com.gallavan.cleaner.master.activity.wxclean.chatpicture.ChatPictureItem;
import com.gallavan.cleaner.master.activity.wxclean.receiveflie.ReceiveFileBean;
import com.gallavan.cleaner.master.engine.optimize.wxcache.OptimizeManager;
import com.gallavan.cleaner.master.entity.model.optimize.JunkInfo;
import com.gallavan.cleaner.master.entity.msg.junk.JunkDeleteFinishEvent;
import com.gallavan.cleaner.master.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WxCleanPresenter implements CleanContract.Presenter {

    private CleanContract.View view;
    private OptimizeManager engine;

    /**
     * Registration happens here rather than in attach, which is empty, so subscriber methods can
     * fire as soon as the constructor returns.
     */
    public WxCleanPresenter(CleanContract.View view) {
        this.view = view;
        engine = OptimizeManager.getInstance();
        EventBus.getDefault().register(this);
    }

    @Override
    public void attach() {
    }

    @Override
    public void startClean() {

        // set scan mode
        engine.setScanMode(101);
        view.onScanReset();

    }

    public void showResult() {
        view.onJunkScanReady();
    }

    @Override
    public void cancel() {
        engine.stopScan();
    }

    @Override
    public void clean(boolean junkChecked, boolean cacheChecked) {
        deleteSelected(junkChecked, cacheChecked);
    }

    /**
     * Reads the selection flags set by the list screens. A category with nothing selected yields
     * an empty list, which is still passed to the engine along with the two category flags.
     */
    private void deleteSelected(boolean junkChecked, boolean cacheChecked) {

        List<String> videoPaths = new ArrayList<>();
        // Videos are stored as ChatPictureItem, the same type as pictures, so the two lists differ
        // only in which manager list they come from.
        List<ChatPictureItem> chatVideoList = JunkScanManager.getInstance().getChatVideoList();
        for (ChatPictureItem chatPictureItem : chatVideoList) {
            if (chatPictureItem.isSelectStatus()) {
                videoPaths.add(chatPictureItem.getPath());
            }
        }

        List<String> picturePaths = new ArrayList<>();
        List<ChatPictureItem> chatPictureList = JunkScanManager.getInstance().getChatPictureList();
        for (ChatPictureItem chatPictureItem : chatPictureList) {
            if (chatPictureItem.isSelectStatus()) {
                picturePaths.add(chatPictureItem.getPath());
            }
        }

        List<String> receiveFilePaths = new ArrayList<>();
        List<ReceiveFileBean> receiveFileList = JunkScanManager.getInstance().getReceiveFileList();
        for (ReceiveFileBean bean : receiveFileList) {
            if (bean.isSelected()) {
                receiveFilePaths.add(bean.getPath());
            }
        }

        List<String> audioPaths = new ArrayList<>();
        List<ChatAudioItem> chatAudioList = JunkScanManager.getInstance().getChatAudioList();
        for (ChatAudioItem chatAudioItem : chatAudioList) {
            if (chatAudioItem.isSelectStatus()) {
                audioPaths.add(chatAudioItem.getPath());
            }
        }

        // The argument order matters: videos, then pictures, then received files, then
        // audio.
        engine.deleteWxSelected(junkChecked, cacheChecked, videoPaths, picturePaths, receiveFilePaths, audioPaths);
    }

    @Override
    public void unregister() {
        // After this call, none of the subscriber methods here are called, so events stop reaching
        // the view through this presenter.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public long getJunkAndCacheSize() {
        return engine.getWxCacheAndDataSize();
    }

    /**
     * Junk size here is the engine's Wx cache figure, while getCacheSize below reports its Wx data
     * figure; the combined getter above covers both.
     */
    @Override
    public long getJunkSize() {
        return engine.getWxCacheSize();
    }

    @Override
    public long getCacheSize() {
        return engine.getWxDataSize();
    }

    @Override
    public long getVideoSize() {
        return engine.getWxVideoSize();
    }

    @Override
    public long getAudioSize() {
        return engine.getWxAudioSize();
    }

    @Override
    public long getChatPictureSize() {
        return engine.getWxPictureSize();
    }

    @Override
    public long getReceivedFileSize() {
        return engine.getWxDownloadSize();
    }

    /**
     * EventBus picks the handler by parameter type, so this method and the later onJunkScanFinish
     * overload answer different events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJunkScanFinish(WxScanFinishEvent event) {

        LogUtil.log("Optimize", "onWxScanFinish");

        // The view is told the result is ready before the lists are rebuilt. Both steps run in
        // this one main-thread call, so no other handler runs in between.
        showResult();

        // refresh junk lists
        refreshJunkLists();

    }
    /**
     * Each list is cleared first and then refilled with every item unselected, so selections from
     * an earlier scan are lost. A null junk group, or a null or empty path list, leaves that list
     * empty.
     */
    private void refreshJunkLists() {

        List<ChatAudioItem> chatAudioList = JunkScanManager.getInstance().getChatAudioList();
        chatAudioList.clear();
        // Audio comes from the sixth junk group, pictures from the fourth, videos from the
        // third and received files from the fifth.
        JunkInfo chatAudioInfo = OptimizeManager.getInstance().getWxAudioJunk();
        if (chatAudioInfo != null) {
            List<String> paths = chatAudioInfo.getPaths();
            if (paths != null && paths.size() > 0) {
                for (String path : paths) {
                    // Name and length are read from disk at this point; File.length gives 0 for a
                    // missing file, so such an entry shows 0 bytes.
                    File file = new File(path);
                    chatAudioList.add(new ChatAudioItem(path, false, file.getName(), file.length()));
                }
            }
        }

        List<ChatPictureItem> chatPictureList = JunkScanManager.getInstance().getChatPictureList();
        chatPictureList.clear();
        JunkInfo chatPictureInfo = OptimizeManager.getInstance().getWxPictureJunk();
        if (chatPictureInfo != null) {
            List<String> paths = chatPictureInfo.getPaths();
            if (paths != null && paths.size() > 0) {
                for (String path : paths) {
                    // Pictures and videos keep only the path and the selection flag.
                    chatPictureList.add(new ChatPictureItem(path, false));
                }
            }
        }

        List<ChatPictureItem> chatVideoList = JunkScanManager.getInstance().getChatVideoList();
        chatVideoList.clear();
        JunkInfo chatVideoInfo = OptimizeManager.getInstance().getWxVideoJunk();
        if (chatVideoInfo != null) {
            List<String> paths = chatVideoInfo.getPaths();
            if (paths != null && paths.size() > 0) {
                for (String path : paths) {
                    chatVideoList.add(new ChatPictureItem(path, false));
                }
            }
        }

        List<ReceiveFileBean> receiveFileList = JunkScanManager.getInstance().getReceiveFileList();
        receiveFileList.clear();
        JunkInfo receiveFileInfo = OptimizeManager.getInstance().getWxDownloadJunk();
        if (receiveFileInfo != null) {
            List<String> paths = receiveFileInfo.getPaths();
            if (paths != null && paths.size() > 0) {
                for (String path : paths) {
                    File file = new File(path);
                    receiveFileList.add(new ReceiveFileBean(path, false, file.getName(), file.length()));
                }
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJunkDeleteFinish(JunkDeleteFinishEvent event) {
        // The delete-finish result is only logged; the view learns about deletion through
        // DeleteEvent, SubDeleteEvent and WxDeleteProgressEvent instead.
        LogUtil.log("Optimize", "onJunkDeleteFinish: " + event.getResult());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJunkScanningProgress(ScanProgressEvent event) {
        LogUtil.log("Optimize", "onWxScanningProgress: " + event.getPath());
        // Each progress event updates the view with the file now being scanned and its size.
        view.onCurrentFile(event.getPath(), event.getSize());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDelete(DeleteEvent event) {
        view.onDeleteFinished(event.getSize());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubDelete(SubDeleteEvent event) {
        view.onRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJunkScanFinish(WxJunkScanFinishEvent event) {
        view.onJunkScanFinished();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCacheScanFinish(CacheScanFinishEvent event) {
        view.onCacheScanFinished();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPicAndVideoScanFinish(PicAndVideoScanFinishEvent event) {
        view.onVideoScanFinished();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileScanFinish(ReceiveFileScanFinishEvent event) {
        view.onReceiveFileScanFinished();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioScanFinish(AudioScanFinishEvent event) {
        view.onAudioScanFinished();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxDeleteProgress(WxDeleteProgressEvent event) {
        // The junk and cache sizes from the event are passed together in one view call.
        view.onSizeChanged(event.getJunkSize(), event.getCacheSize());
    }

}
