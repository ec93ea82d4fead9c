/*
 * Shows one row per AppEntry in a RecyclerView, with icon, label, a selection checkbox, a stop
 * link and a divider that is hidden on the last row. The adapter hands its SelectionListener to
 * each holder when the holder is created. Each holder writes checkbox changes straight into its
 * bound entry's selected flag before notifying that listener, so the entries themselves carry the
 * selection state the activity reads back through getItems.
 */
package com.gallavan.cleaner.master.activity.deepclean;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.adapter.BaseRecyclerAdapter;
import com.gallavan.cleaner.master.util.AccessibilityUtils;

public class DeepCleanAdapter extends BaseRecyclerAdapter {

	private LayoutInflater mLayoutInflater;
	private SelectionListener mListener;

	public DeepCleanAdapter(Context context) {
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
		AppViewHolder viewHolder = new AppViewHolder(mLayoutInflater.inflate(R.layout.deep_clean_item_layout,
				parent, false));
		viewHolder.setListener(mListener);
		return viewHolder;
	}

	@Override
	protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {// 每次加载一个条目都会调用这里
		((AppViewHolder) holder).bind((AppEntry) mDatas.get(position), (position == mDatas.size() - 1));
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}

	/**
	 * Holders copy the listener when they are created, so it must be set before the first rows are
	 * built; later holders would otherwise keep the old value.
	 */
	public void setSelectionListener(SelectionListener listener) {
		mListener = listener;
	}

	public interface SelectionListener {
		void onSelectionChanged();
	}

	/**
	 * ViewHolder 定义区域
	 */
	public static class AppViewHolder extends RecyclerView.ViewHolder {

		private ImageView iconImageView; // AppEntry  的图标
		private TextView nameTextView; // AppEntry  的文字名
		private CheckBox selectStatusCheckBox; // AppEntry 的是否选择的 CheckBox
		private TextView stopTextView; // 一行程序后面的 "停止" 按钮
		private View splitLineView; // 条目之间的分割线
		private SelectionListener mListener;

		public AppViewHolder(View itemView) {
			super(itemView);
			iconImageView = (ImageView) itemView.findViewById(R.id.iv_icon);
			nameTextView = (TextView) itemView.findViewById(R.id.tv_name);
			selectStatusCheckBox = (CheckBox) itemView.findViewById(R.id.ck_ischecked);
			stopTextView = (TextView) itemView.findViewById(R.id.tv_stop);
			splitLineView = itemView.findViewById(R.id.v_split_line);
		}

		public void bind(final AppEntry entry, boolean isLast) {
			iconImageView.setBackgroundDrawable(entry.icon);// 设置 BackgroundDrawable
			nameTextView.setText(entry.appLabel);// 设置对应 String AppLabel
			// Detaching the previous listener first stops setChecked on a recycled holder from
			// writing into the old entry and calling onSelectionChanged while binding.
			selectStatusCheckBox.setOnCheckedChangeListener(null);// 先清除监听器
			selectStatusCheckBox.setChecked(entry.selected);
			selectStatusCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {// 为 Checkbox 设置监听
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					entry.selected = isChecked;// entry.selected 取决于此处
					if (mListener != null) {
						mListener.onSelectionChanged();// 此处会调用 实现的回调函数 onSelectionChanged()
					}
				}
			});
			stopTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes this row's package name to AccessibilityUtils.openAppDetailSettings
					// with the row's context.
					AccessibilityUtils.openAppDetailSettings(itemView.getContext(), entry.packageName);
				}
			});

			if (isLast) {
				splitLineView.setVisibility(View.INVISIBLE);
			} else {
				splitLineView.setVisibility(View.VISIBLE);
			}

		}

		public void setListener(SelectionListener listener) {
			mListener = listener;
		}
	}

	/**
	 * Plain data holder; selected is changed in place by the row checkbox and by the activity's
	 * select-all handler.
	 */
	public static class AppEntry {
		public String packageName;
		public String appLabel;
		public Drawable icon;
		public boolean selected;
	}
}
