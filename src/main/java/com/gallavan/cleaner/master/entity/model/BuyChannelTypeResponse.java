package com.gallavan.cleaner.master.entity.model;

import com.google.gson.a.c;

public class BuyChannelTypeResponse {

    @c(a = "buychanneltype")
    private String mBuychanneltype;

    /**
     * Defaults to "0" when the field is absent.
     */
    public String getBuychanneltype() {
        return mBuychanneltype == null ? "0" : mBuychanneltype;
    }
}
