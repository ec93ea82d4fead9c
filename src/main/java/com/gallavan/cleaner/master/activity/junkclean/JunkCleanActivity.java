/*
 * Hosts the junk scan-and-clean screen as the View side of JunkCleanContract. The presenter drives
 * it through the View callbacks, and taps are forwarded back to the presenter. onCreate reads the
 * clean mode and entry source, builds the views, presenter and result ad, then starts the scan
 * either at once or after read and then write storage permission are granted; firstScan makes
 * startScan run only once. After showScanResult the list slides in, and in mode 1 the clean button
 * is clicked automatically. showCleanResult holds the result view back until a minimum time has
 * passed since scrollToTop.
 */
package com.gallavan.cleaner.master.activity.junkclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.activity.BaseActivity;
import com.gallavan.cleaner.master.activity.main.MainActivity;
import com.gallavan.cleaner.master.activity.wallpaper.WallpaperHelper;
import com.gallavan.cleaner.master.engine.ad.newAd.AdRequestContract;
import com.gallavan.cleaner.master.engine.network.ABTestManager;
import com.gallavan.cleaner.master.engine.phonestate.PhoneStateReporter;
import com.gallavan.cleaner.master.engine.statistics.StatisticsReporter;
import com.gallavan.cleaner.master.engine.statistics.StatisticsUploader;
import com.gallavan.cleaner.master.entity.model.CommonStatisticsBean;
import com.gallavan.cleaner.master.entity.model.optimize.JunkInfo;
import com.gallavan.cleaner.master.permissions.AfterPermissionGranted;
import com.gallavan.cleaner.master.permissions.PermissionUtil;
import com.gallavan.cleaner.master.util.FileUtils2;
import com.gallavan.cleaner.master.util.JunkCleanResultView;
import com.gallavan.cleaner.master.util.LogUtil;
import com.gallavan.cleaner.master.util.PackageUtils;
import com.gallavan.cleaner.master.util.ScreenUtil;
import com.gallavan.cleaner.master.util.ThreadUtil;
import com.gallavan.cleaner.master.widget.animator.AccelerateItemAnimator;
import com.gallavan.cleaner.master.widget.newAd.AdRequestCode;
import com.cs.bd.utils.ToastUtils;

import java.util.List;

/**
 * 垃圾清理activity
 */

