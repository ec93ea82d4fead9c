/*
 * Lists installed apps that are not yet whitelisted, each with a checkbox that adds the app to the
 * whitelist or removes it. onCreate builds the title bar and RecyclerView, then creates the
 * presenter and gives its bean list to the adapter. A checkbox click goes from the view holder
 * through checkListener to presenter.updateWhiteState, which writes the change to the database at
 * once. When WhiteListActivity starts this screen for a result, finishing it makes that screen
 * reload its list.
 */
package com.gallavan.cleaner.master.activity.whitelist;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.activity.BaseActivity;
import com.gallavan.cleaner.master.entity.model.WhiteListAdapterBean;

public class WhiteListAddActivity extends BaseActivity implements WhiteListContract.WhiteListView{

    private WhiteListContract.AddPresenter presenter;
    private WhiteListAddAdapter adapter;
    private RecyclerView recyclerView;
    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    private WhiteListAddAdapter.OnCheckListener checkListener = new WhiteListAddAdapter.OnCheckListener() {
        @Override
        public void onCheck(WhiteListAdapterBean bean, boolean checked) {
            // Each tick or untick is saved immediately, with nothing held back until the screen
            // closes.
            presenter.updateWhiteState(bean, checked);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_white_list_add);

        // initPresenter needs the adapter that initRecyclerView creates.
        initRecyclerView();
        initPresenter();
    }

    private void initRecyclerView() {
        initTitleBar();
        recyclerView = (RecyclerView) this.findViewById(R.id.rv_white_list);
        adapter = new WhiteListAddAdapter();
        adapter.setCheckListener(checkListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }


    private void initTitleBar() {
        ImageView backView = (ImageView)this.findViewById(R.id.iv_back);
        backView.setOnClickListener(backListener);
        TextView title = (TextView) this.findViewById(R.id.tv_title);
        title.setText(R.string.white_name_add_title);
    }

    private void initPresenter() {
        // The constructor loads the installed-app list synchronously, here on the main thread
        // inside onCreate.
        presenter = new WhiteListAddPresenterImpl();
        adapter.setBeans(presenter.getBeans());
    }

    @Override
    public void onResult(Object presenter) {

    }
}
