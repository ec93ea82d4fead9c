/*
 * Shows one ad object from the ad SDK inside a host activity and container, and turns the SDK's
 * callbacks into app events, logs and statistics. bindAd stores the ad, its position code and
 * module info in fields, then picks a path by the ad object's type. The paths are an express ad
 * rendered into the container or shown as an interaction ad, a full-screen video, a splash view,
 * or a native ad built through an image-mode holder. Each path hooks SDK listeners to the shared
 * reportAdShown, reportAdClicked and reportAdClosed helpers, which read the stored fields. destroy
 * releases only express ads.
 */
package com.gallavan.cleaner.master.widget.newAd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.gallavan.cleaner.master.engine.ad.AdManager;
import com.gallavan.cleaner.master.engine.statistics.StatisticsUploader;
import com.gallavan.cleaner.master.entity.model.ABTestResponse;
import com.gallavan.cleaner.master.entity.msg.AdMessages;
import com.gallavan.cleaner.master.util.LogUtil;
import com.gallavan.cleaner.master.util.debug.AdFullScreenNativeActivity;
import com.gallavan.cleaner.master.widget.newAd.holder.AdHolder;
import com.gallavan.cleaner.master.widget.newAd.holder.AdStyler;
import com.gallavan.cleaner.master.widget.newAd.holder.GroupImageAd;
import com.gallavan.cleaner.master.widget.newAd.holder.LargeImageAd;
import com.gallavan.cleaner.master.widget.newAd.holder.SmallImageAd;
import com.gallavan.cleaner.master.widget.newAd.holder.VideoAd;
import com.cs.bd.ad.bean.AdModuleInfoBean;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AdDisplayer extends BaseAdPresenter {

    /**
     * The SDK ad object from the last bindAd call; destroy() clears it, and only the express-ad
     * case is destroyed through it.
     */
    private Object adObject;
    /**
     * Request code for the ad slot: the key for cache removal, logs, event request codes, the
     * full-screen check and the click-area config lookup.
     */
    private int adPosition;
    /**
     * Passed to StatisticsUploader on show and click.
     */
    private AdModuleInfoBean adModuleInfo;
    /**
     * Set on the first active-download callback so the "downloading" toast appears once per
     * displayer; nothing in this class resets it.
     */
    private boolean downloadTipShown;

    AdDisplayer(Activity activity, ViewGroup container) {
        super(activity, container);
    }

    @Override
    public void bindAd(AdModuleInfoBean moduleInfo, Object bridge, int position) {
        // The fields must be set before the checks and listeners below, because they all read them
        // rather than the parameters.
        adObject = bridge;
        adPosition = position;
        adModuleInfo = moduleInfo;
        // The early return skips removeAdCache, so the cached ad for this position stays in place
        // while AdFullScreenNativeActivity is started with the same position.
        if (shouldRedirectToFullScreen()) {
            AdFullScreenNativeActivity.start(getActivity(), adPosition);
            return;
        }
        if (bridge instanceof TTNativeExpressAd) {
            // On a full-screen position an express ad is shown as an interaction ad over the
            // activity; elsewhere its view goes into the container.
            if (AdLogHelper.isFullScreenCode(adPosition)) {
                renderExpressAd((TTNativeExpressAd) bridge);
            } else {
                bindExpressAd((TTNativeExpressAd) bridge);
            }
        } else if (bridge instanceof TTFullScreenVideoAd) {
            showFullScreenVideoAd((TTFullScreenVideoAd) bridge);
        } else if (bridge instanceof TTSplashAd) {
            showSplashAd((TTSplashAd) bridge);
        } else if (bridge instanceof TTNativeAd) {
            showNativeAd((TTNativeAd) bridge);
        } else return;

        AdManager.getInstance().removeAdCache(adPosition);
        AdLogHelper.log(adPosition, "已调用展示代码");
    }

    /**
     * True only when the current activity is not exactly AdFullScreenNativeActivity (the class
     * names are compared, so a subclass does not match), the ad is a TTNativeAd and the position
     * is a full-screen code.
     */
    private boolean shouldRedirectToFullScreen() {
        Activity activity = getActivity();
        return (!AdFullScreenNativeActivity.class.getName().equals(activity.getClass().getName()))
                && adObject instanceof TTNativeAd && AdLogHelper.isFullScreenCode(adPosition);
    }

    @Override
    public void destroy() {
        // The null check makes a repeated destroy call a no-op.
        if (null == adObject) {
            return;
        }
        if (adObject instanceof TTNativeExpressAd) {
            ((TTNativeExpressAd) adObject).destroy();
        }
        adObject = null;
    }

    /* 格式1-----------------------------*/

    private void renderExpressAd(final TTNativeExpressAd expressAd) {
        // Listeners are attached before render() because render results arrive only through these
        // callbacks.
        expressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                // A click clears the container before reporting, so nothing stays behind the
                // opened ad.
                clearContainer();
                reportAdClicked();
            }

            @Override
            public void onAdShow(View view, int type) {
                reportAdShown();
            }

            @Override
            public void onRenderFail(View view, String msg, int errorCode) {
                LogUtil.log(TAG, "render fail:" + errorCode);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // The rendered view is never added to the container; the SDK shows it over the
                // activity.
                expressAd.showInteractionExpressAd(getActivity());
            }

            @Override
            public void onAdDismiss() {
                clearContainer();
                reportAdClosed();
            }
        });
        expressAd.render();
    }

    private void bindExpressAd(TTNativeExpressAd bridge) {
        // Inline express ad: the rendered view replaces the container's children when rendering
        // succeeds.
        bridge.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdDismiss() {
            }

            @Override
            public void onAdClicked(View view, int type) {
                reportAdClicked();
            }

            @Override
            public void onAdShow(View view, int type) {
                reportAdShown();
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                AdLogHelper.log(adPosition, "渲染失败:code:" + code + ",msg:" + msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                getContainer().removeAllViews();
                getContainer().addView(view);
            }
        });
        //设置dislike弹窗
        bridge.setDislikeCallback(getActivity(), new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                //用户选择不喜欢原因后，移除广告展示
                clearContainer();
                reportAdClosed();
            }

            @Override
            public void onCancel() {

            }
        });
        // Download progress toasts are wired only for download-type ads; other interaction types
        // get no download listener.
        if (bridge.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            //设置下载状态监听
            bridge.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {
                    Toast.makeText(getActivity(), "点击开始下载", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    if (!downloadTipShown) {
                        downloadTipShown = true;
                        Toast.makeText(getActivity(), "下载中，点击暂停", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    Toast.makeText(getActivity(), "下载暂停，点击继续", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    Toast.makeText(getActivity(), "下载失败，点击重新下载", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    Toast.makeText(getActivity(), "安装完成，点击图片打开", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    Toast.makeText(getActivity(), "点击安装", Toast.LENGTH_SHORT).show();
                }
            });
        }
        // render() is called last, after the interaction, dislike and download listeners are all
        // attached.
        bridge.render();
    }

    private void showFullScreenVideoAd(TTFullScreenVideoAd bridge) {
        // A tap on the video bar counts as a click and close counts as closed; completion and
        // skipping are only logged.
        bridge.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

            @Override
            public void onAdShow() {
                reportAdShown();
            }

            @Override
            public void onAdVideoBarClick() {
                reportAdClicked();
            }

            @Override
            public void onAdClose() {
                reportAdClosed();
            }

            @Override
            public void onVideoComplete() {
                LogUtil.log(TAG, "FullVideoAd onVideoComplete");
            }

            @Override
            public void onSkippedVideo() {
                LogUtil.log(TAG, "FullVideoAd onSkippedVideo");
            }

        });
        bridge.showFullScreenVideoAd(getActivity());
    }

    /* 格式2-----------------------------*/
    private void showNativeAd(TTNativeAd ad) {
        AdHolder adHolder = null;

        // The holder class follows the SDK image mode; any other mode leaves adHolder null.
        switch (ad.getImageMode()) {
            case TTAdConstant.IMAGE_MODE_SMALL_IMG:
                adHolder = new SmallImageAd(ad);
                break;
            case TTAdConstant.IMAGE_MODE_LARGE_IMG:
                adHolder = new LargeImageAd(ad);
                break;
            case TTAdConstant.IMAGE_MODE_GROUP_IMG:
                adHolder = new GroupImageAd(ad);
                break;
            case TTAdConstant.IMAGE_MODE_VIDEO:
                adHolder = new VideoAd(ad);
                break;
        }

        // With no holder nothing is inflated or registered, so an unsupported ad leaves the
        // container unchanged.
        if (adHolder == null) {
            AdLogHelper.log(adPosition, "遇到不支持的广告类型");
            return;
        }

        int layoutRes = adHolder.getLayoutRes();
        // inflate(res, root) attaches the layout to the container and returns the container
        // itself, so adView is the container, not the inflated layout.
        View adView = LayoutInflater.from(getActivity()).inflate(layoutRes, getContainer());
        adHolder.bindViews(adView);

        // getChildAt(0) is the inflated layout only if the container was empty beforehand, and the
        // cast needs the container to hand out FrameLayout.LayoutParams.
        if (AdLogHelper.isFullScreenCode(adPosition)) {
            ((FrameLayout.LayoutParams) getContainer().getChildAt(0).getLayoutParams())
                    .gravity = Gravity.CENTER;
        }

        // 按广告位调整样式
        AdStyler adStyler = createAdStyler(adPosition);
        // A null styler means this position keeps the holder's default look.
        if (adStyler != null) {
            adStyler.apply(adHolder);
        }

        // 点击区域方案：1 整个广告视图，3 显式指定的视图，其他为默认可点击视图
        int clickArea = 2;
        // The config is found through the virtual id mapped from the position; with no config,
        // clickArea stays 2 and the holder's clickable views are used.
        ABTestResponse.Datas.Infos853.Cfgs config = AdConfigManager.getConfig(AdCodeRegistry.getInstance().findVirtualId(adPosition));
        if (config != null) {
            clickArea = config.parseClickArea();
        }

        List<View> clickViews = new ArrayList<>();
        if (clickArea == 1) {
            // Because adView is the container, scheme 1 makes the whole container clickable.
            clickViews.add(adView);
        } else if (clickArea == 3) {
            adHolder.getViews().collectClickViews(clickViews);
        } else {
            clickViews.addAll(adHolder.getClickableViews());
        }

        AdLogHelper.log(adPosition, "点击区域方案:" + clickArea);

        // 触发创意点击的 view
        List<View> creativeViews = new ArrayList<>();
        // The action button is the only creative view; its taps arrive through onAdCreativeClick.
        creativeViews.add(adHolder.getViews().actionButton);

        ad.registerViewForInteraction((ViewGroup) adView, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                reportAdClicked();
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                // Creative clicks and ordinary clicks are reported the same way.
                reportAdClicked();
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                reportAdShown();
            }
        });

        // The holder fills its views only after they are registered with the SDK, and attachAdView
        // runs after the close listener and download binding are set.
        adHolder.bindAd();
        adHolder.getViews().closeButton.setOnClickListener(createCloseClickListener());

        if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            // 下载类广告：绑定下载状态到按钮
            ad.setActivityForDownloadApp(getActivity());
            bindDownloadStatus(adHolder.getViews().actionButton, ad);
        }

        adHolder.attachAdView();
        logNativeAdInfo(ad);
    }

    private View.OnClickListener createCloseClickListener() {
        // On full-screen positions the close button only reports the close and leaves the views in
        // place; elsewhere it empties and hides the container first.
        if (AdLogHelper.isFullScreenCode(adPosition)) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportAdClosed();
                }
            };
        } else {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getContainer().removeAllViews();
                    getContainer().setVisibility(View.GONE);
                    reportAdClosed();
                }
            };
        }
    }

    private void bindDownloadStatus(final TextView button, TTNativeAd nativeAd) {
        // The SDK's download states drive the action button's text, so the button shows progress
        // instead of its original label.
        nativeAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                button.setText("开始下载");
            }

            @Override
            @SuppressLint("SetTextI18n")
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // A non-positive total shows 0% instead of dividing by zero.
                if (totalBytes <= 0L) {
                    button.setText("0%");
                } else {
                    // Multiplying before dividing keeps integer precision: 512 of 2048 bytes gives
                    // 51200 / 2048 = 25, shown as "25%"; dividing first would give 0.
                    button.setText(currBytes * 100 / totalBytes + "%");
                }
            }

            @Override
            @SuppressLint("SetTextI18n")
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                if (totalBytes <= 0L) {
                    button.setText("0%");
                } else {
                    button.setText(currBytes * 100 / totalBytes + "%");
                }
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                button.setText("重新下载");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                button.setText("点击打开");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                button.setText("点击安装");
            }
        });
    }

    /* 开屏广告 ---------------------*/

    private void showSplashAd(TTSplashAd bridge) {
        // The splash view is placed in the emptied container before its listener is set.
        View splashView = bridge.getSplashView();
        getContainer().removeAllViews();
        getContainer().addView(splashView);

        bridge.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                reportAdClicked();
            }

            @Override
            public void onAdShow(View view, int type) {
                reportAdShown();
            }

            @Override
            public void onAdSkip() {
                reportAdClosed();
            }

            @Override
            public void onAdTimeOver() {
                reportAdClosed();
            }
        });
    }

    /* 统计及上报 -----------------------*/

    private void reportAdShown() {
        // Records the show time for this position before posting; unlike the click and close
        // events, the show event carries no request code.
        AdConfigManager.recordShowTime(adPosition);
        AdMessages.AdShowEvent event = new AdMessages.AdShowEvent();
        EventBus.getDefault().post(event);
        AdLogHelper.log(adPosition, "广告展示中...");
        StatisticsUploader.reportAdShow(adModuleInfo);
    }

    private void reportAdClicked() {
        // Click events carry the position as request code so subscribers can tell ad slots apart.
        AdMessages.AdClickEvent event = new AdMessages.AdClickEvent();
        event.setRequestCode(adPosition);
        EventBus.getDefault().post(event);
        AdLogHelper.log(adPosition, "广告被点击");
        StatisticsUploader.reportAdClick(adModuleInfo);
    }

    private void reportAdClosed() {
        // A close posts an event and logs it; it records no time and calls no uploader.
        AdMessages.AdCloseEvent event = new AdMessages.AdCloseEvent();
        event.setRequestCode(adPosition);
        EventBus.getDefault().post(event);
        AdLogHelper.log(adPosition, "广告被关闭");
    }

    /* 其他 -----------------------*/

    private void logNativeAdInfo(TTNativeAd ad) {
        // When logging is off, the check returns early, so the ad's text fields are never read or
        // concatenated.
        if (!LogUtil.isEnabled())
            return;
        LogUtil.log("NativeAd", "标题:" + ad.getTitle()
                + "\n描述:" + ad.getDescription()
                + "\n按钮:" + ad.getButtonText()
                + "\n来源:" + ad.getSource());
    }

}
