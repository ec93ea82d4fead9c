/*
 * Binds ad cards: for a ChargingAdItem it builds a fresh ChargingAdView for the item's ad, bound
 * with request code 4101, and swaps it into the card's content group; other item types are
 * ignored.
 */
package com.gallavan.cleaner.master.activity.charging.card;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.adapter.BaseViewHolder;
import com.gallavan.cleaner.master.adapter.ResultCardItem;
import com.gallavan.cleaner.master.widget.ad.ChargingAdView;
import com.cs.bd.ad.bean.AdModuleInfoBean;

public class AdViewHolder extends BaseViewHolder {

	public AdViewHolder(View itemView) {
		super(itemView);
	}

	public void bindItem(ResultCardItem item) {
		if (item instanceof ChargingAdItem) {
			AdModuleInfoBean info = ((ChargingAdItem) item).getAdInfo();
			ChargingAdView chargingAdView = new ChargingAdView(itemView.getContext());
			chargingAdView.bindAd(info, 4101);

			ViewGroup adContent = (ViewGroup) itemView.findViewById(R.id.vg_ad_content);

			replaceChildView(adContent, chargingAdView);
		}
	}

	/**
	 * Only a LinearLayout target is changed; with any other container the new view stays
	 * unattached.
	 */
	private void replaceChildView(View target, View newChild) {
		if (target instanceof LinearLayout) {
			LinearLayout vg = (LinearLayout) target;
			vg.removeAllViews();
			vg.addView(newChild);
		}
	}
}
