package com.gallavan.cleaner.master.engine.buychannel;

import com.cs.bd.buychannel.buyChannel.bean.a;
import com.gallavan.cleaner.master.activity.XuebaoGlobalApp;

/**
 * 买量渠道信息，来自买量SDK
 */
public class BuyChannelHolder {
    public static a getBuyChannelBean() {
        return com.cs.bd.buychannel.c.getBuyChannelBean(XuebaoGlobalApp.getAppContext());
    }
}
