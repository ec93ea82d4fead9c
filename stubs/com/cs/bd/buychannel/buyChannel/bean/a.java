// Stand-in for the maker's buy-channel SDK bean under its shipped short name com.cs.bd.buychannel.buyChannel.bean.a:
// a() is the finished check, d() the second user type (user-from), g() the buy channel.
package com.cs.bd.buychannel.buyChannel.bean;

public class a extends BuyChannelBean {

    public boolean a() {
        return isSuccessCheck();
    }

    public int d() {
        return getSecondUserType();
    }

    public String g() {
        return getBuyChannel();
    }
}
