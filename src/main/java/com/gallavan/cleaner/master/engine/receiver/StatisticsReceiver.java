/*
 * Handles the statistics-upload broadcast by sending one basic-info record through
 * StatisticsUploader. The first matching broadcast an instance handles reads and clears the stored
 * new-user flag and looks up the channel, and both are cached in fields. The user id is fetched
 * from ABTest while it is still empty. Any other action is only logged.
 */
package com.gallavan.cleaner.master.engine.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gallavan.cleaner.master.engine.abtest.ABTest;
import com.gallavan.cleaner.master.engine.db.PreferenceHelper;
import com.gallavan.cleaner.master.engine.statistics.StatisticsUploader;
import com.gallavan.cleaner.master.util.ChannelUtil;
import com.gallavan.cleaner.master.util.ConfigUtils;
import com.gallavan.cleaner.master.util.LogUtil;

public class StatisticsReceiver extends BroadcastReceiver {

    private final boolean isDebugFlag = false;

    private final boolean isTestFlag = false;

    private String channel = null;

    private String userId = "";

    private boolean isNewUser;

    private boolean initialized = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        LogUtil.log("\u624b\u673a\u4e13\u4e1a\u6e05\u9053\u592b", "<StatisticsReceiver> onReceive");
        if (action.equals("com.gallavan.cleaner.master.upload.19.statistics")) {
            LogUtil.log("\u624b\u673a\u4e13\u4e1a\u6e05\u9053\u592b",
                    "<StatisticsReceiver> onReceive ACTION_UPLOAD_19_STATISTICS");
            // The guard runs these lookups once per receiver object, so later broadcasts to the
            // same object reuse the cached values.
            if (!initialized) {
                initialized = true;
                isNewUser = isNewUser();
                channel = ChannelUtil.getChannel(context);
            }
            reportStatistics(context);
        }
    }

    /**
     * Returns true only on the first call for this preferences file, because a missing key
     * defaults to true. The key is then stored as false with commit(), so every later call returns
     * false.
     */
    private boolean isNewUser() {
        PreferenceHelper pref = PreferenceHelper.getInstance().openPrefs("sp_statistics");
        boolean result = pref.getBoolean("sp_key_is_new_user", true);
        if (result) {
            pref.putBoolean("sp_key_is_new_user", false);
            pref.commit();
        }
        return result;
    }

    private void reportStatistics(Context context) {
        // Joins the head, body and tail config strings with "||" separators into one value.
        String extraInfo = ConfigUtils.getExtraInfoHead(context) + "||"
                + ConfigUtils.getExtraInfoBody(context) + "||"
                + ConfigUtils.getExtraInfoTail(context);
        // 获取userid
        if (userId == null || userId.equals("")) {
            // Fetched only while the id is null or empty; once ABTest returns a non-empty id, this
            // instance keeps reusing it.
            userId = ABTest.getInstance().getUser();
        }

        // Sends the fixed value 543 as text, the cached channel, both false flags, the user id,
        // the new-user result and the joined extra info.
        StatisticsUploader.getInstance()
                .uploadBasicInfo(String.valueOf(543),
                        channel, isTestFlag, isDebugFlag, userId, isNewUser, extraInfo);
    }

}
