/*
 * Binds chat picture entries to grid cells, each showing the image Glide loads from its file and a
 * tri-state selection checkbox. Ticking or unticking a cell flips the entry's selectStatus and
 * moves JunkScanManager's running picture total by the file's length on disk. cleanSelected
 * collects the selected paths for OptimizeManager. onEntryRemoved redraws everything only when the
 * removed entry's type is 2.
 */
package com.gallavan.cleaner.master.activity.wxclean.chatpicture;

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
import com.gallavan.cleaner.master.engine.optimize.wxcache.OptimizeManager;
import com.gallavan.cleaner.master.widget.IndeterminateCheckbox;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 微信图片
 */
public class ChatPictureAdapter extends RecyclerView.Adapter<ChatPictureAdapter.PictureViewHolder> {

    /**
     * Stays empty until setItems swaps in the caller's list; getItemCount reads its size directly.
     */
    private List<ChatPictureItem> items = new ArrayList<>();

    private Context context;
    private Listener listener;

    public ChatPictureAdapter(Context context) {
        this.context = context;
    }

    @Override
    public PictureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_pic_list, parent, false);
        return new PictureViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PictureViewHolder holder, int position) {
        holder.bind(items.get(position), context);
    }


    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<ChatPictureItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void onEntryRemoved(JunkTypeItem item) {
        // Type 4 and any other value are ignored here.
        if (item.getType() == 2) {
            notifyDataSetChanged();
        }
    }


    public void cleanSelected() {
        // With no items, nothing is deleted.
        if (items != null && items.size() > 0) {
            List<String> selectedPaths = new ArrayList<>();
            // Entries are visited in list order and unticked ones are skipped, so if nothing is
            // ticked the path list is empty.
            for (ChatPictureItem pictureItem : items) {
                if (pictureItem.isSelectStatus()) {
                    selectedPaths.add(pictureItem.getPath());
                }
            }
            // Selected pictures go to deleteWxPictures, while the voice adapter sends its paths to
            // deleteWxAudios.
            OptimizeManager.getInstance().deleteWxPictures(selectedPaths);
        }
    }

    public interface Listener {

    }

    /**
     * The listener set in bindViews is created once per holder and reads the item field when it
     * fires. After the holder is rebound, it updates the newly bound entry.
     */
    static class PictureViewHolder extends RecyclerView.ViewHolder {

        protected IndeterminateCheckbox checkBox;
        protected ImageView imageView;

        protected ChatPictureItem item;
        protected Context context;

        public PictureViewHolder(View itemView) {
            super(itemView);

            bindViews(itemView);
        }

        protected void bindViews(View rootView) {
            imageView = (ImageView) rootView.findViewById(R.id.pic_src);
            checkBox = (IndeterminateCheckbox) rootView.findViewById(R.id.item_select_status);
            checkBox.setOnCheckedChangeListener(new IndeterminateCheckbox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(int state) {
                    // State 2 ticks and state 0 unticks; other states leave both the flag and the
                    // total alone. With a 50000-byte image, ticking adds 50000 to the picture
                    // total and unticking takes 50000 off. File.length() gives 0 for a missing
                    // file, so such a file moves nothing.
                    if (state == 2) {
                        item.setSelectStatus(true);
                        JunkScanManager.getInstance().setChatPictureSize(
                                JunkScanManager.getInstance().getChatPictureSize()
                                        + new File(item.getPath()).length());
                    } else if (state == 0) {
                        item.setSelectStatus(false);
                        JunkScanManager.getInstance().setChatPictureSize(
                                JunkScanManager.getInstance().getChatPictureSize()
                                        - new File(item.getPath()).length());
                    }
                }
            });
        }

        public void bind(ChatPictureItem item, Context context) {
            // The context is kept for Glide, which refreshItemView calls with it.
            this.item = item;
            this.context = context;
            refreshItemView();
        }

        protected void refreshItemView() {
            // setState does not call the listener above, so binding leaves the running size alone.
            if (item.isSelectStatus()) {
                checkBox.setState(2);
            } else {
                checkBox.setState(0);
            }
            // With a null path, no image load is started for this cell.
            if (item.getPath() != null) {
                Glide.with(context).load(new File(item.getPath())).into(imageView);
            }
        }
    }
}
