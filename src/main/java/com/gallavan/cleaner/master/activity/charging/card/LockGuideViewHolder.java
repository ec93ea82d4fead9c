/*
 * Holds a lock guide card: taps on the whole card or its enable control share one click listener,
 * which forwards the card view to the adapter's OnEnableClickListener.
 */
package com.gallavan.cleaner.master.activity.charging.card;

import android.view.View;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.adapter.BaseViewHolder;

public class LockGuideViewHolder extends BaseViewHolder {

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override public void onClick(View v) {
			// The listener arrives at bind time; taps before that, or with a null listener, do
			// nothing.
			if (listener != null) {
				listener.onEnableClick(itemView);
			}
		}
	};

	private ChargingCardAdapter.OnEnableClickListener listener;

	public LockGuideViewHolder(View itemView) {
		super(itemView);

		bindClicks(itemView);
	}

	private void bindClicks(View itemView) {
		View enable = itemView.findViewById(R.id.rp_enable);

		itemView.setOnClickListener(onClickListener);
		enable.setOnClickListener(onClickListener);
	}

	public void setListener(ChargingCardAdapter.OnEnableClickListener listener) {
		this.listener = listener;
	}
}
