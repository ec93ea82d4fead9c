/*
 * Declares the two sides of the settings screen's presenter and view pairing. The presenter reads
 * and writes each toggle, reacts to row taps and receives activity results. The view is driven by
 * the presenter to redraw switches, show texts and open other screens. The view gets its presenter
 * through the result callback it extends, and releases it through detach.
 */
package com.gallavan.cleaner.master.activity.setting;

import android.content.Context;
import android.content.Intent;

import com.gallavan.cleaner.master.activity.ActivityMarker;
import com.gallavan.cleaner.master.activity.ResultCallback;

public class SettingContract {

	interface SettingPresenter extends ActivityMarker {

		void onViewCreated();

		void onActivityResult(int requestCode, int resultCode, Intent data);

		void setHighTempPrompt(boolean open);

		void setLowPowerPrompt(boolean open);

		void setChargingTip(boolean open);

		void setChargingPop(boolean open);

		void setChargingLock(boolean open);

		void setPowerNewPaper(boolean open);

		void setSleepNoTip(boolean open);

		void onTempMarkClick();

		boolean isLowPowerPrompt();

		boolean isChargingTip();

		boolean isChargingPop();

		boolean isChargingLock();

		boolean isSleepNoTip();

		void onLowPowerRingtoneClick();

		boolean isWallpaper();
		void setWallpaper(boolean open);

		void setLowPowerClean(boolean open);

		boolean isLowPowerClean();

		boolean isPowerNotify();
		void setPowerNotify(boolean open);

		void onChargeDoneRingtoneClick();

		void onBoostShortcutClick();

		boolean isHighTempPrompt();

		boolean isPowerNewPaper();

		/**
		 * The fragment calls this from its onDestroy.
		 */
		void detach();

	}

	interface SettingView extends ResultCallback<SettingPresenter> {

		void refreshViews();

		/**
		 * Results of screens started here come back through the fragment's onActivityResult, which
		 * passes them to the presenter's onActivityResult.
		 */
		void launchActivityForResult(Intent intent, int requestCode);

		Context getHostContext();

		void setHighTempText(String temperatureDesc);

		void setTemperatureMark(String mark);

		void setLowPowerRingtoneName(String name);

		void setChargeDoneRingtoneName(String name);

		void openWallpaperPicker();

	}

}
