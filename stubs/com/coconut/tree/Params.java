// Stand-in for the maker's news/info-flow SDK class com.coconut.tree.Params: keeps the values set.
package com.coconut.tree;

public class Params {
    String cid;
    String channel;
    String dataChannel;
    int statisticsProductId;
    String buyChannel;
    long installTimestamp;
    int userFrom;
    boolean logEnable;
    boolean testServer;

    public Params setCid(String value) {
        cid = value;
        return this;
    }

    public Params setChannel(String value) {
        channel = value;
        return this;
    }

    public Params setDataChannel(String value) {
        dataChannel = value;
        return this;
    }

    public Params set105StatisticsProductId(int value) {
        statisticsProductId = value;
        return this;
    }

    public Params setBuyChannel(String value) {
        buyChannel = value;
        return this;
    }

    public Params setInstallTimestamp(long value) {
        installTimestamp = value;
        return this;
    }

    public Params setUserFrom(int value) {
        userFrom = value;
        return this;
    }

    public Params setLogEnable(boolean value) {
        logEnable = value;
        return this;
    }

    public Params setTestServer(boolean value) {
        testServer = value;
        return this;
    }
}
