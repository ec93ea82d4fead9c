package com.gallavan.cleaner.master.activity.charging.card;

import com.gallavan.cleaner.master.adapter.ResultCardItem;
import com.cs.bd.ad.bean.AdModuleInfoBean;

/**
 * Card item holding the ad shown on the charging screen; its view type is 2, the ad card.
 */
public class ChargingAdItem extends ResultCardItem {

	private AdModuleInfoBean adInfo;

	public ChargingAdItem(AdModuleInfoBean adInfo) {
		super(2);
		this.adInfo = adInfo;
	}

	public AdModuleInfoBean getAdInfo() {
		return adInfo;
	}
}
