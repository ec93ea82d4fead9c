// Stand-in for the maker's ad SDK entry com.cs.bd.fwad.api.FwadApi: records what it is given.
package com.cs.bd.fwad.api;

import android.content.Context;

public class FwadApi {
    private static Params otherParams;
    private static IFwad.AIOInfoFlowListener infoFlowListener;
    private static String buyChannel;
    private static int userFrom;
    private static String channel;

    public static void setOtherParams(Context context, Params params) {
        otherParams = params;
    }

    public static void setAIOInfoFlowListener(Context context, IFwad.AIOInfoFlowListener listener) {
        infoFlowListener = listener;
    }

    public static IFwad.AIOInfoFlowListener getAIOInfoFlowListener() {
        return infoFlowListener;
    }

    public static void init(Context context, String buyChannelValue, int userFromValue, String channelValue) {
        buyChannel = buyChannelValue;
        userFrom = userFromValue;
        channel = channelValue;
    }

    public static class Params {
        long installTime;
        boolean upgradeUser;

        public Params setInstallTime(long time) {
            installTime = time;
            return this;
        }

        public Params setIsUpgradeUser(boolean upgrade) {
            upgradeUser = upgrade;
            return this;
        }
    }
}
