// Stand-in for the maker's ad SDK class com.cs.bd.ad.params.ClientParams: client data given at SDK start.
package com.cs.bd.ad.params;

public class ClientParams {
    public final String buyChannel;
    public final long installTime;
    public final boolean upgrade;

    public ClientParams(String buyChannel, long installTime, boolean upgrade) {
        this.buyChannel = buyChannel;
        this.installTime = installTime;
        this.upgrade = upgrade;
    }
}
