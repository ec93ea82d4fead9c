package com.gallavan.cleaner.master.activity.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.activity.XuebaoGlobalApp;
import com.gallavan.cleaner.master.activity.boostshortcut.BoostShortcutActivity;
import com.gallavan.cleaner.master.activity.lowpowerclean.LowPowerSettings;
import com.gallavan.cleaner.master.activity.wallpaper.WallpaperHelper;
import com.gallavan.cleaner.master.engine.notification.engine.PowerNotificationManager;
import com.gallavan.cleaner.master.engine.setting.UserSettings;
import com.gallavan.cleaner.master.entity.model.SettingTable;
import com.gallavan.cleaner.master.util.TemperatureUtil;

import java.text.DecimalFormat;

/**
 * Settings presenter: each switch reads and writes its own store (UserSettings, SettingTable,
 * LowPowerSettings, WallpaperHelper, PowerNotificationManager); pickers return through the view.
 */
public class PowerSettingPresenter implements SettingContract.SettingPresenter {

    /**
     * Request codes tell the results apart in onActivityResult, so the three must stay distinct.
     */
    private static final int REQUEST_TEMPERATURE_MARK = 1;
    private static final int REQUEST_LOW_POWER_RINGTONE = 2;
    private static final int REQUEST_CHARGE_DONE_RINGTONE = 3;

    private SettingContract.SettingView view;
    /**
     * The application context is used for stores and strings. Anything that starts an activity
     * uses view.getHostContext() instead.
     */
    private Context context = XuebaoGlobalApp.getAppContext();

    public void attachView(SettingContract.SettingView view) {
        this.view = view;
    }

    @Override
    public void onViewCreated() {
        showTemperatureMark();
        view.setLowPowerRingtoneName(getRingtoneName(SettingTable.getPowerLowTipParam1(context)));
        view.setChargeDoneRingtoneName(getRingtoneName(SettingTable.getPowerFullTipParam1(context)));
        view.refreshViews();
    }

    private void showTemperatureMark() {
        // Stored 1 means Celsius. Any other value is shown as Fahrenheit.
        boolean centigrade = SettingTable.getTemperatureMark(context) == 1;
        DecimalFormat df = new DecimalFormat("0.0");
        // The 46.0 °C threshold is formatted to one decimal, e.g. "46.0°C", or converted when the
        // unit is Fahrenheit.
        String highTemp = centigrade ? df.format(46.0) + "°C" : df.format(TemperatureUtil.celsiusToFahrenheit(46.0)) + "°F";
        view.setTemperatureMark(centigrade ? "°C" : "°F");
        view.setHighTempText(context.getString(R.string.high_temp_setting_content, highTemp));
    }

    private String getRingtoneName(String uri) {
        // Empty or "silent" both show the silent label.
        if (TextUtils.isEmpty(uri) || "silent".equals(uri)) {
            return context.getString(R.string.ringtone_silent);
        }
        Ringtone ringtone = RingtoneManager.getRingtone(context, Uri.parse(uri));
        // A uri the system cannot resolve is shown as the raw string.
        return ringtone == null ? uri : ringtone.getTitle(context);
    }

