/*
 * Drives the deep-clean screen. On creation it builds the views, requests two ads, and has the
 * presenter load data and start the clean; the presenter then calls back through the view methods
 * to show the time, the running-app list and finally the result. mSelectedApps holds the package
 * names to clean and is rebuilt from the adapter's entries by the select-all handler, the per-row
 * listener and showRunningApps, so it follows each entry's selected flag. mIsScanFinished, set one
 * second after showResult, decides whether a late first ad is shown and whether leaving reports
 * the result-back event. Counter events received over EventBus set the flags that decide whether
 * Back leaves the page or is swallowed.
 */
package com.gallavan.cleaner.master.activity.deepclean;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.activity.BaseActivity;
import com.gallavan.cleaner.master.engine.ad.newAd.AdRequestContract;
import com.gallavan.cleaner.master.engine.db.PreferenceHelper;
import com.gallavan.cleaner.master.engine.deepclean.BoostAccessibilityService;
import com.gallavan.cleaner.master.engine.deepclean.UsageAccessUtil;
import com.gallavan.cleaner.master.engine.deepclean.state.Counter;
import com.gallavan.cleaner.master.engine.statistics.StatisticsUploader;
import com.gallavan.cleaner.master.engine.statistics.StatisticsReporter;
import com.gallavan.cleaner.master.entity.model.CommonStatisticsBean;
import com.gallavan.cleaner.master.util.LogUtil;
import com.gallavan.cleaner.master.util.NumberPadUtil;
import com.gallavan.cleaner.master.util.ScreenUtil;
import com.gallavan.cleaner.master.util.ThreadUtil;
import com.gallavan.cleaner.master.widget.DeepCleanResultView;
import com.gallavan.cleaner.master.widget.IndeterminateCheckbox;
import com.gallavan.cleaner.master.widget.MaterialCircleProgressBar;
import com.gallavan.cleaner.master.widget.animator.AccelerateItemAnimator;
import com.gallavan.cleaner.master.widget.newAd.AdRequestCode;
import com.cs.bd.ad.bean.AdModuleInfoBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements DeepCleanView, so the presenter created in initAdapter with this activity receives
 * these show and hide methods as its callbacks.
 */
