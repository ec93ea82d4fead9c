/*
 * Fills grid cells with Glide thumbnails and tri-state checkboxes for chat video entries, which
 * are held as ChatPictureItem objects. A checkbox change updates the entry's select flag and moves
 * JunkScanManager's chat-video size up or down by the file's current length, so the total follows
 * what the user has checked. cleanSelected collects the checked paths and hands them to
 * OptimizeManager.deleteWxVideos, and onEntryRemoved redraws every cell when a type-1 entry is
 * reported.
 */
package com.gallavan.cleaner.master.activity.wxclean.chatvideo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.activity.wxclean.JunkScanManager;
import com.gallavan.cleaner.master.activity.wxclean.JunkTypeItem;
import com.gallavan.cleaner.master.activity.wxclean.chatpicture.ChatPictureItem;
import com.gallavan.cleaner.master.engine.optimize.wxcache.OptimizeManager;
import com.gallavan.cleaner.master.widget.IndeterminateCheckbox;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter over ChatPictureItem entries; checking a box adds the file's length to the
 * manager's video size and unchecking subtracts it.
 */
public class ChatVideoAdapter extends RecyclerView.Adapter<ChatVideoAdapter.ChatPictureViewHolder> {
    /**
     * Starts as an empty list so getItemCount returns 0 before setItems is called.
     */
    private List<ChatPictureItem> items = new ArrayList<>();
    private Context context;
    private ChatVideoSelectListener selectListener;

    public ChatVideoAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ChatPictureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_pic_list, parent, false);
        return new ChatPictureViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChatPictureViewHolder holder, int position) {
        holder.bind(items.get(position), context);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Set select listener
     */
    public void setSelectListener(ChatVideoSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Set items
     */
    public void setItems(List<ChatPictureItem> items) {
        // Keeps the caller's list itself, so later flag changes show through it; passing null
        // makes getItemCount throw on the next layout.
        this.items = items;
        notifyDataSetChanged();
    }

    public void onEntryRemoved(JunkTypeItem junkTypeItem) {
        // Any other type is ignored, leaving the cells as they are.
        if (junkTypeItem.getType() == 1) {
            notifyDataSetChanged();
        }
    }

    public void cleanSelected() {
        // A null or empty list deletes nothing; with items but none checked, an empty path list
        // still goes to deleteWxVideos.
        if (items != null && items.size() > 0) {
            List<String> selectedPaths = new ArrayList<>();

            for (ChatPictureItem item : items) {
                if (item.isSelectStatus()) {
                    selectedPaths.add(item.getPath());
                }
            }
            OptimizeManager.getInstance().deleteWxVideos(selectedPaths);
        }
    }

    /**
     * One holder is reused for many positions; picture points at the entry bound last, and the
     * checkbox listener reads it when it fires.
     */
    static class ChatPictureViewHolder extends RecyclerView.ViewHolder {
        protected Context context;
        protected ChatPictureItem picture;
        protected ImageView thumbnail;
        protected IndeterminateCheckbox selectBox;

        public ChatPictureViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        /**
         * Bind views
         */
        protected void bindViews(View v) {
            thumbnail = v.findViewById(R.id.pic_src);
            selectBox = v.findViewById(R.id.item_select_status);
            // Set once per holder; bind must have run before the box changes, since the listener
            // dereferences picture.
            selectBox.setOnCheckedChangeListener(new IndeterminateCheckbox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(int checkedState) {
                    // 2 = checked, 0 = unchecked
                    if (checkedState == 2) {
                        picture.setSelectStatus(true);
                        // Example: a running size of 10,000,000 bytes and a 2,500,000-byte file
                        // give 12,500,000; File.length returns 0 for a missing file, so the total
                        // does not move then. Other states leave the flag and size untouched.
                        JunkScanManager.getInstance().setChatVideoSize(JunkScanManager.getInstance().getChatVideoSize() + new File(picture.getPath()).length());
                    } else if (checkedState == 0) {
                        picture.setSelectStatus(false);
                        JunkScanManager.getInstance().setChatVideoSize(JunkScanManager.getInstance().getChatVideoSize() - new File(picture.getPath()).length());
                    }
                }
            });

        }

        /**
         * Bind data
         */
        public void bind(ChatPictureItem picture, Context context) {
            this.picture = picture;
            this.context = context;
            // picture and context are assigned before updateViews, which reads both.
            updateViews();
        }

        /**
         * Update the view status
         */
        protected void updateViews() {
            if (picture.isSelectStatus()) {
                // setState does not call the listener above, so binding leaves the running size alone.
                selectBox.setState(2);
            } else {
                selectBox.setState(0);
            }
            // With a null path no thumbnail load is started.
            if (picture.getPath() != null) {
                Glide.with(context).load(new File(picture.getPath())).into(thumbnail);
            }
        }
    }


    /**
     * Declares no methods, so an implementer receives no calls through it.
     */
    public interface ChatVideoSelectListener {
    }
}
