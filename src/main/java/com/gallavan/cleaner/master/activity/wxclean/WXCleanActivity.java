package com.gallavan.cleaner.master.activity.wxclean;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.activity.BaseActivity;
import com.gallavan.cleaner.master.activity.wxclean.chataudio.ChatAudioActivity;
import com.gallavan.cleaner.master.activity.wxclean.chatpicture.ChatPictureActivity;
import com.gallavan.cleaner.master.activity.wxclean.chatvideo.ChatVideoActivity;
import com.gallavan.cleaner.master.activity.wxclean.receiveflie.ReceiveFileActivity;
import com.gallavan.cleaner.master.engine.ad.newAd.AdRequestContract;
import com.gallavan.cleaner.master.engine.statistics.StatisticsReporter;
import com.gallavan.cleaner.master.permissions.AfterPermissionGranted;
import com.gallavan.cleaner.master.permissions.PermissionUtil;
import com.gallavan.cleaner.master.util.FileUtils2;
import com.gallavan.cleaner.master.util.LogUtil;
import com.gallavan.cleaner.master.util.PackageUtils;
import com.gallavan.cleaner.master.util.ThreadUtil;
import com.gallavan.cleaner.master.widget.CircularProgressView;
import com.gallavan.cleaner.master.widget.IndeterminateCheckbox;
import com.gallavan.cleaner.master.widget.MaterialCircleProgressBar;
import com.gallavan.cleaner.master.widget.newAd.AdLogHelper;
import com.gallavan.cleaner.master.widget.newAd.NewAdBaseView;
import com.cs.bd.utils.ToastUtils;

import java.util.List;

/**
 * 微信清理页面
 */
public class WXCleanActivity extends BaseActivity implements View.OnClickListener, CleanContract.View2, PermissionUtil.PermissionGrantedCallback, PermissionUtil.PermissionDeniedCallback {
    private static final int APPLY_STORAGE_READ_PERMISSION_CODE = 17;
    private static final int APPLY_STORAGE_WRITE_PERMISSION_CODE = 18;
    private CleanContract.Presenter mPresenter;
    private boolean isFirstScan = true;
    private TextView mWxJunkSize;
    private TextView mCacheFileSize;
    private TextView mWxVideosSize;
    private TextView mChatPicturesSize;
    private TextView mReceivedFilesSize;
    private TextView mChatAudiosSize;
    private LinearLayout mWxVideoLayout;
    private LinearLayout mChatPictureLayout;
    private LinearLayout mReceivedFileLayout;
    private LinearLayout mChatAudioLayout;
    private View mWxJunkSizeArea;
    private TextView titleTv;
    private MaterialCircleProgressBar mJunkScanProgress;
    private MaterialCircleProgressBar mCacheScanProgress;
    private MaterialCircleProgressBar mVideoScanProgress;
    private MaterialCircleProgressBar mPicScanProgress;
    private MaterialCircleProgressBar mFileScanProgress;
    private MaterialCircleProgressBar mAudioScanProgress;
    private ImageView mVideoNextIcon;
    private ImageView mPicNextIcon;
    private ImageView mFileNextIcon;
    private ImageView mAudioNextIcon;
    private Button mCleanButton;
    private Button mStopButton;
    private IndeterminateCheckbox mJunkSelectStatus;
    private IndeterminateCheckbox mCacheSelectStatus;
    private boolean mJunkScanReady = false;
    private boolean mCacheReady = false;
    private FrameLayout mAdContainer;
    private boolean mPageShown;
    private boolean mBannerAdShown;
    private boolean mFullAdShown;
    private long mStartTime;
    private NewAdBaseView mBannerAdView;
    private AdRequestContract mBannerAdRequest;
    private AdRequestContract mFullAdRequest;
    private NewAdBaseView mFullAdView;
    private FrameLayout mFullAdContainer;

