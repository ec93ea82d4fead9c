/*
 * Binds voice-message entries to list rows, each with a tri-state checkbox, a name, a formatted
 * size and a fixed audio icon. Ticking or unticking a row flips the entry's selectStatus and
 * adjusts JunkScanManager's running audio total by the file's length on disk. cleanSelected
 * gathers the paths of the selected entries and passes them to OptimizeManager for deletion.
 * onEntryRemoved redraws the whole list when the removed entry's type is 4.
 */
package com.gallavan.cleaner.master.activity.wxclean.chataudio;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.activity.wxclean.JunkScanManager;
import com.gallavan.cleaner.master.activity.wxclean.JunkTypeItem;
import com.gallavan.cleaner.master.engine.optimize.wxcache.OptimizeManager;
import com.gallavan.cleaner.master.widget.IndeterminateCheckbox;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatAudioAdapter extends RecyclerView.Adapter<ChatAudioAdapter.AudioViewHolder> {

    /**
     * Starts empty, so getItemCount is zero before setItems runs. setItems replaces it with the
     * caller's list object rather than building a new list.
     */
    private List<ChatAudioItem> items = new ArrayList<>();
    private Context context;
    private Listener listener;

    public ChatAudioAdapter(Context context) {
        this.context = context;

    }

    @Override
    public AudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_junk_list_chat_audio, parent, false);
        return new AudioViewHolder(view);

    }

    @Override
    public void onBindViewHolder(AudioViewHolder holder, int position) {
        holder.bind(items.get(position),context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<ChatAudioItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Other types leave the list untouched; the picture adapter reacts to type 2 instead.
     */
    public void onEntryRemoved(JunkTypeItem item) {
        if (item.getType() == 4) {
            notifyDataSetChanged();
        }
    }


    public void setListener(Listener listener) {
        this.listener = listener;
    }


    public void cleanSelected() {
        // An empty list deletes nothing.
        if (items != null && items.size() > 0) {
            List<String> selectedPaths = new ArrayList<>();
            // Walks the entries in list order. An unticked entry adds nothing, so if nothing is
            // ticked an empty list is still passed on.
            for (ChatAudioItem audioItem : items) {
                if (audioItem.isSelectStatus()) {
                    selectedPaths.add(audioItem.getPath());
                }
            }
            OptimizeManager.getInstance().deleteWxAudios(selectedPaths);
        }
    }

    public interface Listener {

    }

    /**
     * Holds the row views and the entry last bound to them. The checkbox listener reads item when
     * it fires, so on a recycled row it acts on the entry bound most recently.
     */
    static class AudioViewHolder extends RecyclerView.ViewHolder {

        IndeterminateCheckbox checkBox;
        ImageView iconView;
        TextView nameView;
        TextView sizeView;

        ChatAudioItem item;
        Context context;

        public AudioViewHolder(View itemView) {
            super(itemView);

            bindViews(itemView);
        }

        protected void bindViews(View rootView) {
            iconView = (ImageView) rootView.findViewById(R.id.iv_icon);
            nameView = (TextView) rootView.findViewById(R.id.tv_name);
            sizeView = (TextView) rootView.findViewById(R.id.tv_size);
            checkBox = (IndeterminateCheckbox) rootView.findViewById(R.id.icb_select_status);
            checkBox.setOnCheckedChangeListener(new IndeterminateCheckbox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(int state) {
                    // State 2 means ticked and state 0 means unticked; any other state changes
                    // nothing. The total moves by File.length(), which is 0 for a missing file.
                    // For example, a 3000-byte file adds 3000 when ticked and removes 3000 when
                    // unticked.
                    if (state == 2) {
                        item.setSelectStatus(true);
                        JunkScanManager.getInstance().setChatAudioSize(
                                JunkScanManager.getInstance().getChatAudioSize()
                                        + new File(item.getPath()).length());
                    } else if (state == 0) {
                        item.setSelectStatus(false);
                        JunkScanManager.getInstance().setChatAudioSize(
                                JunkScanManager.getInstance().getChatAudioSize()
                                        - new File(item.getPath()).length());
                    }
                }
            });
        }

        public void bind(ChatAudioItem item, Context context) {
            // item must be set before refreshItemView runs, because that method reads it.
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
            nameView.setText(item.getName());
            // A size of zero or less shows no size text, also on a reused row.
            if (item.getSize() > 0) {
                sizeView.setText(Formatter.formatFileSize(context, item.getSize()));
            } else {
                sizeView.setText("");
            }
            // Every row gets the same icon, whatever the file.
            iconView.setImageResource(R.drawable.ic_mp3);
        }
    }
}
