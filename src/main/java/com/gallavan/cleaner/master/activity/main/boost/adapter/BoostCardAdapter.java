package com.gallavan.cleaner.master.activity.main.boost.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.adapter.BaseRecyclerAdapter;
import com.gallavan.cleaner.master.adapter.BaseViewHolder;
import com.gallavan.cleaner.master.adapter.ResultCardItem;

import java.util.List;

/**
 * Cards under the boost result. Type 1 is the header: a spacer over the result content, tagged 1
 * so BoostResultView can fade that content while it scrolls away.
 */
public class BoostCardAdapter extends BaseRecyclerAdapter<ResultCardItem> {

    public void setCards(List<ResultCardItem> cards) {
        setItems(cards);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the header layout. The type from getItemType changes only the
        // number RecyclerView sees.
        View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.boost_card_header, parent, false);
        headerView.setTag(1);
        return new BaseViewHolder(headerView);
    }

    @Override
    protected int getItemType(int position) {
        // Needs a non-null list; setCards with null would fail here.
        return items.get(position).getType();
    }
}
