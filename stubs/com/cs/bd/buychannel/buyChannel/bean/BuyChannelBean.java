// Stand-in for the maker's buy-channel SDK bean com.cs.bd.buychannel.buyChannel.bean.BuyChannelBean:
// an organic user whose attribution check has finished.
package com.cs.bd.buychannel.buyChannel.bean;

public class BuyChannelBean {

    public boolean isSuccessCheck() {
        return true;
    }

    public boolean isUserBuy() {
        return false;
    }

    public boolean isApkBuy() {
        return false;
    }

    public String getBuyChannel() {
        return "organic";
    }

    public String getCampaign() {
        return "";
    }

    public String getCampaignId() {
        return "";
    }

    public int getFirstUserType() {
        return 0;
    }

    public int getSecondUserType() {
        return 0;
    }

    public String getUserType() {
        return "organic";
    }

    public String getGaId() {
        return "";
    }
}
