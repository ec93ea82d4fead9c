/*
 * Holder for header cards (type 1); it binds no data and only wraps the view.
 */
package com.gallavan.cleaner.master.activity.charging.card;

import android.view.View;

import com.gallavan.cleaner.master.adapter.BaseViewHolder;

public class ChargingHeaderViewHolder extends BaseViewHolder {

	public ChargingHeaderViewHolder(View itemView) {
		super(itemView);
	}
}
