package com.gallavan.cleaner.master.activity.charging.card;

import com.gallavan.cleaner.master.adapter.ResultCardItem;
import com.cs.bd.ad.bean.AdModuleInfoBean;

/**
 * Card item holding the ad shown on the charging screen; adInfo stays null unless assigned
 * elsewhere.
 */
public class ChargingAdItem extends ResultCardItem {

	private AdModuleInfoBean adInfo;

	public AdModuleInfoBean getAdInfo() {
		return adInfo;
	}
}