public class JunkCleanActivity extends BaseActivity implements JunkCleanContract.View,
		PermissionUtil.PermissionGrantedCallback,
		PermissionUtil.PermissionDeniedCallback {
	/**
	 * Created in initPresenterAndAd and released in onDestroy.
	 */
	private JunkCleanContract.Presenter presenter;
	/**
	 * Read from the intent and defaulting to 0. Mode 1 picks the FIRST_CLEAN ad, auto-starts the
	 * clean and blocks back until the result animation ends. For statistics, modes 0, 1 and 2 are
	 * reported as 1, 3 and 2.
	 */
	private int cleanMode;
	private TextView titleView;
	private TextView timeLeftView;
	private ViewGroup junkSizeArea;
	private TextView junkSizeView;
	private TextView junkSizeUnitView;
	private TextView currentFilesView;
	private AppBarLayout appBarLayout;
	private CollapsingToolbarLayout collapsingToolbar;
	private FrameLayout optimizeBtnArea;
	private Button stopScanButton;
	private TextView optimizeButton;
	private RecyclerView recyclerView;
	private JunkListAdapter adapter;
	private LinearLayoutManager layoutManager;
	/**
	 * Stamped in scrollToTop and used in showCleanResult to work out how much of the minimum
	 * duration remains.
	 */
	private long cleanStartTime;
	/**
	 * True from onCreate until showScanResult; while true, updateTitleAlpha leaves the header
	 * untouched.
	 */
	private boolean scanning;
	/**
	 * Formatted total size, set by updateJunkSize and shown in the collapsed title; null until
	 * the scan result arrives.
	 */
	private String junkSizeText;
	private JunkCleanResultView cleanResultView;
	private AdRequestContract adRequestContract;
	/**
	 * Makes onCleanStart run once, even if both the auto-click and a user tap reach it.
	 */
	private boolean cleanStarted;
	/**
	 * Set by the delayed result runnable; it gates the result-ad check on back and stops the
	 * result from being shown twice.
	 */
	private boolean resultShown;
	/**
	 * Cleared right before the single startScan call, whichever path (direct or after permissions)
	 * gets there first.
	 */
	private boolean firstScan = true;
	/**
	 * When 1, leaving the screen opens MainActivity before finishing.
	 */
	private int enterFrom;
	private FrameLayout mainLayout;

	private View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// If the presenter shows a result ad instead, the tap is consumed and the page stays.
			if (resultShown && presenter.showResultAd(cleanResultView.getOptimizeResultAdView())) {
				return;
			}
			onBackPressed();
		}
	};

	private View.OnClickListener stopClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			presenter.stopScan();
		}
	};

	private View.OnClickListener optimizeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onCleanStart();
		}
	};

	private AppBarLayout.OnOffsetChangedListener offsetListener = new AppBarLayout.OnOffsetChangedListener() {
		@Override
		public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
			// Ranges from 0 when fully expanded to 1 when collapsed; for example, an offset of
			// -150 with a scroll range of 300 gives 0.5.
			float progress = (float) Math.abs(offset) / appBarLayout.getTotalScrollRange();
			updateTitleAlpha(progress);
		}
	};

	private JunkListAdapter.OnJunkItemClickListener infoClickListener = new JunkListAdapter.OnJunkItemClickListener() {
		@Override
		public void onItemClick(JunkInfo junkInfo) {
			LogUtil.log("Optimize", "onInfoClick: " + junkInfo.getName());
			presenter.onInfoClicked(junkInfo);
		}
	};

	private JunkListAdapter.OnJunkItemCheckListener infoCheckListener = new JunkListAdapter.OnJunkItemCheckListener() {
		@Override
		public void onItemCheck(JunkInfo junkInfo) {
			LogUtil.log("Optimize", "onInfoCheckChanged: " + junkInfo.getName());
			presenter.toggleSelection(junkInfo);
			updateOptimizeButton(presenter.getSelectedSize());
		}
	};

	public static void start(Context context, int cleanMode) {
		Intent intent = new Intent(context, JunkCleanActivity.class);
		intent.putExtra("intent_key_auto_clean", cleanMode);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_junk_clean);
		cleanMode = getIntent().getIntExtra("intent_key_auto_clean", 0);
		// The start helper does not set this extra, so launches through it get 0.
		enterFrom = getIntent().getIntExtra("enter_activity_from_what", 0);
		StatisticsUploader.getInstance().uploadPowerStatistics(new CommonStatisticsBean("f000_save_scan"));
		initPresenterAndAd();
		// Set before the scan starts so the header ignores scroll offsets until results arrive.
		scanning = true;

		// Target SDK 22 scans immediately; 26 scans only after both storage permissions are
		// granted. Any other target SDK never starts a scan here.
		if (PackageUtils.getTargetSdkVersion() == Build.VERSION_CODES.LOLLIPOP_MR1) {
			if (firstScan) {
				firstScan = false;
				presenter.startScan();
			}
		} else if (PackageUtils.getTargetSdkVersion() == Build.VERSION_CODES.O) {

			// 需要先请求存储读取权限
			requestReadStoragePermission();
		}
	}

	private void initPresenterAndAd() {
		initViews();
		presenter = new JunkCleanPresenter(this);
		// Mode 1 is passed as the inner-ad clean scene, and the activity acts as the lifecycle
		// owner.
		presenter.attach(cleanMode == 1, this);
		adRequestContract = AdRequestContract.create(this, cleanMode == 1
				? AdRequestCode.FIRST_CLEAN
				: AdRequestCode.ONEKEY_CLEAN);
		adRequestContract.setListener(new AdRequestContract.AdRequestListener() {

			@Override
			public void onAdLoaded() {
				// Shows the banner only when the result animation has finished and the result ad
				// view is not yet ready.
				if (cleanResultView.isAnimationEnded() && !cleanResultView.isOptimizeAdReady()) {
					showAd();
				}
			}

			@Override
			public void onAdClicked() {

			}

			@Override
			public void onAdClosed() {
				adRequestContract.cancelAd();
			}
		});
		// The listener and banner contract are set before requestAd, so a load callback finds them
		// in place.
		cleanResultView.setBannerAdContract(adRequestContract);
		adRequestContract.requestAd();
	}

	private void initViews() {
		initToolbar();
		mainLayout = (FrameLayout) findViewById(R.id.fl_main_layout);
		cleanResultView = (JunkCleanResultView) findViewById(R.id.ll_junk_clean_ad_area);
		timeLeftView = (TextView) findViewById(R.id.tv_time_left);
		junkSizeArea = (ViewGroup) findViewById(R.id.ll_junk_size_area);
		junkSizeView = (TextView) findViewById(R.id.tv_junk_size);
		junkSizeUnitView = (TextView) findViewById(R.id.tv_junk_size_unit);
		currentFilesView = (TextView) findViewById(R.id.tv_current_files);
		appBarLayout = (AppBarLayout) findViewById(R.id.abl_optimize);
		appBarLayout.addOnOffsetChangedListener(offsetListener);
		collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.ctl_optimize);
		optimizeBtnArea = (FrameLayout) findViewById(R.id.fl_optimize_btn_area);
		stopScanButton = (Button) findViewById(R.id.btn_stop_scan);
		stopScanButton.setOnClickListener(stopClickListener);
		optimizeButton = (TextView) findViewById(R.id.iv_optimize_btn);
		optimizeButton.setOnClickListener(optimizeClickListener);
		recyclerView = (RecyclerView) findViewById(R.id.rv_tree_list);
		layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		final AccelerateItemAnimator itemAnimator = new AccelerateItemAnimator(new AccelerateInterpolator());
		recyclerView.setItemAnimator(itemAnimator);
		adapter = new JunkListAdapter(this);
		adapter.setItemCheckListener(infoCheckListener);
		adapter.setItemClickListener(infoClickListener);
		recyclerView.setAdapter(adapter);
		// Runs after every view above is looked up, because it resizes and offsets them.
		adjustLayout();
	}

	private void initToolbar() {
		((LinearLayout) findViewById(R.id.ll_toolbar)).setBackgroundColor(Color.TRANSPARENT);
		((ImageView) findViewById(R.id.iv_back)).setOnClickListener(backClickListener);
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(R.string.junk_clean);
	}

	private void adjustLayout() {
		collapsingToolbar.setMinimumHeight(0);
		// Example: a 1920 px screen at 3x density gives a list height of 1920 - 432 = 1488 px and
		// pushes the list down by 1920 - 1626 = 294 px, the same start value playEnterAnimation
		// uses.
		recyclerView.getLayoutParams().height = ScreenUtil.screenHeight
				- ScreenUtil.dpToPx(144f);
		recyclerView.setTranslationY(ScreenUtil.screenHeight - ScreenUtil.dpToPx(542f));
		recyclerView.requestLayout();
		// The 1.15 scale matches the start value of the scale holders in playEnterAnimation.
		timeLeftView.setScaleX(1.15f);
		timeLeftView.setScaleY(1.15f);
		junkSizeArea.setScaleX(1.15f);
		junkSizeArea.setScaleY(1.15f);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Added in onResume and removed in onPause, so a paused screen gets no offset updates.
		registerOffsetListener();
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterOffsetListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		presenter.release();
	}

	@Override
	public void onBackPressed() {
		if (resultShown && presenter.showResultAd(cleanResultView.getOptimizeResultAdView())) {
			return;
		}
		if (resultShown) {
			StatisticsReporter.reportEvent("c000_junk_result_back");
		}
		// In auto mode, back is ignored until the result animation has ended.
		if (cleanMode == 1 && !cleanResultView.isAnimationEnded()) {
			return;
		}
		// Stops any running scan before leaving.
		presenter.stopScan();
		if (enterFrom == 1) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
			return;
		}
		finish();
	}

	@Override
	public void finish() {
		setResult(RESULT_OK);
		super.finish();
		// Runs after super.finish so the result is set before the return from this result page is marked.
		WallpaperHelper.markBackFromResultPage();
	}

	@Override
	public void showJunkList(List<JunkInfo> junkCategories) {
		adapter.setItems(junkCategories);
	}

	@Override
	public void showScanResult(List<JunkInfo> junkCategories) {
		// Clearing this lets updateTitleAlpha react to scrolling from now on.
		scanning = false;
		adapter.setItems(junkCategories);
		currentFilesView.setVisibility(View.INVISIBLE);
		stopScanButton.setVisibility(View.GONE);
		optimizeButton.setVisibility(View.VISIBLE);
		collapsingToolbar.setMinimumHeight(0);
		// The button shows the preselected size, and updateJunkSize stores the total for the
		// collapsed title.
		updateOptimizeButton(presenter.getSelectedSize());
		updateJunkSize(presenter.getTotalSize());
		playEnterAnimation();
	}

	@Override
	public void notifyItemChanged(int groupPosition) {
		// Refreshes the whole list; groupPosition is not used.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void showCurrentFile(String path, long size) {
		currentFilesView.setText(path);
		// Splits the size between the number view and the unit view.
		FileUtils2.setSizeText(size, junkSizeView, junkSizeUnitView);
	}

	@Override
	public void scrollToTop() {
		// Marks the start of the clean for the minimum-duration wait in showCleanResult.
		cleanStartTime = System.currentTimeMillis();
		layoutManager.scrollToPositionWithOffset(0, 0);
	}

	@Override
	public void showCleanResult(final long cleanSize, final int duration) {
		if (PhoneStateReporter.getPendingCount() > 0) {
			StatisticsReporter.reportEvent("a000_hp_sus_success", String.valueOf(1), String.valueOf(PhoneStateReporter.getPendingCount()));
		}
		if (ABTestManager.getInstance().getResponseTime() > 0) {
			StatisticsReporter.reportEvent("a000_hp_ab_success", String.valueOf(1), String.valueOf(ABTestManager.getInstance().getResponseTime()));
		}
		// Example: with a duration of 3000 and 1200 ms elapsed, the wait is 1800 ms. If the clean
		// took longer, the value is negative and the delay below becomes 0.
		long remainingTime = duration - (System.currentTimeMillis() - cleanStartTime);
		ThreadUtil.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The runnable is delayed, so it bails out if the result was already shown or any
				// needed field is null.
				if (resultShown || cleanResultView == null || mainLayout == null || appBarLayout == null || presenter == null) {
					return;
				}
				resultShown = true;
				presenter.onResultShown();
				cleanResultView.setCleanResultSize(cleanSize);
				// Both the app bar and the main layout fade from red to blue over 1000 ms.
				animateBackground(appBarLayout, R.color.boostLightRed, R.color.boostLightBlue, 1000);
				animateBackground(mainLayout, R.color.boostLightRed, R.color.boostLightBlue, 1000);
				cleanResultView.setVisibility(View.VISIBLE);
				cleanResultView.playResultAnimation();
				//结果页统计
				if (cleanMode == 0) {
					StatisticsReporter.reportEvent("f000_junk_result", String.valueOf(1));
				} else if (cleanMode == 1) {
					StatisticsReporter.reportEvent("f000_junk_result", String.valueOf(3));
				} else if (cleanMode == 2) {
					StatisticsReporter.reportEvent("f000_junk_result", String.valueOf(2));
				}
			}
		}, remainingTime > 0 ? remainingTime : 0);


	}

	@Override
	public void notifyItemRemoved(int groupPosition) {
		adapter.notifyItemRemoved(groupPosition);
	}

	@Override
	public void notifyDataChanged() {
		adapter.notifyDataSetChanged();
	}

	private void updateOptimizeButton(long selectedSize) {
		// Example: a selection of 0 gives a grey, disabled button with the plain label; anything
		// above 0 gives a blue, enabled button with the formatted size.
		if (selectedSize > 0) {
			optimizeButton.setText(getResources().getString(R.string.clean) + " (" + FileUtils2.formatSize(selectedSize) + ")");
			optimizeButton.setBackgroundColor(0xff2196f3);
			optimizeButton.setEnabled(true);
		} else {
			optimizeButton.setText(R.string.clean);
			optimizeButton.setBackgroundColor(0xffc2c7d0);
			optimizeButton.setEnabled(false);
		}
	}

	private void updateJunkSize(long junkSize) {
		// Kept for the collapsed title text in updateTitleAlpha.
		junkSizeText = FileUtils2.formatSize(junkSize);
		FileUtils2.setSizeText(junkSize, junkSizeView, junkSizeUnitView);
	}

	@Override
	public void onCleanStart() {
		if (cleanStarted) {
			return;
		}
		cleanStarted = true;
		if (cleanMode == 0) {
			StatisticsReporter.reportEvent("c000_junk_clean", String.valueOf(1));
		} else if (cleanMode == 1) {
			StatisticsReporter.reportEvent("c000_junk_clean", String.valueOf(3));
		} else if (cleanMode == 2) {
			StatisticsReporter.reportEvent("c000_junk_clean", String.valueOf(2));
		}

		// Blocks further taps once the clean has begun.
		optimizeButton.setClickable(false);
		presenter.startClean();
	}

	private void registerOffsetListener() {
		if (appBarLayout != null) {
			appBarLayout.addOnOffsetChangedListener(offsetListener);
		}
	}

	private void unregisterOffsetListener() {
		if (appBarLayout != null) {
			appBarLayout.removeOnOffsetChangedListener(offsetListener);
		}
	}

	/**
	 * 0.5 is the crossover point. For example, 0.75 shows the size title at alpha 0.5, while 0.25
	 * shows the plain title at alpha 0.5. The time and size areas fade out linearly.
	 */
	private void updateTitleAlpha(float progress) {
		if (titleView == null || timeLeftView == null || junkSizeArea == null) {
			return;
		}
		if (scanning) {
			return;
		}
		if (progress > 0.5f) {
			titleView.setText(getString(R.string.trash_clean_junk_files) + " "
					+ junkSizeText);
			titleView.setAlpha((progress - 0.5f) * 2);
		} else {
			titleView.setText(R.string.junk_clean);
			titleView.setAlpha(1 - progress * 2);
		}
		timeLeftView.setAlpha(1 - progress);
		junkSizeArea.setAlpha(1 - progress);
	}

	private void animateBackground(final View view, int startColor, int endColor, int duration) {
		Integer colorFrom = getResources().getColor(startColor);
		Integer colorTo = getResources().getColor(endColor);
		// ArgbEvaluator interpolates each color channel between the two resolved colors.
		ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
		colorAnimation.setDuration(duration);
		colorAnimation.start();
		colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				// A new ColorDrawable is set on every frame.
				view.setBackgroundDrawable(new ColorDrawable((Integer) animator.getAnimatedValue()));
			}

		});
	}

	private void playEnterAnimation() {
		// The list starts at the offset set in adjustLayout, overshoots to 500 dp, then settles at
		// 0.
		ObjectAnimator recycleAnim = ObjectAnimator.ofFloat(recyclerView, "translationY", new float[]{
				ScreenUtil.screenHeight - ScreenUtil.dpToPx(542f),
				ScreenUtil.dpToPx(500f),
				0
		});
		// The middle keyframe is the list's own move from its start to 500 dp, so the button area
		// travels with the list and then returns to 0.
		ObjectAnimator optimizeBtnAnim = ObjectAnimator.ofFloat(optimizeBtnArea, "translationY", new float[]{
				0,
				ScreenUtil.dpToPx(500f) - (ScreenUtil.screenHeight - ScreenUtil.dpToPx(542f)),
				0
		});
		//动画部分
		PropertyValuesHolder holderX = PropertyValuesHolder.ofFloat("scaleX", 1.15f, 1);
		// The two holders are shared by both animators, shrinking from the 1.15 set in
		// adjustLayout back to 1.
		PropertyValuesHolder holderY = PropertyValuesHolder.ofFloat("scaleY", 1.15f, 1);
		ObjectAnimator timeLeftAnim = ObjectAnimator.ofPropertyValuesHolder(timeLeftView, holderX, holderY);
		ObjectAnimator junkSizeAnim = ObjectAnimator.ofPropertyValuesHolder(junkSizeArea, holderX, holderY);
		//动画集合
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(recycleAnim, timeLeftAnim, junkSizeAnim, optimizeBtnAnim);
		// All four animations play together for 500 ms.
		animatorSet.setDuration(500);
		animatorSet.start();
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// In auto mode, the clean button is clicked 1.5 s after the entry animation ends,
				// which leads to onCleanStart.
				if (cleanMode == 1) {
					ThreadUtil.postDelayed(new Runnable() {
						@Override
						public void run() {
							optimizeButton.performClick();
						}
					}, 1500);
				}
			}
		});
	}

	@Override
	public void bindAd(AdRequestContract adRequestContract) {
		cleanResultView.getOptimizeResultAdView().setAdModule(adRequestContract.getAdInfo(), adRequestContract.getAdId());
	}

	@Override
	public void showAd() {
		// Shows the banner only if the contract holds a loaded ad.
		if (adRequestContract.hasAd()) {
			cleanResultView.showBannerAd();
		}
	}

	@Override
	public void finishPage() {
		//返回统计
		StatisticsReporter.reportEvent("c000_junk_result_back");

		// Unlike onBackPressed, which ignores back in this state, this finishes at once without
		// stopping the scan.
		if (cleanMode == 1
				&& !cleanResultView.isAnimationEnded()) {
			finish();
			return;
		}
		presenter.stopScan();
		if (enterFrom == 1) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
		} else {
			finish();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// PermissionUtil routes the result to onPermissionGranted or onPermissionDenied.
		PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionGranted(int requestCode, List<String> allGrantedPermission) {
		// 17 is the read request and 18 the write request; a granted read moves on to asking for
		// write.
		if (requestCode == 17) {
			// 读取文件存储权限允许后需要请求写文件存储权限
			requestWriteStoragePermission();
		}

		// A granted write starts the scan, but only the first time.
		if (requestCode == 18 && firstScan) {
			firstScan = false;
			presenter.startScan();
		}
	}

	@Override
	public void onPermissionDenied(int requestCode, List<String> deniedPermission) {
		// Denying either permission shows a toast and closes the screen.
		if (requestCode == 17) {
			// 读取文件存储权限拒绝了，
			ToastUtils.makeEventToast(this, "需要存储权限才行执行此操作", false);
			finish();
		}
		if (requestCode == 18) {
			ToastUtils.makeEventToast(this, "需要存储权限才行执行此操作", false);
			finish();
		}
	}

	@Override
	public void onResult(Object obj) {
	}

	public void onUnusedIntCallback(int i) {
	}

	public void onUnusedIntCallback2(int i) {
	}

	/**
	 * 请求文件读写权限
	 */
	@AfterPermissionGranted(17)
	public void requestReadStoragePermission() {
		// If read access is already held, the chain skips straight to the write check.
		if (PermissionUtil.hasPermission(this, "android.permission.READ_EXTERNAL_STORAGE")) {
			requestWriteStoragePermission();
		} else {
			PermissionUtil.requestPermission(this,
					getString(R.string.request_storage_permission),
					17,
					new String[]{"android.permission.READ_EXTERNAL_STORAGE"});
		}
	}

	/**
	 * 请求文件写入权限
	 */
	@AfterPermissionGranted(18)
	public void requestWriteStoragePermission() {
		// Having both permissions leads to the single scan start.
		if (PermissionUtil.hasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
			if (firstScan) {
				firstScan = false;
				presenter.startScan();
			}
		} else {
			PermissionUtil.requestPermission(this,
					getString(R.string.request_write_storage_permission),
					18,
					new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
		}
	}
}
