/*
 * Settings screen view: it binds every settings row, passes switch and row taps to the presenter,
 * and redraws from presenter state when refreshViews is called. The host activity sets the
 * presenter through onResult. onCreateView then binds the views, calls the presenter's
 * onViewCreated and subscribes to EventBus, and the presenter answers through the text setters and
 * refreshViews. Rows that depend on another toggle are greyed and made unclickable while that
 * toggle is off. The wallpaper switch follows the system's live wallpaper in onResume and
 * FloatingWindowEvent posts.
 */
package com.gallavan.cleaner.master.activity.setting;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.activity.BaseFragment;
import com.gallavan.cleaner.master.activity.wallpaper.FloatingWindowEvent;
import com.gallavan.cleaner.master.activity.wallpaper.WallpaperHelper;
import com.gallavan.cleaner.master.activity.wallpaper.WallpaperSettingActivity;
import com.gallavan.cleaner.master.activity.wallpaper.WallpaperSettingViewModel;
import com.gallavan.cleaner.master.widget.SwitchView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingDisplayFragment extends BaseFragment implements SettingContract.SettingView{

	/**
	 * Set by onResult; while it is null the guarded handlers and loaders do nothing.
	 */
	private SettingContract.SettingPresenter presenter;

	/**
	 * Filled by bindViews from the inflated layout; most rows pair a clickable layout with a
	 * switch or text.
	 */
	private LinearLayout tempMarkLayout = null;
	private TextView curTempMarkText = null;
	private LinearLayout highTempLayout = null;
	private SwitchView highTempSwitch = null;
	private TextView highTempText = null;
	private LinearLayout lowPowerPromptLayout = null;
	private SwitchView lowPowerPromptSwitch = null;
	private LinearLayout lowPowerRingtoneLayout = null;
	private TextView lowPowerRingtoneText = null;
	private TextView lowPowerRingtoneName = null;
	private LinearLayout chargingTipLayout = null;
	private SwitchView chargingTipSwitch = null;
	private TextView chargingTipLoadingText = null;
	private LinearLayout chargingPopLayout = null;
	private SwitchView chargingPopSwitch = null;
	private LinearLayout chargingLockLayout = null;
	private SwitchView chargingLockSwitch = null;
	private LinearLayout powerNewPaperLayout = null;
	private SwitchView powerNewPaperSwitch = null;
	private LinearLayout chargeDoneRingtoneLayout = null;
	private TextView chargeDoneRingtoneText = null;
	private TextView chargeDoneRingtoneName = null;
	private LinearLayout sleepNoTipLayout = null;
	private TextView sleepNoTipText = null;
	private ImageButton sleepNoTipCheck = null;
	private LinearLayout lowPowerCleanLayout = null;
	private SwitchView lowPowerCleanSwitch = null;
	private LinearLayout boostShortcutLayout;

	private SwitchView wallpaperSwitch;
	private LinearLayout wallpaperLayout;

	private SwitchView powerNotifySwitch;
	private LinearLayout powerNotifyLayout;

	public static SettingDisplayFragment newInstance() {
		return new SettingDisplayFragment();
	}

	/**
	 * Must run before onCreateView for presenter data to load when the view is first built.
	 */
	@Override
	public void onResult(SettingContract.SettingPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View root = inflater.inflate(R.layout.fragment_setting_display, container, false);

		bindViews(root);
		// Loaded only after bindViews, because the view callbacks the presenter uses, such as
		// refreshViews and the name setters, write to the bound fields.
		loadPresenterData();

		// subscribe for wallpaper change events; a view made again for the same fragment keeps the
		// subscription it has, since registering twice throws
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		return root;
	}

	private void loadPresenterData() {
		if (presenter == null) {
			return;
		}
		presenter.onViewCreated();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Re-read on every resume, so the switch matches the stored value after returning from
		// another screen.
		lowPowerCleanSwitch.setChecked(presenter.isLowPowerClean());

		// For a static wallpaper, getWallpaperInfo returns null, so currentService stays null.
		String currentService = null;
		WallpaperManager wallpaperManager = WallpaperManager.getInstance(getHostContext());
		WallpaperInfo wallpaperInfo = wallpaperManager.getWallpaperInfo();
		if (wallpaperInfo != null) {
			currentService = wallpaperInfo.getServiceName();
		}

		// equals is called on the service-name constant, so a null currentService just gives false
		// and the switch goes off.
		if (WallpaperSettingViewModel.serviceName.equals(currentService)) {
			// The switch is on only when this app's service is the live wallpaper and
			// WallpaperHelper.isVideoWallpaper also reports true; every other case shows it off.
			boolean isSupport = WallpaperHelper.isVideoWallpaper();
			if (isSupport) {
				wallpaperSwitch.setChecked(true);
			} else {
				wallpaperSwitch.setChecked(false);
			}
		} else {
			wallpaperSwitch.setChecked(false);
		}
	}

	/**
	 * Listeners are bound only after every findViewById, since the listener code reads these
	 * fields.
	 */
	private void bindViews(View root) {

		tempMarkLayout = (LinearLayout) root.findViewById(R.id.temp_mark_setting_layout);
		curTempMarkText = (TextView) root.findViewById(R.id.cur_temp_mark_text);
		chargingPopLayout = (LinearLayout) root.findViewById(R.id.charging_pop_setting_layout);
		chargingPopSwitch = (SwitchView) root.findViewById(R.id.charging_pop_setting);
		chargingLockLayout = (LinearLayout) root.findViewById(R.id.charging_lock_setting_layout);
		chargingLockSwitch = (SwitchView) root.findViewById(R.id.charging_lock_setting);

		powerNewPaperLayout = (LinearLayout) root.findViewById(R.id.power_new_paper_setting_layout);
		// The row is hidden but still bound and wired. The same holds for the low power clean row
		// below.
		powerNewPaperLayout.setVisibility(View.GONE);
		powerNewPaperSwitch = (SwitchView) root.findViewById(R.id.power_new_paper_setting);

		highTempLayout = (LinearLayout) root.findViewById(R.id.high_temp_setting_layout);
		highTempSwitch = (SwitchView) root.findViewById(R.id.high_temp_prompt_switch);
		highTempText = (TextView) root.findViewById(R.id.high_temp_setting_content_text);
		lowPowerPromptLayout = (LinearLayout) root.findViewById(R.id.low_power_prompt_layout);
		lowPowerPromptSwitch = (SwitchView) root.findViewById(R.id.low_power_prompt_switch);
		lowPowerRingtoneLayout = (LinearLayout) root.findViewById(R.id.low_power_ringtone_layout);
		lowPowerRingtoneText = (TextView) root.findViewById(R.id.low_power_rongtone_setting_text);
		lowPowerRingtoneName = (TextView) root.findViewById(R.id.low_power_ringtone_name_text);
		chargingTipLayout = (LinearLayout) root.findViewById(R.id.charging_tip_switch_layout);
		chargingTipSwitch = (SwitchView) root.findViewById(R.id.charging_tip_switch);
		chargingTipLoadingText = (TextView) root.findViewById(R.id.charging_tip_switch_loading_text);
		chargeDoneRingtoneLayout = (LinearLayout) root.findViewById(R.id.charge_done_ringtone_layout);
		chargeDoneRingtoneText = (TextView) root.findViewById(R.id.charge_done_ringtone_setting_text);
		chargeDoneRingtoneName = (TextView) root.findViewById(R.id.charge_done_ringtone_name_text);
		sleepNoTipLayout = (LinearLayout) root.findViewById(R.id.sleep_no_tip_layout);
		sleepNoTipText = (TextView) root.findViewById(R.id.sleep_no_tip_setting_text);
		sleepNoTipCheck = (ImageButton) root.findViewById(R.id.sleep_no_tip_check);
		lowPowerCleanLayout = (LinearLayout) root.findViewById(R.id.low_power_clean_setting_layout);
		lowPowerCleanLayout.setVisibility(View.GONE);
		lowPowerCleanSwitch = (SwitchView) root.findViewById(R.id.low_power_clean_setting);

		boostShortcutLayout = (LinearLayout) root.findViewById(R.id.boost_shortcut_setting_layout);

		wallpaperLayout = (LinearLayout) root.findViewById(R.id.wallpaper_setting_layout);
		wallpaperSwitch = (SwitchView) root.findViewById(R.id.wallpaper_setting);

		powerNotifyLayout = (LinearLayout) root.findViewById(R.id.power_notify_setting_layout);
		powerNotifySwitch = (SwitchView) root.findViewById(R.id.power_notify_setting);

		bindSwitchListeners();
		bindSleepNoTipClick();
		bindClickListeners();
	}

	/**
	 * A tap on a toggle row clicks its switch and then passes the switch's resulting state to the
	 * same handler that the switch's listener uses.
	 */
	private void bindClickListeners() {
		chargingLockLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chargingLockSwitch.performClick();
				onChargingLockChanged(chargingLockSwitch.isChecked());
			}
		});

		// The temperature mark, ringtone and boost shortcut rows have no switch and only ask the
		// presenter to act.
		tempMarkLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onTempMarkClicked();
			}
		});
		chargingPopLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chargingPopSwitch.performClick();
				onChargingPopChanged(chargingPopSwitch.isChecked());
			}
		});
		powerNewPaperLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				powerNewPaperSwitch.performClick();
				onPowerNewPaperChanged(powerNewPaperSwitch.isChecked());
			}
		});

		highTempLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				highTempSwitch.performClick();
				onHighTempChanged(highTempSwitch.isChecked());
			}
		});
		lowPowerPromptLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lowPowerPromptSwitch.performClick();
				onLowPowerPromptChanged(lowPowerPromptSwitch.isChecked());
			}
		});
		lowPowerRingtoneLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onLowPowerRingtoneClicked();
			}
		});
		chargingTipLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chargingTipSwitch.performClick();
				onChargingTipChanged(chargingTipSwitch.isChecked());
			}
		});
		chargeDoneRingtoneLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onChargeDoneRingtoneClicked();
			}
		});
		// The row delegates to the image button, whose listener in bindSleepNoTipClick does the
		// toggling.
		sleepNoTipLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sleepNoTipCheck.performClick();
			}
		});
		lowPowerCleanLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lowPowerCleanSwitch.performClick();
				onLowPowerCleanChanged(lowPowerCleanSwitch.isChecked());
			}
		});
		boostShortcutLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBoostShortcutClicked();
			}
		});

		// The wallpaper row passes the inverse of what the switch shows instead of clicking the
		// switch. For example, a switch showing off sends true.
		wallpaperLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onWallpaperChanged(!wallpaperSwitch.isChecked());
			}
		});

		powerNotifyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPowerNotifyChanged(!powerNotifySwitch.isChecked());
			}
		});
	}

	/**
	 * Maps each switch's checked-change callback to its matching on...Changed handler.
	 */
	private void bindSwitchListeners() {
		highTempSwitch.setOnCheckedChangedListener(new SwitchView.OnCheckedChangedListener() {

			@Override
			public void onCheckedChanged(boolean checked) {
				onHighTempChanged(checked);
			}
		});

		lowPowerPromptSwitch.setOnCheckedChangedListener(new SwitchView.OnCheckedChangedListener() {

			@Override
			public void onCheckedChanged(boolean checked) {
				onLowPowerPromptChanged(checked);
			}
		});

		chargingPopSwitch.setOnCheckedChangedListener(new SwitchView.OnCheckedChangedListener() {

			@Override
			public void onCheckedChanged(boolean checked) {
				onChargingPopChanged(checked);
			}
		});

		chargingTipSwitch.setOnCheckedChangedListener(new SwitchView.OnCheckedChangedListener() {

			@Override
			public void onCheckedChanged(boolean checked) {
				onChargingTipChanged(checked);
			}
		});
		chargingLockSwitch.setOnCheckedChangedListener(new SwitchView.OnCheckedChangedListener() {

			@Override
			public void onCheckedChanged(boolean checked) {
				onChargingLockChanged(checked);
			}
		});

		powerNewPaperSwitch.setOnCheckedChangedListener(new SwitchView.OnCheckedChangedListener() {

			@Override
			public void onCheckedChanged(boolean checked) {
				onPowerNewPaperChanged(checked);
			}
		});

		lowPowerCleanSwitch.setOnCheckedChangedListener(new SwitchView.OnCheckedChangedListener() {

			@Override
			public void onCheckedChanged(boolean checked) {
				onLowPowerCleanChanged(checked);
			}
		});

		// The wallpaper switch gets a click listener instead of a checked-change listener. Its
		// shown state is set by onResume, showSettings, onWallpaperChange and the off branch of
		// onWallpaperChanged.
		wallpaperSwitch.setEnabled(false);
		wallpaperSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onWallpaperChanged(!wallpaperSwitch.isChecked());
			}
		});

		powerNotifySwitch.setOnCheckedChangedListener(new SwitchView.OnCheckedChangedListener() {

			@Override
			public void onCheckedChanged(boolean checked) {
				onPowerNotifyChanged(checked);
			}
		});
	}

	/**
	 * The sleep-no-tip control is an image button, not a switch, so its state is read from the
	 * presenter, flipped, stored, and then redrawn. Stored true becomes false and shows the off
	 * drawable.
	 */
	private void bindSleepNoTipClick() {
		sleepNoTipCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Inert while the charging tip is off, as its greyed row is.
				if (presenter == null || !presenter.isChargingTip()) {
					return;
				}
				boolean isChecked = presenter.isSleepNoTip();
				presenter.setSleepNoTip(!isChecked);
				updateSleepNoTipButton(sleepNoTipCheck, !isChecked);
			}
		});

	}

	/**
	 * Hides the loading text and shows the charging tip switch, then copies each presenter flag
	 * into its switch.
	 */
	private void showSettings() {
		if (presenter == null) {
			return;
		}

		chargingTipLoadingText.setVisibility(View.GONE);
		chargingTipSwitch.setVisibility(View.VISIBLE);
		highTempSwitch.setChecked(presenter.isHighTempPrompt());
		lowPowerPromptSwitch.setChecked(presenter.isLowPowerPrompt());
		chargingTipSwitch.setChecked(presenter.isChargingTip());
		chargingPopSwitch.setChecked(presenter.isChargingPop());
		chargingLockSwitch.setChecked(presenter.isChargingLock());
		powerNewPaperSwitch.setChecked(presenter.isPowerNewPaper());
		lowPowerCleanSwitch.setChecked(presenter.isLowPowerClean());
		wallpaperSwitch.setChecked(presenter.isWallpaper());
		powerNotifySwitch.setChecked(presenter.isPowerNotify());
	}

	private void updateColors() {
		updateLowPowerRingtoneColors();
		updateSleepNoTipColors();
	}

	/**
	 * While the charging tip is off, the charge-done ringtone and sleep-no-tip rows use
	 * process_bg_color and ignore taps. The button is drawn off whatever value is stored, and the
	 * stored value is left unchanged.
	 */
	private void updateSleepNoTipColors() {
		if (presenter == null) {
			return;
		}
		if (presenter.isChargingTip()) {
			chargeDoneRingtoneText.setTextColor(getResources().getColor(R.color.main_text_color));
			chargeDoneRingtoneName.setTextColor(getResources().getColor(R.color.main_text_color));
			chargeDoneRingtoneLayout.setClickable(true);
			sleepNoTipText.setTextColor(getResources().getColor(R.color.main_text_color));
			sleepNoTipLayout.setClickable(true);
			updateSleepNoTipButton(sleepNoTipCheck, presenter.isSleepNoTip());
		} else {
			chargeDoneRingtoneText.setTextColor(getResources().getColor(R.color.process_bg_color));
			chargeDoneRingtoneName.setTextColor(getResources().getColor(R.color.process_bg_color));
			chargeDoneRingtoneLayout.setClickable(false);
			sleepNoTipText.setTextColor(getResources().getColor(R.color.process_bg_color));
			sleepNoTipLayout.setClickable(false);
			updateSleepNoTipButton(sleepNoTipCheck, false);
		}
	}

	/**
	 * The low power ringtone row is active only while the low power prompt is on.
	 */
	private void updateLowPowerRingtoneColors() {
		if (presenter == null) {
			return;
		}
		if (presenter.isLowPowerPrompt()) {
			lowPowerRingtoneText.setTextColor(getResources().getColor(R.color.main_text_color));
			lowPowerRingtoneName.setTextColor(getResources().getColor(R.color.main_text_color));
			lowPowerRingtoneLayout.setClickable(true);
		} else {
			lowPowerRingtoneText.setTextColor(getResources().getColor(R.color.process_bg_color));
			lowPowerRingtoneName.setTextColor(getResources().getColor(R.color.process_bg_color));
			lowPowerRingtoneLayout.setClickable(false);
		}
	}

	private void updateSleepNoTipButton(ImageButton btn, boolean on) {
		if (on) {
			btn.setBackgroundResource(R.drawable.new_mode_mow);
		} else {
			btn.setBackgroundResource(R.drawable.new_mode_off);
		}
	}

	/**
	 * Forwards results of screens started through launchActivityForResult; without a presenter
	 * they are dropped.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (presenter == null) {
			return;
		}
		presenter.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public Context getHostContext() {
		return getContext();
	}

	@Override
	public void refreshViews() {
		showSettings();
		updateColors();
	}

	@Override
	public void launchActivityForResult(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void setChargeDoneRingtoneName(String name) {
		chargeDoneRingtoneName.setText(name);
	}

	@Override
	public void setLowPowerRingtoneName(String name) {
		lowPowerRingtoneName.setText(name);
	}

	@Override
	public void setHighTempText(String temperatureUnitDesc) {
		highTempText.setText(temperatureUnitDesc);
	}

	@Override
	public void setTemperatureMark(String mark) {
		curTempMarkText.setText(mark);
	}

	@Override
	public void openWallpaperPicker() {
		WallpaperSettingActivity.start(context, true);
	}

	/**
	 * Releases the presenter through detach, then removes the EventBus subscription made in
	 * onCreateView.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		if (presenter != null) {
			presenter.detach();
		}

		// unsubscribe from wallpaper change events
		EventBus.getDefault().unregister(this);
	}

	private void onChargeDoneRingtoneClicked() {
		if (presenter == null) {
			return;
		}
		presenter.onChargeDoneRingtoneClick();
	}

	private void onHighTempChanged(boolean checked) {
		if (presenter == null) {
			return;
		}
		presenter.setHighTempPrompt(checked);
	}

	/**
	 * The dependent rows are recoloured right after saving, because updateSleepNoTipColors reads
	 * the new value back from the presenter.
	 */
	private void onChargingTipChanged(boolean checked) {
		if (presenter == null) {
			return;
		}
		presenter.setChargingTip(checked);
		updateSleepNoTipColors();
	}

	private void onLowPowerRingtoneClicked() {
		if (presenter == null) {
			return;
		}
		presenter.onLowPowerRingtoneClick();
	}

	private void onChargingPopChanged(boolean checked) {
		if (presenter == null) {
			return;
		}
		presenter.setChargingPop(checked);

	}

	private void onTempMarkClicked() {
		if (presenter == null) {
			return;
		}
		presenter.onTempMarkClick();
	}

	private void onChargingLockChanged(boolean checked) {
		if (presenter == null) {
			return;
		}
		presenter.setChargingLock(checked);
	}

	private void onPowerNewPaperChanged(boolean checked) {
		if (presenter == null) {
			return;
		}
		presenter.setPowerNewPaper(checked);
	}

	private void onBoostShortcutClicked() {
		if (presenter == null) {
			return;
		}
		presenter.onBoostShortcutClick();
	}

	/**
	 * Only turning off updates the switch here. Turning on leaves it as it is until onResume or
	 * onWallpaperChange sees the live wallpaper in place.
	 */
	private void onWallpaperChanged(boolean checked) {
		if (presenter == null) {
			return;
		}
		presenter.setWallpaper(checked);
		if (!checked) {
			wallpaperSwitch.setChecked(false);
		}
	}

	private void onPowerNotifyChanged(boolean checked) {
		if (presenter == null) {
			return;
		}
		presenter.setPowerNotify(checked);
	}

	/**
	 * Saved before recolouring, because updateLowPowerRingtoneColors reads isLowPowerPrompt from
	 * the presenter.
	 */
	private void onLowPowerPromptChanged(boolean checked) {
		if (presenter == null) {
			return;
		}
		presenter.setLowPowerPrompt(checked);
		updateLowPowerRingtoneColors();
	}

	private void onLowPowerCleanChanged(boolean checked) {
		if (presenter == null) {
			return;
		}
		presenter.setLowPowerClean(checked);
	}

	/**
	 * Delivered on the main thread so the switch can be changed directly. When show is true, the
	 * switch follows isVideoWallpaper; when it is false, the switch goes off.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onWallpaperChange(FloatingWindowEvent floatingWindowEvent) {
		if (floatingWindowEvent.show) {
			boolean isSupport = WallpaperHelper.isVideoWallpaper();
			if (isSupport) {
				wallpaperSwitch.setChecked(true);
			} else {
				wallpaperSwitch.setChecked(false);
			}
		} else {
			wallpaperSwitch.setChecked(false);
		}
	}

}
