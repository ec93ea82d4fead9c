/*
 * Shows the apps currently on the whitelist and lets the user remove them or open the add screen.
 * onCreate builds the title bar and RecyclerView first, then creates the presenter and hands its
 * bean list to the adapter, so the adapter and presenter share one list object. Deleting a row
 * goes from the view holder's button through deleteListener to the presenter, which drops the bean
 * and its database entry. Returning from the add screen reloads that shared list from the database
 * and refreshes the adapter.
 */
package com.gallavan.cleaner.master.activity.whitelist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.activity.BaseActivity;
import com.gallavan.cleaner.master.entity.model.WhiteListAdapterBean;

public class WhiteListActivity extends BaseActivity implements WhiteListContract.WhiteListView {


    /**
     * Created in initPresenter, after the adapter exists, because its list is passed straight to
     * adapter.setBeans.
     */
    private WhiteListContract.WhiteListPresenter presenter;
    private WhiteListAdapter adapter;
    private RecyclerView recyclerView;
    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };
    private View.OnClickListener addListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(WhiteListActivity.this, WhiteListAddActivity.class);
            // Request code 1 is not checked in onActivityResult, so any return from the add screen
            // triggers a reload.
            startActivityForResult(intent, 1);
        }
    };
    private WhiteListAdapter.OnDeleteListener deleteListener = new WhiteListAdapter.OnDeleteListener() {
        @Override
        public void onDelete(WhiteListAdapterBean bean) {
            // The index is looked up while the bean is still in the list, because after removeItem
            // indexOf would give -1. For a list [A, B, C], deleting B notifies position 1.
            adapter.notifyItemRemoved(presenter.getBeans().indexOf(bean));
            presenter.removeItem(bean);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_white_list);

        // Order matters: initPresenter calls adapter.setBeans, so the adapter must already be
        // built here.
        initRecyclerView();
        initPresenter();
    }

    private void initRecyclerView() {
        initTitleBar();
        recyclerView = (RecyclerView) this.findViewById(R.id.rv_white_list);
        adapter = new WhiteListAdapter();
        adapter.setDeleteListener(deleteListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }


    private void initTitleBar() {
        ImageView backView = (ImageView)this.findViewById(R.id.iv_back);
        backView.setOnClickListener(backListener);
        TextView title = (TextView) this.findViewById(R.id.tv_title);
        title.setText(R.string.lock_list);
        ImageView moreView = (ImageView) this.findViewById(R.id.iv_more);
        moreView.setVisibility(View.VISIBLE);
        moreView.setImageResource(R.drawable.ic_white_list_add);
        moreView.setOnClickListener(addListener);

    }

    private void initPresenter() {
        presenter = new WhiteListPresenterImpl();
        adapter.setBeans(presenter.getBeans());
    }

    @Override
    public void onResult(Object presenter) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // loadData clears and refills the same list the adapter already holds. setBeans then calls
        // notifyDataSetChanged so newly whitelisted apps appear.
        presenter.loadData();
        adapter.setBeans(presenter.getBeans());
    }
}
