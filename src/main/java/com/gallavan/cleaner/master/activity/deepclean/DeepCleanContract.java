/*
 * Declares the view methods the presenter calls to show time, running apps, loading state and the
 * result, and a marker type for the presenter.
 */
package com.gallavan.cleaner.master.activity.deepclean;

import com.gallavan.cleaner.master.activity.ActivityMarker;
import com.gallavan.cleaner.master.activity.ResultCallback;
import com.cs.bd.ad.bean.AdModuleInfoBean;

import java.util.List;

/**
 * 深度清理契约类: Activity与Presenter的数据传递桥梁
 */
public interface DeepCleanContract {

	/**
	 * ResultCallback is typed with Presenter, so onResult receives the presenter itself.
	 */
	interface DeepCleanView
			extends ResultCallback<Presenter> {// 泛型中约定了 Presenter
		void showTime(int hour, int min);

		void onSelectAllStateChanged(int state);

		void onAdLoaded(AdModuleInfoBean adModuleInfoBean);

		void showRunningApps(List<DeepCleanAdapter.AppEntry> appList);

		void hideLoading();

		void showResult();
	}

	interface Presenter extends ActivityMarker {
	}
}
