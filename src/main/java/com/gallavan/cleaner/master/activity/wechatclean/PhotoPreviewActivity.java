/*
 * Shows PhotoAdapter's items in a three-column grid inside the rv_photo RecyclerView.
 */
package com.gallavan.cleaner.master.activity.wechatclean;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.gallavan.cleaner.master.R;

public class PhotoPreviewActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private PhotoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_wechat_photo_preview);
        recyclerView = findViewById(R.id.rv_photo);

        // Three columns match PhotoViewHolder, which sizes each cell to a third of the screen
        // width.
        layoutManager = new GridLayoutManager(this, 3);
        adapter = new PhotoAdapter();

        recyclerView.setLayoutManager(layoutManager);
        // A fixed size lets RecyclerView skip re-measuring itself when the adapter's contents
        // change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
