/*
 * Card item whose view type is supplied by the caller.
 */
package com.gallavan.cleaner.master.activity.charging.card;

import com.gallavan.cleaner.master.adapter.ResultCardItem;

public class ChargingTypedItem extends ResultCardItem {

	public ChargingTypedItem(int viewType) {
		super(viewType);
	}
}
