// Stand-in for the maker's dynamic-loading SDK class com.cs.bd.dyload.update.AbsClientParams: client data it asks for.
package com.cs.bd.dyload.update;

public abstract class AbsClientParams {
    private String buyChannel;
    private String userFrom;

    public abstract String getCid();

    public abstract long getInstalledTime();

    public abstract boolean getIsUpgrade();

    public abstract String getEntranceId();

    public void setUserFrom(String buyChannel, String userFrom) {
        this.buyChannel = buyChannel;
        this.userFrom = userFrom;
    }

    public String getBuyChannel() {
        return buyChannel;
    }

    public String getUserFrom() {
        return userFrom;
    }
}
