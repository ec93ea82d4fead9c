/*
 * Gson model holding one buychanneltype string, which reads as "0" when the key is absent.
 */
package com.gallavan.cleaner.master.entity.model;

import com.google.gson.annotations.SerializedName;

public class BuyChannelTypeResponse {

    @SerializedName("buychanneltype")
    private String mBuychanneltype;

    public String getBuychanneltype() {
        return mBuychanneltype == null ? "0" : mBuychanneltype;
    }
}
