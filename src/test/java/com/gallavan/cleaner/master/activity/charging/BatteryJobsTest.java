package com.gallavan.cleaner.master.activity.charging;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.activity.battery.BatteryNotifier;
import com.gallavan.cleaner.master.activity.lowpowerclean.LowPowerCleanActivity;
import com.gallavan.cleaner.master.activity.lowpowerclean.LowPowerResultView;
import com.gallavan.cleaner.master.activity.lowpowerclean.LowPowerScanView;
import com.gallavan.cleaner.master.activity.lowpowerclean.LowPowerSettings;
import com.gallavan.cleaner.master.activity.main.MainActivity;
import com.gallavan.cleaner.master.activity.temperature.HightTemperatureTipActivity;
import com.gallavan.cleaner.master.engine.db.PreferenceHelper;
import com.gallavan.cleaner.master.engine.service.DataService;
import com.gallavan.cleaner.master.entity.model.ChargingDataTable;
import com.gallavan.cleaner.master.entity.msg.battery.AvailableTimeEvent;
import com.gallavan.cleaner.master.widget.BubbleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 11: the battery jobs DataService runs, driven by battery broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class BatteryJobsTest {

    private Application app;
    private ServiceController<DataService> dataService;
    private AvailableTimeEvent timeEvent;

    /**
     * Registered in setUp and unregistered in tearDown. It keeps the latest AvailableTimeEvent,
     * which is null until one arrives.
     */
    @Subscribe
    public void onAvailableTime(AvailableTimeEvent event) {
        timeEvent = event;
    }

    /** Starts the services the app started, as the system would, and returns DataService's. */
    public static ServiceController<DataService> startApp(Application app) throws Exception {
        // Same loop as AppHost.runStartedServices, but it keeps DataService's controller so
        // tearDown can destroy it.
        ServiceController<DataService> dataService = null;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            ServiceController<? extends Service> c = Robolectric.buildService(type, intent).create().startCommand(0, 1);
            if (type == DataService.class) {
                // The cast holds because type is DataService.class here.
                dataService = (ServiceController<DataService>) c;
            }
        }
        idle();
        assertNotNull("the app starts DataService", dataService);
        return dataService;
    }

    /**
     * Scale is fixed at 100, so level reads as a percent. Temperature is in tenths of a degree
     * Celsius, as BatteryManager gives it: 300 is 30.0 °C. Status follows plugged: 0 is
     * discharging, anything else is charging.
     */
    public static void battery(Context app, int level, int plugged, int temperature) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged).putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature)
                .putExtra(BatteryManager.EXTRA_STATUS, plugged == 0 ? BatteryManager.BATTERY_STATUS_DISCHARGING
                        : BatteryManager.BATTERY_STATUS_CHARGING);
        // Sticky, so a receiver registered later still gets the last state. idle then delivers it
        // to the receivers already registered.
        app.sendStickyBroadcast(intent);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The notifier's static context is set before the first battery broadcast below.
        ReflectionHelpers.setStaticField(BatteryNotifier.class, "context", app);
        // A known state (50 %, unplugged, 30.0 °C) is in place before the services start and read
        // it.
        battery(app, 50, 0, 300);
        dataService = startApp(app);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // Destroyed so its receivers are gone before the next test sends broadcasts.
        dataService.destroy();
    }

    @Test
    public void powerConnectedOpensChargingScreen() {
        // The sticky state is set to charging at 42 % before POWER_CONNECTED, so the connect
        // handler reads a charging battery.
        battery(app, 42, BatteryManager.BATTERY_PLUGGED_AC, 300);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ChargingActivity.class.getName(), started.getComponent().getClassName());
        ChargingActivity charging = Robolectric.buildActivity(ChargingActivity.class, started).setup().get();
        idle();
        assertEquals("42", text(charging, R.id.tv_battery_level));
        // 58 levels at the fallback 115 s each: 6670 s
        assertEquals("01", text(charging, R.id.tv_charge_hour));
        // 6670 s is 1 h 51 min 10 s. The seconds are not shown.
        assertEquals("51", text(charging, R.id.tv_charge_minute));

        charging.onBackPressed();
        Intent main = shadowOf(charging).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Back from the charging page opens the main screen with entry source 2.
        assertEquals(2, main.getIntExtra("enter_activity_from_what", 0));
    }

    @Test
    public void levelStepsChangeTheChargeTimeAndAreRecorded() {
        battery(app, 60, BatteryManager.BATTERY_PLUGGED_USB, 300);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        ChargingActivity charging = Robolectric.buildActivity(ChargingActivity.class).setup().get();
        idle();
        // From 60 %, 40 levels at 115 s each is 4600 s, or 1 h 16 min 40 s.
        assertEquals("01:16", text(charging, R.id.tv_charge_hour) + ":" + text(charging, R.id.tv_charge_minute));

        // 90 s of looper time pass before level 61, so the time recorded for reaching 61 is at
        // least 90 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        battery(app, 61, BatteryManager.BATTERY_PLUGGED_USB, 300);
        battery(app, 62, BatteryManager.BATTERY_PLUGGED_USB, 300);
        // 38 levels at 115 s each is 4370 s, or 1 h 12 min 50 s.
        assertEquals("01:12", text(charging, R.id.tv_charge_hour) + ":" + text(charging, R.id.tv_charge_minute));
        // Session 0 is the first charge; level 61 took at least the 90 s waited above.
        assertTrue(ChargingDataTable.getLevelPointTime(app, 0, 61) >= 90);
    }

    @Test
    public void risingWaterKeepsItsEightBubbles() {
        battery(app, 60, BatteryManager.BATTERY_PLUGGED_USB, 300);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        ChargingActivity charging = Robolectric.buildActivity(ChargingActivity.class).setup().get();
        idle();
        // A ten-level jump raises the water. The bubble count is read from the private field
        // "bubbles", so renaming it breaks this test.
        battery(app, 70, BatteryManager.BATTERY_PLUGGED_USB, 300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        BubbleView bubbles = charging.findViewById(R.id.cv_charge_bubble);
        assertEquals(8, ((List<?>) ReflectionHelpers.getField(bubbles, "bubbles")).size());
    }

    @Test
    public void killFinishedUpdatesBatteryLife() {
        app.sendBroadcast(new Intent("com.blue.battery.ACTION_KILL_PROCESS_FINISH").putExtra("kill_app_size", 4));
        idle();
        // The event carries the kill count from the broadcast unchanged.
        assertEquals(4, timeEvent.getKilledAppSize());
        assertTrue(timeEvent.getAvailableMinutes() > 0);
    }

    @Test
    public void deepCleanPostsItsGainAfterAQuietSpell() throws Exception {
        // 5.1 s pass on the real clock before the deep-clean broadcast. The looper clock is not
        // advanced here.
        Thread.sleep(5100);
        app.sendBroadcast(new Intent("com.blue.battery.ACTION_KILL_PROCESS_FINISH").putExtra("kill_app_size", 3)
                .putExtra("com.blue.battery.EXTRA_IS_DEEP_CLEAN", true));
        idle();
        assertTrue(timeEvent.getExtraMinutes() > 0);
    }

    @Test
    public void aChargeIsTakenOnceAsTheBatteryDrainsAfterIt() {
        battery(app, 30, BatteryManager.BATTERY_PLUGGED_AC, 300);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        idle();
        // One step per level from 31 to 92 on AC, so every level of this first charge is recorded.
        for (int level = 31; level <= 92; level++) {
            battery(app, level, BatteryManager.BATTERY_PLUGGED_AC, 300);
        }
        // Unplugged, then drained two levels: that ends the first charge.
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        battery(app, 91, 0, 300);
        battery(app, 90, 0, 300);
        // the next charge is the second session
        battery(app, 90, BatteryManager.BATTERY_PLUGGED_AC, 300);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        idle();
        // 60 s of looper time between reaching 90 and 91 on the second charge.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        battery(app, 91, BatteryManager.BATTERY_PLUGGED_AC, 300);
        // Session 1 is the second charge; reaching 91 took at least the 60 s waited.
        assertTrue(ChargingDataTable.getLevelPointTime(app, 1, 91) >= 60);
        // the charging page's three-minute gate is not to hold over into the next case
        PreferenceHelper pref = PreferenceHelper.getInstance().openPrefs("sp_tool_user");
        pref.putLong("key_last_show_charge_page_time", 0);
        pref.apply();
    }

    @Test
    public void fullBatteryAlertsAndHotBatteryOpensTip() {
        battery(app, 99, BatteryManager.BATTERY_PLUGGED_AC, 300);
        // The step from 99 to 100 while plugged is the rise to full. getNotification is null if no
        // notification with that id was posted.
        battery(app, 100, BatteryManager.BATTERY_PLUGGED_AC, 300);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(11031));

        // Still full, now at a high temperature. 6 s of looper time let the tip open.
        battery(app, 100, BatteryManager.BATTERY_PLUGGED_AC, 470);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent started;
        // Other activities may have started before the tip, so the queue is drained up to it. If
        // none was started, started becomes null and the loop throws.
        do {
            started = shadowOf(app).getNextStartedActivity();
        } while (!HightTemperatureTipActivity.class.getName().equals(started.getComponent().getClassName()));
        assertTrue(started.getStringExtra("temperature_key").contains("46.0°C"));
        HightTemperatureTipActivity tip = Robolectric.buildActivity(HightTemperatureTipActivity.class, started).setup().get();
        tip.findViewById(R.id.btn_center).performClick();
        assertTrue(tip.isFinishing());
    }

    @Test
    public void lowBatteryOpensLowPowerCleanCard() {
        // The switch must be on before the drop to 30 % unplugged, or no card opens.
        LowPowerSettings.getInstance().setSwitchOn(true);
        battery(app, 30, 0, 300);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LowPowerCleanActivity.class.getName(), started.getComponent().getClassName());
        LowPowerCleanActivity card = Robolectric.buildActivity(LowPowerCleanActivity.class, started).setup().get();
        // 5 s of looper time let the scan finish, so the result view has replaced the scan view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ViewGroup content = card.findViewById(R.id.ll_low_power_card_content_root);
        assertTrue(content.getChildAt(0) instanceof LowPowerResultView);
        // No background apps are found under Robolectric, so the card reports the best state.
        assertEquals(app.getString(R.string.has_reached_best_state), text(card, R.id.tv_none_ad_clean_text));

        // A finished kill while the card is open shows the low-power clean toast.
        app.sendBroadcast(new Intent("com.blue.battery.ACTION_KILL_PROCESS_FINISH").putExtra("kill_app_size", 2));
        idle();
        assertEquals(app.getString(R.string.clean_bg_apps_when_low_power), ShadowToast.getTextOfLatestToast());
    }

    // ---- the trickle countdown at full charge and the low-power scan ----

    @Test
    public void trickleCountdownFollowsThePlugAndTheLevel() {
        // Full and plugged from the start, so the trickle phase counts down from ten minutes; 2
        // min later it shows 00:08.
        battery(app, 100, BatteryManager.BATTERY_PLUGGED_AC, 300);
        ChargingActivity charging = Robolectric.buildActivity(ChargingActivity.class).setup().get();
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals("00:08", text(charging, R.id.tv_charge_hour) + ":" + text(charging, R.id.tv_charge_minute));

        // unplugged, the countdown stops and never reports a finished charge
        battery(app, 100, 0, 300);
        // 12 minutes outlasts the ten-minute countdown, yet unplugged it must still show no
        // charge.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(12));
        assertEquals(app.getString(R.string.no_charge), text(charging, R.id.tv_no_charge));

        // plugged in again, a new phase counts from ten minutes
        battery(app, 100, BatteryManager.BATTERY_PLUGGED_AC, 300);
        assertEquals("00:10", text(charging, R.id.tv_charge_hour) + ":" + text(charging, R.id.tv_charge_minute));

        // below full and back, a new phase starts too
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        battery(app, 99, BatteryManager.BATTERY_PLUGGED_AC, 300);
        battery(app, 100, BatteryManager.BATTERY_PLUGGED_AC, 300);
        assertEquals(app.getString(R.string.trickle_charging_time), text(charging, R.id.tv_charge_status_tip));
        assertEquals("00:10", text(charging, R.id.tv_charge_hour) + ":" + text(charging, R.id.tv_charge_minute));
    }

    @Test
    public void closedLowPowerCardStopsItsScan() {
        ShadowChoreographer.setPaused(true); // frames follow the clock, so the scan is caught midway
        LowPowerSettings.getInstance().setSwitchOn(true);
        battery(app, 30, 0, 300);
        ActivityController<LowPowerCleanActivity> card = Robolectric.buildActivity(LowPowerCleanActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        TextView scanText = card.get().findViewById(R.id.tv_low_power_scan);
        // Up to 30 steps of 100 ms until the scan text appears, meaning the scan has started.
        for (int i = 0; i < 30 && scanText.length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        ViewGroup content = card.get().findViewById(R.id.ll_low_power_card_content_root);
        assertTrue(content.getChildAt(0) instanceof LowPowerScanView);
        card.pause().stop().destroy();
        // 10 s of looper time after destroy. The scan view still being first shows the closed card
        // never moved on to its result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(content.getChildAt(0) instanceof LowPowerScanView);
    }
}