public class DeepCleanActivity extends BaseActivity
        implements DeepCleanContract.DeepCleanView {
	@Override
	public void showResult() {
		// Returns as soon as the lifecycle is DESTROYED, so nothing is reported or animated for a
		// finished screen.
		if (getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
			return;
		}
		StatisticsReporter.reportEvent("f000_tool_deepclean_result");
		if (mResultView != null) {
			// Fades the root background from the red start color to the blue start color over 1000
			// ms while the result view appears.
			animateBackground(mRootLayout, R.color.battery_blue_gradient_bg_color_red_start, R.color
					.battery_blue_gradient_bg_color_blue_start, 1000);
			mResultView.show();
		}
		// The lifecycle check is repeated inside because the activity can be destroyed during the
		// one-second delay; the scan is marked finished only after the ads are handed over, and
		// from then on a first ad that loads later is shown directly by its listener.
		ThreadUtil.postDelayed(new Runnable() { //过一秒后执行
			@Override
			public void run() {
				if (mResultView != null && getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
					mResultView.showAds(mFirstAdRequest, mSecondAdRequest);
				}

				mIsScanFinished = true;
			}
		}, 1000);
	}

	/**
	 * Blends two color resources with ArgbEvaluator, which interpolates each ARGB channel by the
	 * elapsed fraction; halfway through a 1000 ms run each channel sits midway between start and
	 * end, and every frame installs a new ColorDrawable.
	 */
	private void animateBackground(final View view, int start, int end, int duration) {
		Integer startColor = getResources().getColor(start);
		Integer endColor = getResources().getColor(end);
		ValueAnimator bgColorValueAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), startColor, endColor);
		bgColorValueAnimator.setDuration(duration);
		bgColorValueAnimator.start();
		bgColorValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				view.setBackgroundDrawable(new ColorDrawable((Integer) animator.getAnimatedValue()));
			}
		});
	}


	//返回键监听
	private View.OnClickListener mBackClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			exitPage();
		}
	};
	//全选按钮监听
	private IndeterminateCheckbox.OnCheckedChangeListener mSelectAllListener = new
			IndeterminateCheckbox.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(int state) {
					// State 2 means all checked; states 0 and 1 both clear every entry, so a tap
					// on select-all only ever yields all or none.
					boolean isChecked = (state == 2);
					if (mAdapter != null) {
						// The list is rebuilt from scratch so it matches the entries exactly,
						// leaving no duplicates from earlier picks.
						mSelectedApps.clear();
						List<DeepCleanAdapter.AppEntry> appList = mAdapter.getItems();
						for (DeepCleanAdapter.AppEntry entry : appList) {
							entry.selected = isChecked;
							if (isChecked) {
								mSelectedApps.add(entry.packageName);
							}
						}
						// Rebinds every row so the checkboxes show the new flags; bind detaches
						// each row listener before setChecked, so this does not trigger
						// onSelectionChanged once per row.
						mAdapter.notifyDataSetChanged();
					}
				}
			};
	private View.OnClickListener mStartClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// An empty selection only shows a toast; otherwise the presenter cleans the selected
			// packages and the current time is saved as the last deep-clean time.
			if (mSelectedApps.isEmpty()) {
				Toast.makeText(DeepCleanActivity.this, R.string.please_selected_one, Toast.LENGTH_SHORT).show();
			} else {
				mPresenter.cleanSelected(DeepCleanActivity.this, mSelectedApps);
				final PreferenceHelper prefs = PreferenceHelper.getInstance().openPrefs("sp_tool_user");// 新建保存偏好的SP
				prefs.putLong("com.blue.battery.LAST_DEEP_CLEAN_TIME", System.currentTimeMillis());// 保存上次清理时间
				prefs.commit();// 提交偏好更新
				StatisticsReporter.reportEvent("f000_tool_deepclean_scan");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deep_clean);

		// initViews must run before initAdapter: initAdapter attaches the adapter to the
		// RecyclerView found in initViews, and the presenter it starts calls back into the text
		// views and buttons.
		initViews();
		initAdapter();
		// Subscribes onAccessibilityEvent to Counter events; onDestroy removes this registration.
		EventBus.getDefault().register(this);
	}

	private void initViews() {
		initToolbar();
		mRootLayout = (ViewGroup) findViewById(R.id.vg_deep_clean);
		mResultListLayout = (RelativeLayout) findViewById(R.id.rl_deep_clean_result_list);
		mAppRecyclerView = (RecyclerView) findViewById(R.id.rv_deep_clean_apps);
		mAppRecyclerView.setLayoutManager(new LinearLayoutManager(this));// 使用线性布局作为布局管理器
		AccelerateItemAnimator recyclerViewItemAnimation = //RecyclerView动画
				new AccelerateItemAnimator(new AccelerateInterpolator());// 加速插值器
		mAppRecyclerView.setItemAnimator(recyclerViewItemAnimation);// 设置RecyclerView动画

		mHourText = (TextView) findViewById(R.id.tv_available_hour);
		mMinuteText = (TextView) findViewById(R.id.tv_available_min);
		mTipText = (TextView) findViewById(R.id.tv_deep_clean_app_tip);
		// Shows a count of 0 until showRunningApps formats the real number; the formatted string
		// is parsed as HTML.
		mTipText.setText(Html.fromHtml(String.format(getString(R.string.running_app_count_tip), 0)));
		mSelectAllCheckbox = (IndeterminateCheckbox) findViewById(R.id.icb_select_status);
		// Starts all-selected, matching showRunningApps, which selects every listed app.
		mSelectAllCheckbox.setState(2);
		mSelectAllCheckbox.setOnCheckedChangeListener(mSelectAllListener);
		mStartButton = (ImageView) findViewById(R.id.iv_start_deep_clean);
		mStartButton.setOnClickListener(mStartClickListener);
		mLoadingProgress = (MaterialCircleProgressBar) findViewById(R.id.mcp_waiting);
		mResultView = (DeepCleanResultView) findViewById(R.id.deep_clean_ad_view);
		loadAds();// 加载广告
	}

	/**
	 * Both ads are created and requested here so they can load while the scan runs; showResult
	 * later passes both to the result view.
	 */
	private void loadAds() {
		mFirstAdRequest = AdRequestContract.create(this, AdRequestCode.DEEP_CLEAN);
		mSecondAdRequest = AdRequestContract.create(this, AdRequestCode.DEEP_CLEAN_FULL);
		mFirstAdRequest.setListener(new AdRequestContract.AdRequestListener() {
			@Override
			public void onAdClicked() {
			}

			@Override
			public void onAdLoaded() {
				// An ad that loads after the scan has finished is shown only if the result view
				// has none yet; one that loads earlier waits for showResult.
				if (mIsScanFinished && !mResultView.isAdShown()) {
					mResultView.showAd(mFirstAdRequest);
				}
			}

			@Override
			public void onAdClosed() {
				// Closing the first ad cancels its request.
				mFirstAdRequest.cancelAd();
			}
		});

		mSecondAdRequest.setListener(new AdRequestContract.AdRequestListener() {
			@Override
			public void onAdClicked() {

			}

			@Override
			public void onAdLoaded() {

			}

			@Override
			public void onAdClosed() {
				// When the second ad closes, the first ad takes its place if one has loaded.
				if (mFirstAdRequest.hasAd()) {
					mResultView.showAd(mFirstAdRequest);
				}
			}
		});
		mFirstAdRequest.requestAd();
		mSecondAdRequest.requestAd();
	}

	/**
	 * 初始化标题、图标、监听
	 **/
	private void initToolbar() {
		LinearLayout toolbarLayout = (LinearLayout) findViewById(R.id.ll_toolbar);
		toolbarLayout.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		((ImageView) findViewById(R.id.iv_back)).setOnClickListener(mBackClickListener);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.deep_clean);
	}

	/**
	 * The adapter must be set before the presenter starts, since showRunningApps fills it; results
	 * return through showTime, showRunningApps and showResult.
	 */
	private void initAdapter() {
		mAdapter = new DeepCleanAdapter(this);// new 一个深度清理列表项的 Adapter
		mAdapter.setSelectionListener(mItemSelectionListener);
		mAppRecyclerView.setAdapter(mAdapter);

		mPresenter = new DeepCleanPresenterImpl(this);
		mPresenter.loadData();
		mPresenter.startClean(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// On return from the cleaning flow, the same selection is cleaned again and the pending
		// flag reset so this runs once per clean.
		if (mPresenter.isCleanPending(this)) {
			mPresenter.cleanSelected(this, mSelectedApps);
			mPresenter.clearCleanPending();
			BoostAccessibilityService.setPendingHome(false);
			StatisticsUploader.getInstance().uploadPowerStatistics(new CommonStatisticsBean
					("c000_deep_authority"));
		}
	}

	/**
	 * Implement for base interface
	 **/
	@Override
	public void showTime(int hour, int minute) {
		mHourText.setText(NumberPadUtil.toTwoDigitString(hour));
		mMinuteText.setText(NumberPadUtil.toTwoDigitString(minute));
	}

	@Override
	public void showRunningApps(List<DeepCleanAdapter.AppEntry> appList) {
		LogUtil.debug("sh_deep", "showRunningAppList: " + (appList == null ? 0 : appList.size()));

		// The selection is reset on each call. With no apps, recent apps are collected, the result
		// is shown and data is reloaded; otherwise every listed app starts selected, matching the
		// checkbox's initial state 2.
		mSelectedApps.clear();// 类型是 ArrayList<String>  selectedApps
		if (appList == null || appList.isEmpty()) {
			mPresenter.collectRecentApps(this);
			showResult();
			mPresenter.loadData();
		} else {
			for (DeepCleanAdapter.AppEntry entry : appList) {
				mSelectedApps.add(entry.packageName);
			}
			mResultListLayout.setVisibility(View.VISIBLE);// 显示结果列表布局

			if (mResultListLayout == null || mAdapter == null) {
				return;
			}
			// The tip carries the list size, so a list of 5 apps formats 5 into the string.
			mAdapter.setItems(appList);//设置 List<AppEntry>  mAdapter.mDatas
			mTipText.setText(Html.fromHtml(String.format(getString(R.string.running_app_count_tip),
					appList.size())));

			// The start button slides in only when there are apps to clean.
			showStartButton();// 展示深度清理按钮
		}

	}

	@Override
	public void onAdLoaded(AdModuleInfoBean adModuleInfoBean) {

	}

	@Override
	public void hideLoading() {
		if (mLoadingProgress != null) {
			mLoadingProgress.setVisibility(View.GONE);// 将MCP进度条View隐藏
			LogUtil.log("\u6df1\u5ea6\u6e05\u7406", "\u9690\u85cf\u52a0\u8f7d\u63a7\u4ef6");
		}
	}

	@Override
	public void onSelectAllStateChanged(int state) {

	}

	@Override
	public void onResult(DeepCleanContract.Presenter presenter) {

	}


	/**
	 * 展示深度清理按钮
	 */
	public void showStartButton() {

		if (mStartButton == null) {// 为空则返回
			return;
		}
		mStartButton.setVisibility(View.VISIBLE);// 将深度清理按钮设置可见
		// Moves the button from 130 dp below its place back to 0 over 500 ms; the overshoot
		// interpolator carries it slightly past the end and back.
		ObjectAnimator translationY = ObjectAnimator.ofFloat(mStartButton, "translationY", ScreenUtil
				.dpToPx(130.0F), 0);
		translationY.setDuration(500);//执行时长为500毫秒
		translationY.setInterpolator(new OvershootInterpolator());//加速器 以超过范围的一定大小值作为结束值
		translationY.start();
	}
	//点击触发的返回键
	private void exitPage() {
		// Guards against calling finish twice on repeated back presses; the result-back event is
		// reported only once the scan has finished.
		if (!isFinishing()) {
			finish();
		}
		if (mIsScanFinished) {
			StatisticsReporter.reportEvent("c000_tool_deepclean_result_back");
		}
	}

	/**
	 * 实现主页面拦截点击返回键监听
	 **/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// event.getAction() == KeyEvent.ACTION_UP 表示键被按下后释放，一次按下对应一次释放。
		// event.getAction() == KeyEvent.ACTION_DOWN 这个就是在按下但是还未释放的时候。
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			LogUtil.log("\u6df1\u5ea6\u6e05\u7406", "onKeyDown:" + mAccessibilityReady + "," + mAccessibilityTimeOut);
			// Back leaves only if Counter value 1 has not arrived or the 500 ms timer after value
			// 2 has fired; between those two events the key is consumed and nothing happens. Both
			// branches return true, so default back handling never runs for a back ACTION_DOWN.
			if (!mAccessibilityReady || mAccessibilityTimeOut) {
				LogUtil.log("\u6df1\u5ea6\u6e05\u7406", "\u4e3b\u9875\u9762\u88abonKeyDown\u7ed3\u675f\uff01");
				exitPage();
				return true;
			}
			LogUtil.log("\u6df1\u5ea6\u6e05\u7406", "onKeyDown\u88ab\u62e6\u622a");
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs the registrations made in onCreate and initAdapter.
		mPresenter.unregister();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// For request code 1009, the clean restarts if usage-stats access is now granted;
			// otherwise the screen closes.
			case 1009:
				if (UsageAccessUtil.hasUsageStats()) {
					mPresenter.startClean(this);
				} else {
					finish();//关闭当前 Activity
				}
				break;
			default:
				break;
		}
	}

	@Subscribe
	public void onAccessibilityEvent(Counter counter) {
		// Value 1 marks ready at once; value 2 sets the timeout flag only after 500 ms; any other
		// value is just logged.
		if (counter.getValue() == 1) {
			mAccessibilityReady = true;
		} else if (counter.getValue() == 2) {
			ThreadUtil.postDelayed(new Runnable() {
				@Override
				public void run() {
					mAccessibilityTimeOut = true;
				}
			}, 500);
		}
		LogUtil.log("\u6df1\u5ea6\u6e05\u7406", "\u63a5\u6536\u5230AccessibilityHandleEvent:" + counter.getValue());
	}

	/**
	 * Both start false and are only ever set to true, by onAccessibilityEvent; onKeyDown reads
	 * them to decide whether Back is allowed.
	 */
	private boolean mAccessibilityReady, mAccessibilityTimeOut;
	private AdRequestContract mFirstAdRequest, mSecondAdRequest; // 第一次广告和第二次广告请求
	/**
	 * Passed to cleanSelected both from the start button and again in onResume when a clean is
	 * pending.
	 */
	private ArrayList<String> mSelectedApps = new ArrayList<>();// 记录需要清理的运行中的程序
	private RecyclerView mAppRecyclerView; // 正在运行的程序列表
	private RelativeLayout mResultListLayout;// 结果列表布局
	private DeepCleanResultView mResultView;
	private DeepCleanPresenterImpl mPresenter;
	private DeepCleanAdapter mAdapter; // RecyclerView 对应的 RecyclerView.Adapter
	private ViewGroup mRootLayout; // 根布局
	private TextView mHourText, mMinuteText; // 显示 h  m
	private IndeterminateCheckbox mSelectAllCheckbox; // 全选取消全选 按钮
	private ImageView mStartButton; // 深度清理按钮
	private MaterialCircleProgressBar mLoadingProgress; // 加载进度条
	private TextView mTipText; // 深度清理界面 正在运行App数量 Title
	/**
	 * False until one second after showResult; read by the first ad's load listener and by
	 * exitPage.
	 */
	private boolean mIsScanFinished;
	/**
	 * Recounts the selected entries after any row toggles and maps the count to the checkbox: all
	 * gives 2, some gives 1, none gives 0. With 5 entries and 3 selected, 3 is below 5 and above
	 * 0, so state 1; an empty list gives count 0 equal to size 0, so state 2.
	 */
	private DeepCleanAdapter.SelectionListener mItemSelectionListener = // 列表项选中状态变化监听
			new DeepCleanAdapter.SelectionListener() {
				@Override
				public void onSelectionChanged() {
					List<DeepCleanAdapter.AppEntry> appList = mAdapter.getItems();
					mSelectedApps.clear();
					int count = 0;
					for (DeepCleanAdapter.AppEntry entry : appList) {
						if (entry.selected) {
							count++;
							mSelectedApps.add(entry.packageName);
						}
					}

					if (count == appList.size()) {
						mSelectAllCheckbox.setState(2);
					} else if (count < appList.size() && count > 0) {
						mSelectAllCheckbox.setState(1);
					} else {
						mSelectAllCheckbox.setState(0);
					}

				}
			};
}
