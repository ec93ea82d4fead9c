/*
 * Abstract FrameLayout base for the ad slots on several screens. Subclasses choose a layout per ad
 * network by overriding the layout-id getters, and they override bindCloseButton to wire their own
 * close view. bindAd is the entry point: it calls bindCloseButton only when adType is not -1. init
 * is a hook that every constructor calls.
 */
package com.gallavan.cleaner.master.widget.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.engine.db.ServerControlConfig;
import com.gallavan.cleaner.master.util.LogUtil;
import com.gallavan.cleaner.master.util.ScreenUtil;
import com.cs.bd.ad.bean.AdModuleInfoBean;

public abstract class BaseAdView extends FrameLayout {

    /**
     * 300x250 矩形广告尺寸
     */
    public static final int mediumRectSize = ScreenUtil.dpToPx(300.0f) * ScreenUtil.dpToPx(250.0f);
    /**
     * banner 广告尺寸
     */
    public static final int bannerSize = ScreenUtil.dpToPx(320.0f) * ScreenUtil.dpToPx(50.0f);
    /**
     * The value -1 means no ad type is recorded. hasAdType, and through it bindAd, test for this
     * value.
     */
    private int adType = -1;
    private int adSize = -1;
    /**
     * Subclasses read this through getFacebookClickArea; DailyRecommandAdView wires its close
     * button for type-1 ads only when this is 0.
     */
    private int facebookClickArea = 1;
    private int yahooClickArea = 2;

    public BaseAdView(Context context) {
        super(context);
        init();
    }

    public BaseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Every constructor calls this hook. A subclass override runs before that subclass's own field
     * initializers, so those fields are still null or zero at that point.
     */
    protected void init() {
    }

    public int getAdSize() {
        return adSize;
    }

    private void setFacebookClickArea(int clickArea) {
        facebookClickArea = clickArea;
    }

    protected int getFacebookClickArea() {
        return facebookClickArea;
    }

    private void setYahooClickArea(int clickArea) {
        yahooClickArea = clickArea;
    }

    /**
     * bean and adRequestPositionId are not read here. With no ad type recorded, nothing is wired.
     */
    public void bindAd(AdModuleInfoBean bean, int adRequestPositionId) {
        if (hasAdType()) {
            bindCloseButton();
        }
    }

    /**
     * facebook广告 close view 是否可以被点击
     */
    private int getDailyRecommandAdFbNativeClickArea() {
        // This draws a whole number from 0 to 99.
        int random = (int) (Math.random() * 100);
        int allowClickCloseBtnRate = (int) ServerControlConfig.getInstance().
                getLong("key_daily_recommand_ad_allow_close_chance_1", 0L);
        LogUtil.debug("caibingyuan", "getDailyRecommandAdFbNativeClickArea random = " + random + " allowClickCloseBtnRate = " + allowClickCloseBtnRate);
        // The method returns 0 with a chance of roughly the configured rate in percent. For
        // example, a rate of 30 returns 0 for draws 0 to 29 and 1 otherwise. With the default of 0
        // it always returns 1, and with a rate of 100 or more it always returns 0.
        if (random < allowClickCloseBtnRate) {
            return 0;
        }
        return 1;
    }

    /**
     * These getters return -1 by default, meaning this view has no layout for that ad kind, until
     * a subclass overrides them.
     */
    protected int getAdmobContentLayoutId() {
        return -1;
    }

    protected int getAdmobInstallLayoutId() {
        return -1;
    }

    protected int getBannerLayoutId() {
        return -1;
    }

    protected int getFbLayoutId() {
        return -1;
    }

    protected int getOffineLayoutId() {
        return -1;
    }

    /**
     * Unlike the other layout getters, the Yahoo native default is a real layout, so subclasses
     * without an override still get one.
     */
    protected int getYahooNativeLayoutId() {
        return R.layout.yahoo_native_ad_layout;
    }

    public int getAdType() {
        return adType;
    }

    /**
     * 是否有广告加载
     */
    public boolean hasAdType() {
        return adType != -1;
    }

    /**
     * Ad types 5, 6 and 9 count as special.
     */
    public boolean isSpecialType() {
        return adType == 6 || adType == 5 || adType == 9;
    }

    /**
     * This is a no-op by default. Subclasses find their own close view and attach the click
     * behaviour.
     */
    protected void bindCloseButton() {

    }

    public void onAdEvent() {
    }
}
