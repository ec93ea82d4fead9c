/*
 * Builds the JSON request body that describes the client: language, country, channel and version,
 * starting as en, US, 1.0.0 and 1.
 */
package com.gallavan.cleaner.master.entity.model;

import com.gallavan.cleaner.master.activity.XuebaoGlobalApp;
import com.gallavan.cleaner.master.util.ChannelUtil;

import org.json.JSONObject;

public class BaseConfigClientParam {
    private String mLang = "en";
    private String mCountry = "US";
    /**
     * Looked up from the app context each time an instance is created.
     */
    private String mChannel = ChannelUtil.getChannel(XuebaoGlobalApp.getAppContext());
    private String mVersionName = "1.0.0";
    private int mVersionCode = 1;

    public void setLang(String lang) {
        mLang = lang;
    }

    public void setCountry(String country) {
        mCountry = country;
    }

    public void setChannel(String channel) {
        mChannel = channel;
    }

    /**
     * Returns null if any put throws, since the exception is swallowed before jsonStr is set.
     */
    public String toJsonString() {
        String jsonStr = null;
        try {
            JSONObject json = new JSONObject();
            json.put("lang", mLang);
            json.put("country", mCountry);
            json.put("channel", mChannel);
            json.put("cversion_name", mVersionName);
            json.put("cversion_number", mVersionCode);
            jsonStr = json.toString();
        } catch (Exception e){
        }
        return jsonStr;
    }
}
