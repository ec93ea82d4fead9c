/*
 * Holds the remote ad slot configs and decides whether an ad for a request code may be requested
 * now. refreshConfig replaces the in-memory list, posts AdConfigEvent and writes the list as JSON
 * to a cache file. getConfig reads that file back when the list is empty. shouldShowAd maps the
 * code to its virtual id through AdCodeRegistry, finds the config whose adLocationId matches and
 * applies its gates in turn. Show history is kept in SharedPreferences as a set of millisecond
 * timestamps under a key built from the same virtual id.
 */
package com.gallavan.cleaner.master.widget.newAd;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.gallavan.cleaner.master.activity.XuebaoGlobalApp;
import com.gallavan.cleaner.master.engine.ad.newAd.AdConfigEvent;
import com.gallavan.cleaner.master.entity.model.ABTestResponse;
import com.gallavan.cleaner.master.util.LogUtil;
import com.gallavan.cleaner.master.util.ThreadUtil;
import com.cs.bd.utils.FileUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdConfigManager {

    private static final String cachePath = XuebaoGlobalApp.getAppContext().getExternalCacheDir() + "/ad_config_json";
    /**
     * hasConfig iterates without the class lock, so the copy-on-write list lets it read while
     * refreshConfig clears and refills.
     */
    private static List<ABTestResponse.Datas.Infos853.Cfgs> cfgList = new CopyOnWriteArrayList<>();

    public static synchronized void refreshConfig(ABTestResponse abTestResponse) {
        LogUtil.d("InnerAdConfigManager", "刷新广告配置数据");
        List<ABTestResponse.Datas.Infos853.Cfgs> cfgs = abTestResponse.getDatas().getInfos853().getCfgs();
        // The list is filled before the event is posted, so subscribers that call getConfig see
        // the new configs. The file write runs afterwards on another thread.
        cfgList.clear();
        cfgList.addAll(cfgs);
        EventBus.getDefault().post(new AdConfigEvent());
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String json = new Gson().toJson(cfgs);
                    if (!TextUtils.isEmpty(json)) {
                        FileUtils.saveStringToSDFile(json, cachePath);
                        LogUtil.d("InnerAdConfigManager", "缓存广告配置数据成功");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static boolean shouldShowAd(int requestCode) {
        ABTestResponse.Datas.Infos853.Cfgs config = getConfig(AdCodeRegistry.getInstance().findVirtualId(requestCode));
        if (config == null) {
            AdLogHelper.log(requestCode, "没有该广告配置，不允许请求");
            return false;
        }
        if (!TextUtils.equals("1", config.getAdSwitch())) {
            AdLogHelper.log(requestCode, "广告位开关已关闭，不允许请求");
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        // Both windows compare whole hours inclusively: with begin 8 and end 22, 22:59 passes and
        // 23:00 fails.
        boolean canHostTimePeriod = (currentHour >= config.getAdTimeBegin1() && currentHour <= config.getAdTimeEnd1()) || (currentHour >= config.getAdTimeBegin2() && currentHour <= config.getAdTimeEnd2());
        if (!canHostTimePeriod) {
            if (LogUtil.isDebug()) {
                AdLogHelper.log(requestCode, "当前小时:" + currentHour + "不在指定开启时间:[" + config.getAdTimeBegin1() + " - " + config.getAdTimeEnd1() +
                        "], [" + config.getAdTimeBegin2() + " - " + config.getAdTimeEnd2() + "]");
            }
            return false;
        }
        // Null when a stored value cannot be parsed, which skips both the interval check and the
        // full-screen limit.
        long[] showTimes = getShowTimes(requestCode);
        if (showTimes != null && showTimes.length > 0) {
            long lastShowTime = showTimes[showTimes.length - 1];
            // adInterval is in minutes: with 5 the gap is 300000 ms, so a show recorded 4 minutes
            // ago blocks the request.
            if (System.currentTimeMillis() - lastShowTime < config.getAdInterval() * 60000L) {
                AdLogHelper.log(requestCode, "上次展示时间为:" + lastShowTime + ", 小于指定间隔:" + config.getAdInterval());
                return false;
            }
        }
        if (AdLogHelper.isFullScreenCode(requestCode) && isFullScreenLimitReached(showTimes)) {
            AdLogHelper.log(requestCode, "当前广告位为全屏广告，8小时内展示超过6次");
            return false;
        }
        int rate = config.getAdRate();
        if (rate <= 0) {
            AdLogHelper.log(requestCode, "概率为0, 不允许加载");
            return false;
        }
        rate = Math.min(100, rate);
        // roll ranges from 0 to 99, so a rate of 100 always passes and a rate of 30 passes on
        // rolls 0 through 30.
        int roll = (int) (Math.random() * 100);
        if (roll > rate) {
            AdLogHelper.log(requestCode, "掷骰子:" + roll + ", 大于" + rate);
            return false;
        }
        AdLogHelper.log(requestCode, "所有条件均已通过，允许加载");
        return true;
    }

    /**
     * showTimes is sorted ascending, so index length - 6 is the sixth newest show; with seven
     * stored times that is index 1. The limit holds when that show is less than 8 hours
     * (28,800,000 ms) old, and five or fewer stored times never reach it.
     */
    private static boolean isFullScreenLimitReached(long[] showTimes) {
        if (showTimes == null || showTimes.length <= 5) {
            return false;
        }
        long sixthNewestTime = showTimes[showTimes.length - 6];
        long currentTime = System.currentTimeMillis();
        return (currentTime - sixthNewestTime < 8 * 3600 * 1000); //全屏8小时内展示超过6次，限制
    }

    public static synchronized ABTestResponse.Datas.Infos853.Cfgs getConfig(int virtualId) {
        // The file is read only when memory holds nothing. A missing file or bad JSON, including a
        // null Gson result that makes addAll throw, is caught and leaves the list empty, so null
        // is returned.
        if (cfgList.isEmpty()) {
            try {
                String json = FileUtils.readFileToString(cachePath);
                Type type = new TypeToken<List<ABTestResponse.Datas.Infos853.Cfgs>>() {
                }.getType();
                List<ABTestResponse.Datas.Infos853.Cfgs> list = new Gson().fromJson(json, type);
                cfgList.addAll(list);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        for (ABTestResponse.Datas.Infos853.Cfgs config : cfgList) {
            if (String.valueOf(virtualId).equals(config.getAdLocationId())) {
                return config;
            }
        }
        return null;
    }

    /**
     * Matches the argument as given against adLocationId and reads only the in-memory list,
     * without the registry mapping or the file fallback that getConfig uses.
     */
    public static boolean hasConfig(int requestCode) {
        for (ABTestResponse.Datas.Infos853.Cfgs config : cfgList) {
            if (String.valueOf(requestCode).equals(config.getAdLocationId())) {
                return true;
            }
        }
        return false;
    }

    //------------that's about ad's showing recording which logging the last time ad showed for one specific module-----------

    @SuppressLint("ApplySharedPref")
    public static void recordShowTime(int requestCode) {
        // Codes that share a virtual id share one history. Two shows in the same millisecond count
        // once in the set. commit writes before returning.
        String key = "key_ad_last_show_time_" + AdCodeRegistry.getInstance().findVirtualId(requestCode);
        Set<String> showTimesSet = getStoredShowTimes(key);
        showTimesSet.add(String.valueOf(System.currentTimeMillis()));
        getPrefs().edit().putStringSet(key, showTimesSet).commit();
    }

    private static long[] getShowTimes(int requestCode) {
        String key = "key_ad_last_show_time_" + AdCodeRegistry.getInstance().findVirtualId(requestCode);
        Set<String> showTimesSet = getStoredShowTimes(key);
        //convert to long[]
        long[] result = new long[showTimesSet.size()];
        int index = 0;
        for (String s : showTimesSet) {
            try {
                result[index++] = Long.parseLong(s);
            } catch (Exception e) {
                return null;
            }
        }
        Arrays.sort(result);
        return result;
    }

    private static Set<String> getStoredShowTimes(String key) {
        // The set returned by SharedPreferences must not be modified, so it is copied before
        // recordShowTime adds to it.
        return new HashSet<>(getPrefs().getStringSet(key, new HashSet<>()));
    }

    private static SharedPreferences prefs;

    private static synchronized SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = XuebaoGlobalApp.getAppContext().getSharedPreferences("ab_config_control", Context.MODE_PRIVATE);
        }
        return prefs;
    }
}
