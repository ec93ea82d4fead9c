/*
 * Gates ads using values in ServerControlConfig and one preferences file. Low-battery ads need
 * both a server switch and a percentage rate to pass. The rate check draws a persistent bucket
 * from 1 to 100 per user and redraws it whenever the rate value changes. Interstitial shows are
 * counted with their last show time stored, and a boolean flag in "sp_tool_ad" is toggled and
 * read.
 */
package com.gallavan.cleaner.master.engine.ad;

import com.gallavan.cleaner.master.engine.db.PreferenceHelper;
import com.gallavan.cleaner.master.engine.db.ServerControlConfig;
import com.gallavan.cleaner.master.util.AppStateUtils;
import com.gallavan.cleaner.master.util.LogUtil;

/**
 * 广告开关与展示控制
 */

public class AdController {

	// 广告源名称列表
	public static final String[] AD_SOURCE_NAMES = {
			" 0.Default ",
			" 1.FB Native ",
			" 2.FB Interstitial ",
			" 3.MoPub Native ",
			" 4.MoPub Banner ",
			" 5.MoPub Banner 300*250 ",
			" 6.MoPub Interstitial ",
			" 7.AdMob Native ",
			" 8.AdMob Banner ",
			" 9.AdMob Banner 300*250 ",
			" 10.AdMob Interstitial ",
			" 11.Offline Applovin "
	};

	private AdController() {

	}

	public static AdController getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * The instance is built by JVM class initialisation on the first getInstance call.
	 */
	private static final class InstanceHolder {
		private static final AdController INSTANCE = new AdController();
	}

	/**
	 * 低电量清理界面广告是否允许请求
	 */
	public boolean isLowBatteryAdAllowed() {
		// isInRate runs first, so the bucket can be redrawn even when the switch is off; with no
		// server values the rate of 0 passes no one, since buckets start at 1.
		if (isInRate("key_ad_rate_10", 0) && isSwitchOn("key_ad_switch_10", 0)) {
			LogUtil.log("\u624b\u673a\u4e13\u4e1a\u6e05\u9053\u592b",
					"\u4f4e\u7535\u91cf\u6e05\u7406\u5e7f\u544a\u63a7\u5236\uff0c\u7528\u6237\u7c7b\u578bA");
			return true;
		} else {
			LogUtil.log("\u624b\u673a\u4e13\u4e1a\u6e05\u9053\u592b",
					"\u4f4e\u7535\u91cf\u6e05\u7406\u5e7f\u544a\u63a7\u5236\uff0c\u7528\u6237\u7c7b\u578bB");
		}
		return false;
	}

	/**
	 * 增加优化插屏广告展示次数
	 */
	public void recordInterstitialShown() {
		ServerControlConfig instance = ServerControlConfig.getInstance();
		// The count is read, incremented and written back, and the time comes from
		// AppStateUtils.getCurrentTime.
		int showedCount = instance.getInt("key_optimize_interstitial_ad_showed_count", 0);
		// 广告展示次数加一
		showedCount++;
		instance.putInt("key_optimize_interstitial_ad_showed_count", showedCount);
		// 记录上一次广告显示时间
		instance.putLong("key_optimize_interstitial_ad_last_showed_time", AppStateUtils.getCurrentTime());
	}

	private boolean isSwitchOn(String key, int defaultSwitch) {
		int swtich = ServerControlConfig.getInstance().getInt(key, defaultSwitch);
		// Only exactly 1 counts as on; 0, 2 or -1 are all off.
		return swtich == 1;
	}

	/**
	 * 判断当前用户是否命中开关比例，比例值变化时重新分配用户类型
	 */
	private boolean isInRate(String rateKey, int defaultRate) {
		String rateLastKey = rateKey + "_last";// “上次开关值sp”key
		String rateUserTypeKey = rateKey + "_user_type";// “本用户类型sp”key
		int rateNow = ServerControlConfig.getInstance().getInt(rateKey, defaultRate);// 获取当次开关值
		int rateLast = ServerControlConfig.getInstance().getInt(rateLastKey, defaultRate);// 获取上一个开关值
		// A changed rate redraws the bucket: a user with bucket 25 passes at rate 30, and if the
		// rate moves to 40 a new draw may land above 40.
		boolean rateChanged = (rateNow != rateLast);

		// 获取本用户类型
		int userType = ServerControlConfig.getInstance().getInt(rateUserTypeKey, -1);
		if (userType == -1 || rateChanged) {
			// Draws an integer from 1 to 100; the check userType <= rateNow passes for rateNow
			// of them, so a rate of 100 passes every user.
			userType = (int) (Math.random() * 100 + 1);
			ServerControlConfig.getInstance().putInt(rateUserTypeKey, userType);
			ServerControlConfig.getInstance().putInt(rateLastKey, rateNow);
		}

		if (userType <= rateNow) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 开启广告错开展示开关
	 */
	public void enableSameTimeAvoidance() {
		// Each toggle commits synchronously to "sp_tool_ad".
		PreferenceHelper sp = PreferenceHelper.getInstance().openPrefs("sp_tool_ad");
		sp.putBoolean("key_avoid_by_the_same_time", true);
		sp.commit();
	}

	/**
	 * 关闭广告错开展示开关
	 */
	public void disableSameTimeAvoidance() {
		PreferenceHelper sp = PreferenceHelper.getInstance().openPrefs("sp_tool_ad");
		sp.putBoolean("key_avoid_by_the_same_time", false);
		sp.commit();
	}

	/**
	 * 是否开启了广告错开展示开关
	 */
	public boolean isSameTimeAvoidanceEnabled() {
		PreferenceHelper sp = PreferenceHelper.getInstance().openPrefs("sp_tool_ad");
		return sp.getBoolean("key_avoid_by_the_same_time", false);
	}
}