    private boolean mCleaning = false;
    private long mLastBannerLoadTime;
    private TextView mWxTotalSize;
    private TextView mWxSizeUnit;
    private TextView mCurrentFiles;
    private CircularProgressView mProgressView;
    private ImageView mWxIcon;
    private ObjectAnimator mPulse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_clean);
        mStartTime = System.currentTimeMillis();

        initData();

        initAds();

        // Version code 22 starts the scan without asking for storage permissions; 26 goes through
        // the read then write permission checks. Any other version code starts nothing.
        if (PackageUtils.getTargetSdkVersion() == 22){
            // isFirstScan guards all three scan entry points so the scan animation and presenter
            // start run at most once per activity.
            if (isFirstScan){
                isFirstScan = false;
                startScanAnimation();
                mPresenter.startClean();
            }
        } else if (PackageUtils.getTargetSdkVersion() == 26){
            checkReadPermission();
        }

    }

    private void initData() {
        bindViews();
        mPresenter = new WxCleanPresenter(this);
        mPresenter.attach();
    }

    // 开始扫描
    private void startScanAnimation(){
        mProgressView.setVisibility(View.VISIBLE);
        mProgressView.startProgress();
        final ObjectAnimator alpha = mPulse = ObjectAnimator.ofFloat(mWxIcon, View.ALPHA, 1.0f, 0.1f, 1.0f);
        alpha.setRepeatMode(ValueAnimator.RESTART);
        alpha.setRepeatCount(ValueAnimator.INFINITE);
        alpha.setDuration(2000);
        alpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                // The scan end is checked only when the pulse repeats, so the finished state
                // appears up to 2000 ms after onJunkScanReady sets the flag.
                if (mJunkScanReady){
                    // The size texts are hidden and shown again in the same frame, so only the
                    // current-file line stays hidden afterward.
                    mWxTotalSize.setVisibility(View.INVISIBLE);
                    mWxSizeUnit.setVisibility(View.INVISIBLE);
                    mCurrentFiles.setVisibility(View.INVISIBLE);
                    mWxTotalSize.setVisibility(View.VISIBLE);
                    mWxSizeUnit.setVisibility(View.VISIBLE);
                    resetAfterScan();
                    showScanFinished();
                    // end() stops the infinite repeat; without it the listener would keep firing
                    // every cycle and show the finish toast again.
                    alpha.end();
                    mWxIcon.clearAnimation();
                }
            }
        });
        alpha.start();
    }

    // 扫描结束
    private void showScanFinished(){
        mProgressView.setVisibility(View.INVISIBLE);
        mProgressView.stopProgress();
        mWxIcon.setAlpha(1.0f);
        Toast.makeText(this,"扫描完成",Toast.LENGTH_SHORT).show();
    }

    //开始清理动画
    private void startCleanAnimation(){
        mCacheReady = false;
        mProgressView.setVisibility(View.VISIBLE);
        mProgressView.startProgress();
        final ObjectAnimator alpha = mPulse = ObjectAnimator.ofFloat(mWxIcon, View.ALPHA, 1.0f, 0.1f, 1.0f);
        alpha.setRepeatMode(ValueAnimator.RESTART);
        alpha.setRepeatCount(ValueAnimator.INFINITE);
        alpha.setDuration(2000);
        alpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                // As with the scan pulse, the clean end shows only on a repeat boundary after
                // onCacheReady sets mCacheReady.
                if (mCacheReady){
                    mWxTotalSize.setVisibility(View.VISIBLE);
                    mWxSizeUnit.setVisibility(View.VISIBLE);
                    updateTextInfo();
                    showCleanFinished();
                    alpha.end();
                    mWxIcon.clearAnimation();
                }
            }
        });
        alpha.start();
    }

    // 清理结束
    private void showCleanFinished(){
        mProgressView.setVisibility(View.INVISIBLE);
        mProgressView.stopProgress();
        mWxIcon.setAlpha(1.0f);
        mWxTotalSize.setVisibility(View.VISIBLE);
        mWxSizeUnit.setVisibility(View.VISIBLE);
        updateTextInfo();
        // Cleared here so the clean button accepts a new clean only after this finish callback has
        // run.
        mCleaning = false;
        Toast.makeText(this,"清理完成",Toast.LENGTH_SHORT).show();
    }

    private void initAds() {
        // The banner and full-screen ads use separate placement ids and are requested together at
        // page open.
        mBannerAdRequest = AdRequestContract.create(this, 8649);
        mFullAdRequest = AdRequestContract.create(this, 8666);

        mBannerAdRequest.setListener(new AdRequestContract.AdRequestListener() {

            @Override
            public void onAdLoaded() {
                mLastBannerLoadTime = SystemClock.uptimeMillis();
                if (mPageShown && !mBannerAdShown) {
                    showBannerAd();
                }
            }

            @Override
            public void onAdClosed() {
                // Closing the banner also cancels its request.
                mAdContainer.setVisibility(View.GONE);
                mBannerAdRequest.cancelAd();
            }

            @Override
            public void onAdClicked() {
            }
        });

        mFullAdRequest.setListener(new AdRequestContract.AdRequestListener() {

            @Override
            public void onAdLoaded() {
                if (mPageShown && !mFullAdShown) {
                    mFullAdContainer.setVisibility(View.VISIBLE);
                    mFullAdRequest.showInView(mFullAdView);
                }
            }

            @Override
            public void onAdClosed() {
                mFullAdContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAdClicked() {
            }
        });

        mBannerAdRequest.requestAd();
        mFullAdRequest.requestAd();
    }

    private void bindViews() {
        initToolbar();
        mWxVideoLayout = (LinearLayout) findViewById(R.id.wx_video_junk);
        mChatPictureLayout = (LinearLayout) findViewById(R.id.chat_picture_junk);
        mReceivedFileLayout = (LinearLayout) findViewById(R.id.receive_file_junk);
        mChatAudioLayout = (LinearLayout) findViewById(R.id.audio_junk);
        mWxJunkSizeArea = findViewById(R.id.ll_junk_size_area);
        mVideoNextIcon = (ImageView) findViewById(R.id.video_next);
        mPicNextIcon = (ImageView) findViewById(R.id.pic_next);
        mFileNextIcon = (ImageView) findViewById(R.id.file_next);
        mAudioNextIcon = (ImageView) findViewById(R.id.audio_next);
        mWxTotalSize = (TextView) findViewById(R.id.tv_junk_size);
        mWxSizeUnit = (TextView) findViewById(R.id.tv_junk_size_unit);
        mCurrentFiles = (TextView) findViewById(R.id.tv_current_files);
        mWxJunkSize = (TextView) findViewById(R.id.wx_junk_size);
        mCacheFileSize = (TextView) findViewById(R.id.cache_file_size);
        mWxVideosSize = (TextView) findViewById(R.id.wx_video_size);
        mChatPicturesSize = (TextView) findViewById(R.id.wx_chat_pic_size);
        mReceivedFilesSize = (TextView) findViewById(R.id.receive_file_size);
        mChatAudiosSize = (TextView) findViewById(R.id.wx_audio_size);
        mJunkSelectStatus = (IndeterminateCheckbox) findViewById(R.id.wx_junk_select_status);
        mCacheSelectStatus = (IndeterminateCheckbox) findViewById(R.id.wx_cache_select_status);
        mJunkSelectStatus.setOnCheckedChangeListener(junkCheckListener);
        mCacheSelectStatus.setOnCheckedChangeListener(cacheCheckListener);

        mJunkScanProgress = (MaterialCircleProgressBar) findViewById(R.id.wx_junk_scan_task);
        mCacheScanProgress = (MaterialCircleProgressBar) findViewById(R.id.wx_cache_scan_task);
        mVideoScanProgress = (MaterialCircleProgressBar) findViewById(R.id.wx_video_scan_task);
        mPicScanProgress = (MaterialCircleProgressBar) findViewById(R.id.wx_chat_pic_scan_task);
        mFileScanProgress = (MaterialCircleProgressBar) findViewById(R.id.receive_file_scan_task);
        mAudioScanProgress = (MaterialCircleProgressBar) findViewById(R.id.wx_audio_scan_task);
        mCleanButton = (Button) findViewById(R.id.btn_clean);
        mStopButton = (Button) findViewById(R.id.btn_stop);

        mAdContainer = (FrameLayout) findViewById(R.id.fl_ad_area);
        mFullAdContainer = (FrameLayout) findViewById(R.id.full_ad_area);

        mBannerAdView = (NewAdBaseView) findViewById(R.id.ad_banner);
        mFullAdView = (NewAdBaseView) findViewById(R.id.ad_view);

        mWxIcon = (ImageView) findViewById(R.id.wx_icon);
        mProgressView = (CircularProgressView) findViewById(R.id.progress_view);

        mWxVideoLayout.setOnClickListener(this);
        mChatPictureLayout.setOnClickListener(this);
        mReceivedFileLayout.setOnClickListener(this);
        mChatAudioLayout.setOnClickListener(this);
        mCleanButton.setOnClickListener(this);
        mStopButton.setOnClickListener(this);
        mWxVideoLayout.setClickable(false);
        mChatPictureLayout.setClickable(false);
        mReceivedFileLayout.setClickable(false);
        mChatAudioLayout.setClickable(false);

        // 微信清理页展示
        StatisticsReporter.reportEvent("f000_tool_wechat_show");
    }

    private void showBannerAd() {
        // Set before any delay so a second onAdLoaded or onCacheScanFinished cannot schedule the
        // banner twice.
        mBannerAdShown = true;
        // An ad that AdLogHelper does not judge valid skips the load-time delay and is shown at
        // once.
        if (!AdLogHelper.isValidAd(mBannerAdRequest.getAdInfo())) {
            mAdContainer.setVisibility(View.VISIBLE);
            mBannerAdRequest.showInView(mBannerAdView);
            return;
        }
        // The banner is shown no sooner than 2000 ms after it loaded: if it loaded 500 ms ago the
        // delay is 1500 ms, and if it loaded 2500 ms ago the delay is 0 and it shows at once.
        long timeDelta = SystemClock.uptimeMillis() - mLastBannerLoadTime;
        timeDelta -= 2000L;
        if (timeDelta < 0) {
            timeDelta = -timeDelta;
        } else {
            timeDelta = 0L;
        }
        ThreadUtil.runDelayed(new Runnable() {

            @Override
            public void run() {
                mAdContainer.setVisibility(View.VISIBLE);
                mBannerAdRequest.showInView(mBannerAdView);
            }
        }, timeDelta);
    }

    private void initToolbar() {
        LinearLayout toolbar = (LinearLayout) findViewById(R.id.ll_toolbar);
        toolbar.setBackgroundColor(0);
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        titleTv = (TextView) findViewById(R.id.tv_title);
        titleTv.setText(R.string.wx_clean);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        } else if (v.getId() == R.id.wx_video_junk) {  // 视频查看详情
            startActivity(new Intent(this, ChatVideoActivity.class));
            // 微信详情 视频点击次数
            StatisticsReporter.reportEvent("c000_tool_wechat_video");
        } else if (v.getId() == R.id.chat_picture_junk) {  // 聊天图片点击查看详情
            startActivity(new Intent(this, ChatPictureActivity.class));
            // 微信详情 图片点击次数
            StatisticsReporter.reportEvent("c000_tool_wechat_picture");
        } else if (v.getId() == R.id.receive_file_junk) {  // 接收文档查看详情
            startActivity(new Intent(this, ReceiveFileActivity.class));
            // 微信详情 文档点击次数
            StatisticsReporter.reportEvent("c000_tool_wechat_file");
        } else if (v.getId() == R.id.audio_junk) {  // 聊天音频查看详情
            startActivity(new Intent(this, ChatAudioActivity.class));
            // 微信详情 语音点击次数
            StatisticsReporter.reportEvent("c000_tool_wechat_audio");
        } else if (v.getId() == R.id.btn_clean) {  // 立即清理
            // A press while a clean is in progress is ignored.
            if (!mCleaning) {
                StringBuilder location = new StringBuilder("");
                boolean checkItem = false;
                // State 2 is the fully checked state of IndeterminateCheckbox; the listeners below
                // treat 0 as unchecked.
                if (mJunkSelectStatus.getState() == 2){  // 微信垃圾
                    checkItem = true;
                    location.append("1 ");
                }
                if (mCacheSelectStatus.getState() == 2){  // 微信缓存
                    checkItem = true;
                    location.append("2 ");
                }
                // The extra, picture, file and audio sizes from JunkScanManager only add codes to
                // the reported location string and enable the clean; presenter.clean receives only
                // the junk and cache choices.
                if (JunkScanManager.getInstance().getChatPictureExtraSize() > 0){  // 微信视频
                    checkItem = true;
                    location.append("3 ");
                }
                if (JunkScanManager.getInstance().getChatPictureSize() > 0){  // 微信图片
                    checkItem = true;
                    location.append("4 ");
                }
                if (JunkScanManager.getInstance().getReceiveFileSize() > 0){  // 微信文档
                    checkItem = true;
                    location.append("5 ");
                }
                if (JunkScanManager.getInstance().getChatAudioSize() > 0){  // 微信语音
                    checkItem = true;
                    location.append("6 ");
                }
                Log.d("微信清理页面", "onClick: " + location.toString());
                // 微信被清项目
                StatisticsReporter.reportEvent("c000_tool_wechat_click", "2", location.toString());
                // With nothing selected and no detail sizes, nothing is cleaned and no animation
                // starts, though the click event is still reported.
                if (checkItem){
                    mCleaning = true;
                    startCleanAnimation();
                    mPresenter.clean(mJunkSelectStatus.getState() == 2, mCacheSelectStatus.getState() == 2);
                }
            }
        } else if (v.getId() == R.id.btn_stop) {  // 停止扫描
            // Only the presenter is cancelled; the scan pulse keeps running until onJunkScanReady
            // sets its flag.
            mPresenter.cancel();
            StatisticsReporter.reportEvent("c000_tool_wechat_click", "1");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sizes are reset after the activity starts finishing, so a later visit does not show
        // detail sizes kept from this one.
        JunkScanManager.getInstance().resetSizes();
        // 返回次数
        StatisticsReporter.reportEvent("c000_tool_wechat_back");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return from a detail screen, so sizes changed there are shown in red.
        refreshSizeTexts();
    }


    @Override
    public void onScanReset() {
        mPageShown = false;
    }

    @Override
    public void onStep(int step) {
    }

    @Override
    public void onJunkScanReady(){
        mJunkScanReady = true;
    }

    @Override
    public void onCurrentFile(final String curPath, final long curSize) {
        mCurrentFiles.setText(curPath);
    }

    @Override
    public void onCacheReady(long result) {
        mCacheReady = true;
    }

    @Override
    public void onCount(int result) {
    }

    @Override
    public void onDone(Object o) {
    }

    @Override
    public void onRefresh() {
        updateTextInfo();
    }

    private void resetAfterScan() {
        mCurrentFiles.setVisibility(View.INVISIBLE);
        mCleanButton.setVisibility(View.VISIBLE);
        mStopButton.setVisibility(View.GONE);
        mJunkScanProgress.setVisibility(View.GONE);
        mCacheScanProgress.setVisibility(View.GONE);
        mVideoScanProgress.setVisibility(View.GONE);
        mPicScanProgress.setVisibility(View.GONE);
        mFileScanProgress.setVisibility(View.GONE);
        mAudioScanProgress.setVisibility(View.GONE);
        // Detail rows become clickable only when their scanned size is above zero; bindViews
        // starts them all unclickable.
        if (mPresenter.getFileSize() > 0){
            mVideoNextIcon.setVisibility(View.VISIBLE);
            mWxVideoLayout.setClickable(true);
        }
        if (mPresenter.getChatPictureSize() > 0){
            mPicNextIcon.setVisibility(View.VISIBLE);
            mChatPictureLayout.setClickable(true);
        }
        if (mPresenter.getReceivedFileSize() > 0){
            mFileNextIcon.setVisibility(View.VISIBLE);
            mReceivedFileLayout.setClickable(true);
        }
        if (mPresenter.getAudioSize() > 0){
            mAudioNextIcon.setVisibility(View.VISIBLE);
            mChatAudioLayout.setClickable(true);
        }
        // Both checkboxes are checked after a scan, so the headline total starts as junk plus
        // cache.
        mJunkSelectStatus.setState(2);
        mCacheSelectStatus.setState(2);
        updateTextInfo();
    }

    private void refreshSizeTexts() {
        // A nonzero size kept by JunkScanManager wins over the presenter's scanned size and is
        // drawn in red; at zero the scanned size is shown in the default color.
        if (JunkScanManager.getInstance().getChatPictureExtraSize() > 0){
            mWxVideosSize.setTextColor(getResources().getColor(R.color.boostTextRed));
            mWxVideosSize.setText(Formatter.formatFileSize(this,JunkScanManager.getInstance().getChatPictureExtraSize()));
        } else {
            mWxVideosSize.setTextColor(getResources().getColor(R.color.clean_font_default));
            mWxVideosSize.setText(Formatter.formatFileSize(this, mPresenter.getFileSize()));
        }

        if (JunkScanManager.getInstance().getChatPictureSize() > 0){
            mChatPicturesSize.setTextColor(getResources().getColor(R.color.boostTextRed));
            mChatPicturesSize.setText(Formatter.formatFileSize(this, JunkScanManager.getInstance().getChatPictureSize()));
        } else {
            mChatPicturesSize.setTextColor(getResources().getColor(R.color.clean_font_default));
            mChatPicturesSize.setText(Formatter.formatFileSize(this, mPresenter.getChatPictureSize()));
        }

        if (JunkScanManager.getInstance().getReceiveFileSize() > 0){
            mReceivedFilesSize.setTextColor(getResources().getColor(R.color.boostTextRed));
            mReceivedFilesSize.setText(Formatter.formatFileSize(this, JunkScanManager.getInstance().getReceiveFileSize()));
        } else {
            mReceivedFilesSize.setTextColor(getResources().getColor(R.color.clean_font_default));
            mReceivedFilesSize.setText(Formatter.formatFileSize(this,mPresenter.getReceivedFileSize()));
        }

        if (JunkScanManager.getInstance().getChatAudioSize() > 0){
            mChatAudiosSize.setTextColor(getResources().getColor(R.color.boostTextRed));
            mChatAudiosSize.setText(Formatter.formatFileSize(this,JunkScanManager.getInstance().getChatAudioSize()));
        } else {
            mChatAudiosSize.setTextColor(getResources().getColor(R.color.clean_font_default));
            mChatAudiosSize.setText(Formatter.formatFileSize(this,mPresenter.getAudioSize()));
        }
    }

    /**
     * The headline counts only checked items; the row texts always show their full sizes.
     */
    private void updateTextInfo() {
        // 当前垃圾总大小
        long totalResultSize = 0;

        // 微信垃圾
        if (mJunkSelectStatus.getState() == 2) {
            totalResultSize += mPresenter.getTotalSize();
        }

        // 微信缓存
        if (mCacheSelectStatus.getState() == 2) {
            totalResultSize += mPresenter.getCacheSize();
        }

        updateTotalSize(totalResultSize);

        mWxJunkSize.setText(Formatter.formatFileSize(this, mPresenter.getTotalSize()));
        mCacheFileSize.setText(Formatter.formatFileSize(this, mPresenter.getCacheSize()));
        refreshSizeTexts();
        if (mPresenter.getFileSize() > 0){
            mVideoNextIcon.setVisibility(View.VISIBLE);
            mWxVideoLayout.setClickable(true);
        } else {
            mVideoNextIcon.setVisibility(View.GONE);
            mWxVideoLayout.setClickable(false);
        }
        if (mPresenter.getChatPictureSize() > 0){
            mPicNextIcon.setVisibility(View.VISIBLE);
            mChatPictureLayout.setClickable(true);
        } else {
            mPicNextIcon.setVisibility(View.GONE);
            mChatPictureLayout.setClickable(false);
        }
        if (mPresenter.getReceivedFileSize() > 0){
            mFileNextIcon.setVisibility(View.VISIBLE);
            mReceivedFileLayout.setClickable(true);
        } else {
            mFileNextIcon.setVisibility(View.GONE);
            mReceivedFileLayout.setClickable(false);
        }
        if (mPresenter.getAudioSize() > 0){
            mAudioNextIcon.setVisibility(View.VISIBLE);
            mChatAudioLayout.setClickable(true);
        } else {
            mAudioNextIcon.setVisibility(View.GONE);
            mChatAudioLayout.setClickable(false);
        }
        Log.d("updateTextInfo", "updateTextInfo: " + Formatter.formatFileSize(this, mPresenter.getAudioSize()));
    }
    @Override
    public void onJunkScanFinished() {
        mJunkScanProgress.setVisibility(View.GONE);
        mJunkSelectStatus.setState(2);
        mWxJunkSize.setText(Formatter.formatFileSize(this, mPresenter.getTotalSize()));
        updateTotalSize(mPresenter.getTotalSize());
    }

    @Override
    public void onCacheScanFinished() {
        mCacheScanProgress.setVisibility(View.GONE);
        mCacheSelectStatus.setState(2);
        mCacheFileSize.setText(Formatter.formatFileSize(this, mPresenter.getCacheSize()));
        // Uses getCacheTotal rather than getCacheSize, so the headline total here may differ from
        // the cache row text set just above.
        updateTotalSize(mPresenter.getCacheTotal());
        // The page counts as shown only once the cache scan has finished; ad listeners that load
        // earlier wait for this flag, and ads already loaded are shown here instead.
        mPageShown = true;
        long useTime = System.currentTimeMillis() - mStartTime;
        LogUtil.log("微信清理页面","use time:" + useTime);
        if (mBannerAdRequest.hasAd()) {
            showBannerAd();
        }
        if (mFullAdRequest.hasAd() && !mFullAdShown) {
            // Marked shown before the delayed post, so the onAdLoaded listener will not show the
            // full ad a second time.
            mFullAdShown = true;
            // The full ad appears no earlier than 1000 ms after onCreate: if the cache scan
            // finished after 300 ms, it waits the remaining 700 ms.
            if (useTime > 1000) {
                mFullAdRequest.showInView(mFullAdView);
            } else {
                ThreadUtil.runDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mFullAdRequest.showInView(mFullAdView);
                    }
                }, 1000 - useTime);
            }
        }
    }

    @Override
    public void onVideoScanFinished() {
        mVideoScanProgress.setVisibility(View.GONE);
        if (mPresenter.getFileSize() > 0) {
            mVideoNextIcon.setVisibility(View.VISIBLE);
        }
        mPicScanProgress.setVisibility(View.GONE);
        if (mPresenter.getChatPictureSize() > 0){
            mPicNextIcon.setVisibility(View.VISIBLE);
        }
        mWxVideosSize.setText(Formatter.formatFileSize(this, mPresenter.getFileSize()));
        mChatPicturesSize.setText(Formatter.formatFileSize(this,mPresenter.getChatPictureSize()));
    }

    @Override
    public void onReceiveFileScanFinished() {
        mFileScanProgress.setVisibility(View.GONE);
        if (mPresenter.getReceivedFileSize() > 0){
            mFileNextIcon.setVisibility(View.VISIBLE);
        }
        mReceivedFilesSize.setText(Formatter.formatFileSize(this,mPresenter.getReceivedFileSize()));
    }

    @Override
    public void onAudioScanFinished() {
        mAudioScanProgress.setVisibility(View.GONE);
        if (mPresenter.getAudioSize() > 0){
            mAudioNextIcon.setVisibility(View.VISIBLE);
        }
        mChatAudiosSize.setText(Formatter.formatFileSize(this,mPresenter.getAudioSize()));
    }

    @Override
    public void onSizeChanged(long junk, long cache) {
        mWxJunkSize.setText(Formatter.formatFileSize(this, junk));
        mCacheFileSize.setText(Formatter.formatFileSize(this, cache));
        FileUtils2.setSizeText(junk + cache, mWxTotalSize, mWxSizeUnit);
        refreshSizeTexts();
    }

    private void updateTotalSize(final long totalSize) {
        FileUtils2.setSizeText(totalSize, mWxTotalSize, mWxSizeUnit);
        refreshSizeTexts();
    }

    private IndeterminateCheckbox.OnCheckedChangeListener junkCheckListener = new IndeterminateCheckbox.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(int result) {
            if (result == 2) {
                StatisticsReporter.reportEvent("c000_tool_wechat_rub", "1");
            } else if (result == 0) {
                StatisticsReporter.reportEvent("c000_tool_wechat_rub", "2");
            }
            updateSelectedTotal();
        }
    };

    private IndeterminateCheckbox.OnCheckedChangeListener cacheCheckListener = new IndeterminateCheckbox.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(int result) {
            if (result == 2) {
                StatisticsReporter.reportEvent("c000_tool_wechat_cache", "1");
            } else if (result == 0) {
                StatisticsReporter.reportEvent("c000_tool_wechat_cache", "2");
            }
            updateSelectedTotal();
        }
    };

    private void updateSelectedTotal() {
        long totalSize = 0;
        if (mJunkSelectStatus.getState() == 2) {
            totalSize += mPresenter.getTotalSize();
        }

        if (mCacheSelectStatus.getState() == 2) {
            totalSize += mPresenter.getCacheSize();
        }
        FileUtils2.setSizeText(totalSize, mWxTotalSize, mWxSizeUnit);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    // 有权限了
    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
        // A granted read permission chains into the write check; the scan starts only once write
        // is granted too.
        if (requestCode == APPLY_STORAGE_READ_PERMISSION_CODE) {
            checkWritePermission();
        } else if (APPLY_STORAGE_WRITE_PERMISSION_CODE == requestCode) {
            if (isFirstScan) {
                isFirstScan = false;
                startScanAnimation();
                mPresenter.startClean();
            }
        }
    }

    // 权限拒绝了
    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
        // Denying either storage permission closes the page.
        if (requestCode == APPLY_STORAGE_READ_PERMISSION_CODE) {
            ToastUtils.makeEventToast(this, "需要存储权限才行执行此操作", false);
            finish();
        }

        if (requestCode == APPLY_STORAGE_WRITE_PERMISSION_CODE) {
            ToastUtils.makeEventToast(this, "需要存储权限才行执行此操作", false);
            finish();
        }
    }

    /**
     * The annotation lets PermissionUtil call this again after the read permission is granted.
     */
    @AfterPermissionGranted(APPLY_STORAGE_READ_PERMISSION_CODE)
    public void checkReadPermission() {
        final String readperm = Manifest.permission.READ_EXTERNAL_STORAGE;
        if (PermissionUtil.hasPermission(this, readperm)) {
            checkWritePermission();
        } else {
            //去申请权限
            PermissionUtil.requestPermission(this, getString(R.string.request_storage_permission), APPLY_STORAGE_READ_PERMISSION_CODE, new String[]{readperm});
        }
    }

    @AfterPermissionGranted(APPLY_STORAGE_WRITE_PERMISSION_CODE)
    public void checkWritePermission() {
        final String readperm = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (PermissionUtil.hasPermission(this, readperm)) {
            if (isFirstScan) {
                isFirstScan = false;
                startScanAnimation();
                mPresenter.startClean();
            }
        } else {
            //去申请权限
            PermissionUtil.requestPermission(this, getString(R.string.request_write_storage_permission), APPLY_STORAGE_WRITE_PERMISSION_CODE, new String[]{readperm});
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter made in initData and stops the endless pulse and progress ring.
        mPresenter.unregister();
        mProgressView.stopProgress();
        if (mPulse != null) {
            mPulse.cancel();
        }
    }
}
