/*
 * Turns battery broadcasts into charging-screen states. start registers a battery receiver and an
 * EventBus subscription, and release removes both along with any pending countdown. Each broadcast
 * records whether an AC or USB charger is attached, then chooses the view state from the level. At
 * 100% while plugged, a minute-by-minute trickle countdown runs. Its remaining time and a
 * completion flag are kept in preferences across restarts.
 */
package com.gallavan.cleaner.master.activity.charging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.gallavan.cleaner.master.engine.battery.ChargingTimeMonitor;
import com.gallavan.cleaner.master.engine.db.PreferenceHelper;
import com.gallavan.cleaner.master.entity.msg.ad.AdClickEvent;
import com.gallavan.cleaner.master.entity.msg.ad.AdLoadEvent;
import com.gallavan.cleaner.master.entity.msg.battery.ChargingTimeEvent;
import com.gallavan.cleaner.master.util.LogUtil;
import com.gallavan.cleaner.master.util.ThreadUtil;
import com.cs.bd.ad.bean.AdModuleInfoBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChargingPresenter implements ChargingContract.Presenter {

  private ChargingContract.View view;

  private Context context;

  private BatteryReceiver receiver;
  private PreferenceHelper prefs;

  /**
   * Remaining trickle time in seconds: each tick subtracts 60 and reschedules 60000 ms later, so
   * 600 lasts ten minutes.
   */
  private int trickleChargeTime = 600;
  private AdModuleInfoBean adBean;

  private boolean trickleStarted;

  private boolean isPlugged;

  // Counts the trickle-charge time down by one minute per run and saves the remaining time
  private Runnable trickleRunnable = new Runnable() {

    // Starting from 600, it shows and saves 600, 540, down to 60. The run that finds 0 calls
    // onChargeComplete and stops rescheduling. Saving before the decrement lets a restart resume
    // at the minute last shown.
    @Override public void run() {
      if (trickleChargeTime <= 0) {
        onChargeComplete();
      } else {
        view.showRemainingTime(trickleChargeTime);

        prefs.putInt("key_trickle_charge_time", trickleChargeTime);
        prefs.apply();

        trickleChargeTime -= 60;
        ThreadUtil.postDelayed(this, 60000L);
      }
    }
  };

  public ChargingPresenter(ChargingContract.View view) {
    this.view = view;

    // The view must itself be a Context, normally the Activity, or this cast throws
    // ClassCastException.
    this.context = (Context) view;
  }

  @Override public void start() {
    // Preferences are opened before the receiver is registered because the sticky battery
    // broadcast can arrive right after registration, and onBatteryLevelChanged reads them.
    prefs = PreferenceHelper.getInstance().openPrefs("sp_tool_user");

    receiver = new BatteryReceiver();
    IntentFilter filter = new IntentFilter();
    filter.addAction(Intent.ACTION_BATTERY_CHANGED);
    context.registerReceiver(receiver, filter);

    EventBus.getDefault().register(this);

    ChargingTimeMonitor.getInstance().refresh();
  }

  @Override public void resume() {

  }

  @Override public void release() {
    ThreadUtil.removeCallbacks(trickleRunnable);

    context.unregisterReceiver(receiver);

    EventBus.getDefault().unregister(this);
  }

  private void updatePluggedState(int state) {
    // Only AC and USB count as plugged; 0 (on battery) and any other source count as not plugged.
    if (state == BatteryManager.BATTERY_PLUGGED_AC || state == BatteryManager.BATTERY_PLUGGED_USB) {
      isPlugged = true;
    } else {
      isPlugged = false;
    }
  }

  public void onBatteryLevelChanged(int level) {
    view.showBatteryLevel(level);

    boolean isComplete = prefs.getBoolean("key_is_charge_complete", false);

    // Plugged at 85% clears the countdown and completion flag and shows the full-charge time,
    // while 40% shows the charging time. At 100% the countdown resumes, or completion is shown if
    // the flag is already set.
    if (isPlugged) {
      if (level < 100) {
        stopTrickleCharge();
        prefs.putBoolean("key_is_charge_complete", false);
        prefs.apply();

        if (level < 80) {
          view.showChargingTime();
        } else if (level < 100) {
          view.showFullChargingTime();
        }
      } else {
        if (isComplete) {
          onChargeComplete();
        } else {
          startTrickleCharge();
        }
      }
    } else {
      // Unplugging ends the trickle phase; plugging in again at 100% starts a new ten minutes.
      stopTrickleCharge();
      prefs.apply();
      view.showNoCharge();
    }
  }

  private void startTrickleCharge() {
    if (trickleStarted) {
      return;
    }

    trickleStarted = true;

    view.showTrickleChargingTime();

    // Resumes from the saved remaining time, or from 600 when none was saved.
    trickleChargeTime = prefs.getInt("key_trickle_charge_time", 600);

    ThreadUtil.post(trickleRunnable);
  }

  /** Stops a running countdown; the next trickle phase starts again from ten minutes. */
  private void stopTrickleCharge() {
    ThreadUtil.removeCallbacks(trickleRunnable);
    trickleStarted = false;
    prefs.putInt("key_trickle_charge_time", 600);
  }

  private void onChargeComplete() {
    view.showChargeComplete();

    // Persisted so later 100% broadcasts go straight to completion until the level drops below 100
    // while plugged.
    prefs.putBoolean("key_is_charge_complete", true);
    prefs.apply();
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onChargingLeftTimeQueryFinished(ChargingTimeEvent event) {
    int time = event.getLeftTime();
    view.showRemainingTime(time);

    LogUtil.debug("CharingActivity", "onChargingLeftTimeQueryFinished: " + time);
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onAdLoadFinish(AdLoadEvent event) {
    int adId = event.getRequestCode();
    // Only loads with request code 4101, the code AdViewHolder binds with, reach the view; a null
    // bean keeps the earlier ad.
    if (adId == 4101) {
      AdModuleInfoBean ad = event.getAdModuleInfoBean();
      if (ad != null) {
        adBean = ad;
        view.showAd(adBean);
      }
    }
  }

  @Subscribe public void onAdClick(AdClickEvent event) {
  }

  private class BatteryReceiver extends BroadcastReceiver {

    @Override public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
        // Plug state is updated first because onBatteryLevelChanged branches on it; missing extras
        // read as 0.
        updatePluggedState(intent.getIntExtra("plugged", 0));

        onBatteryLevelChanged(intent.getIntExtra("level", 0));
      }
    }
  }
}
