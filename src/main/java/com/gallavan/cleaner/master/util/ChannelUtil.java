package com.gallavan.cleaner.master.util;

import android.content.Context;
import android.os.Build;

import com.gallavan.cleaner.master.engine.buychannel.BuyChannelHolder;

import java.util.Calendar;

/**
 * 渠道信息：渠道号写在安装包尾部（PackerNg），缺省为默认渠道
 */
public class ChannelUtil {
    private static final String DEFAULT_CHANNEL = "200";
    private static final String CID = "543";

    public static String getChannel(Context context) {
        return PackerNg.getMarket(context, DEFAULT_CHANNEL);
    }

    public static String getCid(Context context) {
        return CID;
    }

    public static String getFwadChannel(Context context) {
        return getChannel(context);
    }

    public static String getDeviceInfo() {
        return Build.BRAND + "_" + Build.MODEL + "_" + Build.VERSION.RELEASE;
    }

    /** 买量用户 */
    public static boolean isPaidChannel() {
        return BuyChannelHolder.getBuyChannelBean().isUserBuy();
    }

    /** 买量白名单用户 */
    public static boolean isWhitelisted() {
        return false;
    }

    public static boolean isSameDay(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /** 按应用名排序（白名单列表） */
    public static void sortApps(java.util.List<com.gallavan.cleaner.master.entity.model.WhiteListAdapterBean> apps) {
        java.util.Collections.sort(apps, new java.util.Comparator<com.gallavan.cleaner.master.entity.model.WhiteListAdapterBean>() {
            @Override
            public int compare(com.gallavan.cleaner.master.entity.model.WhiteListAdapterBean a,
                               com.gallavan.cleaner.master.entity.model.WhiteListAdapterBean b) {
                return String.valueOf(a.getAppName()).compareToIgnoreCase(String.valueOf(b.getAppName()));
            }
        });
    }
}
