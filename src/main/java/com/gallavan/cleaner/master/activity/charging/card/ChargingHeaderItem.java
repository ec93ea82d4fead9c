/*
 * Header card item; adds nothing beyond ResultCardItem's defaults.
 */
package com.gallavan.cleaner.master.activity.charging.card;

import com.gallavan.cleaner.master.adapter.ResultCardItem;

public class ChargingHeaderItem extends ResultCardItem {
}