    private void pickRingtone(String current, int requestCode) {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
        // A current tone is preselected in the picker only when it is a real uri.
        if (!TextUtils.isEmpty(current) && !"silent".equals(current)) {
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(current));
        }
        view.launchActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks, empty results and results arriving after detach are ignored.
        if (resultCode != Activity.RESULT_OK || data == null || view == null) {
            return;
        }
        if (requestCode == REQUEST_TEMPERATURE_MARK) {
            // A result without the extra is stored as 1, Celsius.
            SettingTable.setTemperatureMark(context, data.getIntExtra("TemperatureResult", 1));
            showTemperatureMark();
            return;
        }
        // The picker returns no uri for "silent".
        Uri picked = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
        // "silent" is the stored marker for no tone. getRingtoneName and pickRingtone both test
        // for it.
        String value = picked == null ? "silent" : picked.toString();
        if (requestCode == REQUEST_LOW_POWER_RINGTONE) {
            SettingTable.setPowerLowTipParam1(context, value);
            view.setLowPowerRingtoneName(getRingtoneName(value));
        } else if (requestCode == REQUEST_CHARGE_DONE_RINGTONE) {
            SettingTable.setPowerFullTipParam1(context, value);
            view.setChargeDoneRingtoneName(getRingtoneName(value));
        }
    }

    @Override
    public void detach() {
        // Only onActivityResult checks for a null view. The click handlers need an attached view.
        view = null;
    }

    @Override
    public void onTempMarkClick() {
        Intent intent = new Intent(view.getHostContext(), TemperatureSettingActivity.class);
        intent.putExtra("TemperatureResult", SettingTable.getTemperatureMark(context));
        view.launchActivityForResult(intent, REQUEST_TEMPERATURE_MARK);
    }

    @Override
    public void onLowPowerRingtoneClick() {
        pickRingtone(SettingTable.getPowerLowTipParam1(context), REQUEST_LOW_POWER_RINGTONE);
    }

    @Override
    public void onChargeDoneRingtoneClick() {
        pickRingtone(SettingTable.getPowerFullTipParam1(context), REQUEST_CHARGE_DONE_RINGTONE);
    }

    /**
     * Pins the boost shortcut to the home screen (the platform's pin request, Android O and up).
     */
    @Override
    public void onBoostShortcutClick() {
        // Below Android O nothing happens.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        Context host = view.getHostContext();
        Intent intent = new Intent(host, BoostShortcutActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        // The fixed id means repeated requests refer to the same shortcut.
        ShortcutInfo shortcut = new ShortcutInfo.Builder(host, "boost_shortcut")
                .setShortLabel(host.getString(R.string.boost_shortcut_name))
                .setIcon(Icon.createWithResource(host, R.mipmap.ic_launcher))
                .setIntent(intent)
                .build();
        // A null callback means no result is sent back after pinning.
        host.getSystemService(ShortcutManager.class).requestPinShortcut(shortcut, null);
    }

    @Override
    public void setHighTempPrompt(boolean open) {
        UserSettings.setShowHighTempPrompt(open);
    }

    @Override
    public boolean isHighTempPrompt() {
        return UserSettings.isShowHighTempPrompt();
    }

    @Override
    public void setLowPowerPrompt(boolean open) {
        // Stored as 1 or 0. The getter treats only 1 as on.
        SettingTable.setPowerLowTipState(context, open ? 1 : 0);
    }

    @Override
    public boolean isLowPowerPrompt() {
        return SettingTable.getPowerLowTipState(context) == 1;
    }

    @Override
    public void setChargingTip(boolean open) {
        SettingTable.setPowerFullTipState(context, open ? 1 : 0);
    }

    @Override
    public boolean isChargingTip() {
        return SettingTable.getPowerFullTipState(context) == 1;
    }

    @Override
    public void setSleepNoTip(boolean open) {
        // The sleep no-tip switch lives in the charge-done parameter 2 slot, as 1 or 0.
        SettingTable.setPowerFullTipParam2(context, open ? 1 : 0);
    }

    @Override
    public boolean isSleepNoTip() {
        return SettingTable.getPowerFullTipParam2(context) == 1;
    }

    @Override
    public void setChargingPop(boolean open) {
        UserSettings.setLauncherChargeStatus(open);
    }

    @Override
    public boolean isChargingPop() {
        return UserSettings.isLauncherChargeStatus();
    }

    @Override
    public void setChargingLock(boolean open) {
        UserSettings.setShowChargeLocker(open);
    }

    @Override
    public boolean isChargingLock() {
        return UserSettings.isShowChargeLocker();
    }

    @Override
    public void setPowerNewPaper(boolean open) {
        UserSettings.setShowPowerNewsPaper(open);
    }

    @Override
    public boolean isPowerNewPaper() {
        return UserSettings.isShowPowerNewsPaper();
    }

    @Override
    public void setLowPowerClean(boolean open) {
        LowPowerSettings.getInstance().setSwitchOn(open);
    }

    @Override
    public boolean isLowPowerClean() {
        return LowPowerSettings.getInstance().isSwitchOn();
    }

    /**
     * On without the live wallpaper opens its guide; otherwise the floating clean button follows.
     */
    @Override
    public void setWallpaper(boolean open) {
        // Turning on without the live wallpaper only opens the picker and leaves the floating flag
        // unchanged.
        if (open && !WallpaperHelper.isWallpaperSet()) {
            view.openWallpaperPicker();
        } else {
            // Reached for off, or for on once the wallpaper is set.
            WallpaperHelper.setFloatingWindowShown(open);
        }
    }

    @Override
    public boolean isWallpaper() {
        // On only when the wallpaper is set and the floating button flag is on.
        return WallpaperHelper.isWallpaperSet() && WallpaperHelper.isFloatingWindowShown();
    }

    @Override
    public void setPowerNotify(boolean open) {
        // The user switch is saved before the notification is shown or cancelled.
        PowerNotificationManager.getInstance().setUserSwitch(open);
        if (open) {
            PowerNotificationManager.getInstance().showNotification();
        } else {
            PowerNotificationManager.getInstance().cancelNotification();
        }
        // The row does not move the switch itself.
        view.refreshViews();
    }

    @Override
    public boolean isPowerNotify() {
        // Reports whether the notification is actually showing, not the saved switch.
        return PowerNotificationManager.getInstance().isShowing();
    }
}
