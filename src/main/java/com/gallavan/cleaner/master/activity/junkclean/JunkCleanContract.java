/*
 * Defines the two-way contract for the junk clean screen. The Presenter runs scanning, selection,
 * cleaning and result ads, while the View renders lists, progress and results and handles leaving
 * the page. JunkCleanActivity implements View and creates a JunkCleanPresenter as its Presenter.
 */
package com.gallavan.cleaner.master.activity.junkclean;

import android.arch.lifecycle.LifecycleOwner;

import com.gallavan.cleaner.master.activity.ActivityMarker;
import com.gallavan.cleaner.master.activity.ResultCallback;
import com.gallavan.cleaner.master.engine.ad.newAd.AdRequestContract;
import com.gallavan.cleaner.master.entity.model.optimize.JunkInfo;
import com.gallavan.cleaner.master.widget.newAd.NewAdBaseView;

import java.util.List;

/**
 * <br>功能简述:垃圾清理功能契约接口
 */
public class JunkCleanContract {

	public interface Presenter extends ActivityMarker {
		/**
		 * 绑定View
		 */
		void attach(boolean innerAdCleanScene, LifecycleOwner lifecycleOwner);

		void startScan();

		void stopScan();

		void startClean();

		void onItemRemoved(int position);

		void toggleSelection(JunkInfo junkInfo);

		void release();

		/**
		 * getSelectedSize drives the clean button label, and getTotalSize feeds the displayed junk
		 * size.
		 */
		long getSelectedSize();

		long getTotalSize();

		void onResultShown();

		/**
		 * The activity treats true as having consumed a back press.
		 */
		boolean showResultAd(NewAdBaseView switchAdView);

		void onInfoClicked(JunkInfo info);

		void refreshList();
	}

	public interface View extends ResultCallback {
		/**
		 * 显示
		 *
		 */
		void showJunkList(List<JunkInfo> junkCategories);

		/**
		 * 显示扫描结果
		 *
		 * @param junkCategories
		 */
		void showScanResult(List<JunkInfo> junkCategories);

		void notifyItemChanged(int groupPosition);

		void showCurrentFile(String currentScanFile, long junkSize);

		void scrollToTop();

		/**
		 * The activity waits until minTime ms have passed since scrollToTop before showing the
		 * result.
		 */
		void showCleanResult(long cleanSize, int minTime);

		void notifyItemRemoved(int groupPosition);

		void notifyDataChanged();

		void onCleanStart();

		void bindAd(AdRequestContract adRequestContract);

		void showAd();

		void finishPage();
	}
}
