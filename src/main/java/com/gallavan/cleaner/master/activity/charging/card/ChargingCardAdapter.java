/*
 * Adapts a list of ResultCardItems for the charging screen. Each item's type picks a layout and
 * holder, ad cards get their ad on bind, and lock guide cards receive the shared enable listener.
 */
package com.gallavan.cleaner.master.activity.charging.card;

import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.adapter.BaseRecyclerAdapter;
import com.gallavan.cleaner.master.adapter.BaseViewHolder;
import com.gallavan.cleaner.master.adapter.ResultCardItem;
import com.gallavan.cleaner.master.util.ScreenUtil;

public class ChargingCardAdapter extends BaseRecyclerAdapter<ResultCardItem> {

	private OnEnableClickListener listener;

	public interface OnEnableClickListener {

		void onEnableClick(View view);
	}

	// View types: 1 header, 2 ad card, 3 lock guide card
	@Override protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
		// Stays null for any unlisted view type; onBindItemViewHolder skips null holders.
		BaseViewHolder holder = null;

		LayoutInflater inflater = LayoutInflater.from(parent.getContext());

		switch (viewType) {
			case 1:
				View headerView = inflater.inflate(R.layout.card_header_or_footer, parent, false);
				headerView.setTag(1);
				holder = new ChargingHeaderViewHolder(headerView);
				break;
			case 2:
				View adView = inflater.inflate(R.layout.card_charge_ad, parent, false);
				ViewGroup.LayoutParams adLP = adView.getLayoutParams();
				// Ad and lock guide cards are sized to the screen width minus 54 dp rather than
				// the layout's own width.
				adLP.width = ScreenUtil.screenWidth - ScreenUtil.dpToPx(54.0F);
				adView.setLayoutParams(adLP);
				adView.requestLayout();
				adView.setTag(2);
				holder = new AdViewHolder(adView);
				break;
			case 3:
				View noPlugView = inflater.inflate(R.layout.card_charge_lock_guide, parent, false);
				ViewGroup.LayoutParams noPlugLP = noPlugView.getLayoutParams();
				noPlugLP.width = ScreenUtil.screenWidth - ScreenUtil.dpToPx(54.0F);
				noPlugView.setLayoutParams(noPlugLP);
				noPlugView.requestLayout();
				noPlugView.setTag(3);
				holder = new LockGuideViewHolder(noPlugView);
				break;
		}

		return holder;
	}

	@Override protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position)
			throws PackageManager.NameNotFoundException {
		if (holder == null) {
			return;
		}

		// Header cards bind nothing. The lock guide listener is set on every bind, so a listener
		// set later reaches holders once they are rebound.
		switch (getItemViewType(position)) {
			case 2:
				((AdViewHolder) holder).bindItem(items.get(position));
				break;
			case 1:
				break;
			case 3:
				((LockGuideViewHolder) holder).setListener(listener);
				break;
		}
	}

	public void setOnEnableClickListener(OnEnableClickListener listener) {
		this.listener = listener;
	}

	/**
	 * The type is the value each item passed to ResultCardItem, e.g. 2 for ChargingAdItem.
	 */
	@Override protected int getItemType(int position) {
		return items.get(position).getType();
	}

	/**
	 * Ids follow positions, so an item's id changes if it moves.
	 */
	@Override public long getItemStableId(int position) {
		return position;
	}
}
