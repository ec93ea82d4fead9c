package com.gallavan.cleaner.master.activity.setting;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.gallavan.cleaner.master.AppHost;
import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.activity.about.AboutUsActivity;
import com.gallavan.cleaner.master.activity.boostshortcut.BoostShortcutActivity;
import com.gallavan.cleaner.master.activity.license.LicenseAgreementActivity;
import com.gallavan.cleaner.master.activity.prompt.PromptUpdateActivity;
import com.gallavan.cleaner.master.activity.wallpaper.WallpaperHelper;
import com.gallavan.cleaner.master.activity.wallpaper.WallpaperSettingActivity;
import com.gallavan.cleaner.master.engine.boost.BoostEngine;
import com.gallavan.cleaner.master.engine.setting.UserSettings;
import com.gallavan.cleaner.master.engine.wallpaper.PowerCleanWallpaperService;
import com.gallavan.cleaner.master.engine.wallpaper.decode.FrameLoader;
import com.gallavan.cleaner.master.entity.model.SettingTable;
import com.gallavan.cleaner.master.widget.SwitchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric tests of the settings, about, update, wallpaper and animation screens, each reached
 * the way a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Depth-first search for the first button whose text matches exactly, or null.
     */
    private static Button findButton(View v, String text) {
        if (v instanceof Button && ((Button) v).getText().toString().equals(text)) {
            return (Button) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = findButton(((ViewGroup) v).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /** Taps MainActivity's button and returns the intent it started. */
    private Intent fromMain(int textId) throws Exception {
        Activity main = AppHost.launch(app);
        // If no button carries this text, findButton returns null and the click throws.
        findButton(main.getWindow().getDecorView(), app.getString(textId)).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private SettingDisplayActivity openSettings() throws Exception {
        SettingDisplayActivity settings = Robolectric.buildActivity(SettingDisplayActivity.class,
                fromMain(R.string.main_button_settings)).setup().get();
        // Runs work that setup posted to the main thread before the screen is read.
        idle();
        return settings;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean checked(Activity a, int id) {
        return ((android.widget.CheckBox) a.findViewById(id)).isChecked();
    }

    @Test
    public void eachSwitchWritesItsStoreAndSurvivesReopening() throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(NotificationManager.class);
        SettingDisplayActivity settings = openSettings();
        assertTrue(checked(settings, R.id.high_temp_prompt_switch));
        // Read rather than assumed, so the test holds whichever way the notification switch
        // starts.
        boolean notifyShown = checked(settings, R.id.power_notify_setting);
        settings.findViewById(R.id.high_temp_setting_layout).performClick();
        settings.findViewById(R.id.sleep_no_tip_layout).performClick();
        settings.findViewById(R.id.low_power_prompt_layout).performClick();
        settings.findViewById(R.id.charging_tip_switch_layout).performClick();
        settings.findViewById(R.id.charging_pop_setting_layout).performClick();
        settings.findViewById(R.id.charging_lock_setting_layout).performClick();
        settings.findViewById(R.id.power_notify_setting_layout).performClick();

        assertFalse(UserSettings.isShowHighTempPrompt());
        assertEquals(0, SettingTable.getPowerFullTipParam2(app));
        assertEquals(0, SettingTable.getPowerLowTipState(app));
        assertEquals(0, SettingTable.getPowerFullTipState(app));
        assertFalse(UserSettings.isLauncherChargeStatus());
        assertFalse(UserSettings.isShowChargeLocker());
        // Notification 1001 must be posted or removed to follow the flip of its switch.
        assertEquals(!notifyShown, shadowOf(nm).getNotification(1001) != null);

        // A second tap brings the notification back to its starting state.
        settings.findViewById(R.id.power_notify_setting_layout).performClick();
        assertEquals(notifyShown, shadowOf(nm).getNotification(1001) != null);

        settings.finish();
        SettingDisplayActivity reopened = openSettings();
        assertFalse(checked(reopened, R.id.high_temp_prompt_switch));
        assertFalse(checked(reopened, R.id.low_power_prompt_switch));
        assertFalse(checked(reopened, R.id.charging_tip_switch));
        assertFalse(checked(reopened, R.id.charging_pop_setting));
        assertFalse(checked(reopened, R.id.charging_lock_setting));
        assertEquals(notifyShown, checked(reopened, R.id.power_notify_setting));
        // With the low-power prompt off, its ringtone row stops taking clicks.
        assertFalse(reopened.findViewById(R.id.low_power_ringtone_layout).isClickable());
    }

    private static void tap(View v) {
        // A down and an up at the same point with the same times, read by the view as a tap.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 36, 12, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 36, 12, 0));
    }

    @Test
    public void tappedSwitchSlidesOffAtItsSpeedFromWhereItShows() throws Exception {
        SettingDisplayActivity settings = openSettings();
        tap(settings.findViewById(R.id.high_temp_prompt_switch));
        // 24px of travel at 150px/s takes 160ms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(UserSettings.isShowHighTempPrompt());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(UserSettings.isShowHighTempPrompt());
        tap(settings.findViewById(R.id.high_temp_prompt_switch));
        // Tapping again slides the switch back on, and the time given lets that slide finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        // one declared checked in a layout starts from the on end too
        SwitchView declared = new SwitchView(settings, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.checked, "true").build());
        tap(declared);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(declared.isChecked());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(declared.isChecked());
    }

    @Test
    public void temperatureUnitPickedOnItsScreenSwitchesTheShownTemperatures() throws Exception {
        SettingDisplayActivity settings = openSettings();
        assertEquals("°C", text(settings, R.id.cur_temp_mark_text));
        settings.findViewById(R.id.temp_mark_setting_layout).performClick();
        // Taken as a for-result start so the result can be sent back with the same request.
        ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(TemperatureSettingActivity.class.getName(), pick.intent.getComponent().getClassName());

        TemperatureSettingActivity unit = Robolectric.buildActivity(TemperatureSettingActivity.class, pick.intent).setup().get();
        unit.findViewById(R.id.linear_fahrenheit).performClick();
        assertTrue(unit.isFinishing());
        // Hands the picker's result code and intent back to Settings as the system would.
        shadowOf(settings).receiveResult(pick.intent, shadowOf(unit).getResultCode(), shadowOf(unit).getResultIntent());

        assertEquals(2, SettingTable.getTemperatureMark(app));
        assertEquals("°F", text(settings, R.id.cur_temp_mark_text));
        // 46 °C × 9/5 + 32 = 114.8 °F.
        assertTrue(text(settings, R.id.high_temp_setting_content_text).contains("114.8°F"));
    }

    @Test
    public void pickedRingtoneIsStored() throws Exception {
        SettingDisplayActivity settings = openSettings();
        settings.findViewById(R.id.low_power_ringtone_layout).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, pick.intent.getAction());

        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        Intent result = new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone);
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, result);
        assertEquals(tone.toString(), SettingTable.getPowerLowTipParam1(app));

        settings.findViewById(R.id.charge_done_ringtone_layout).performClick();
        pick = shadowOf(settings).getNextStartedActivityForResult();
        // A result with no picked URI is stored as "silent" and shown with the silent label.
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
        assertEquals("silent", SettingTable.getPowerFullTipParam1(app));
        assertEquals(app.getString(R.string.ringtone_silent), text(settings, R.id.charge_done_ringtone_name_text));
    }

    @Test
    public void boostShortcutRowPinsTheShortcut() throws Exception {
        SettingDisplayActivity settings = openSettings();
        settings.findViewById(R.id.boost_shortcut_setting_layout).performClick();
        // Robolectric's ShortcutManager records pin requests, so exactly one pinned shortcut
        // should exist.
        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals(BoostShortcutActivity.class.getName(), pinned.get(0).getIntent().getComponent().getClassName());
    }

    @Test
    public void aboutShowsVersionAndOpensTheLicencePage() throws Exception {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class,
                fromMain(R.string.main_button_about)).setup().get();
        assertEquals("V1.0", text(about, R.id.tv_app_version));
        about.findViewById(R.id.iv_app_icon).performClick();
        // Tapping the app icon opens a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        about.findViewById(R.id.tv_privacy).performClick();
        Intent page = shadowOf(about).getNextStartedActivity();
        LicenseAgreementActivity licence = Robolectric.buildActivity(LicenseAgreementActivity.class, page).setup().get();
        assertEquals("http://resource.cdn.example/app/privacy_policy.html",
                shadowOf((android.webkit.WebView) licence.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void updatePromptShowsTipsAndOpensTheMarket() {
        Intent intent = new Intent(app, PromptUpdateActivity.class)
                .putExtra("MarketUrl", "market://details?id=" + app.getPackageName())
                .putExtra("UpdateTips", "faster cleaning")
                .putExtra("update_describe", "V2.0");
        PromptUpdateActivity prompt = Robolectric.buildActivity(PromptUpdateActivity.class, intent).setup().get();
        assertEquals("faster cleaning", text(prompt, R.id.tv_update_log));
        assertEquals("V2.0", text(prompt, R.id.tv_update_title));
        prompt.findViewById(R.id.tv_book_dialog_ok).performClick();
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
        assertTrue(prompt.isFinishing());
    }

    @Test
    public void wallpaperGuideSetsTheServiceWhoseEngineCleans() throws Exception {
        // The controller is kept so Settings can later be paused and resumed to reread its state.
        org.robolectric.android.controller.ActivityController<SettingDisplayActivity> settingsScreen =
                Robolectric.buildActivity(SettingDisplayActivity.class, fromMain(R.string.main_button_settings)).setup();
        SettingDisplayActivity settings = settingsScreen.get();
        idle();
        settings.findViewById(R.id.wallpaper_setting_layout).performClick();
        Intent guideIntent = shadowOf(settings).getNextStartedActivity();
        assertTrue(guideIntent.getBooleanExtra("key_enter_from_setting", false));
        org.robolectric.android.controller.ActivityController<WallpaperSettingActivity> guide =
                Robolectric.buildActivity(WallpaperSettingActivity.class, guideIntent).setup();
        // with no live wallpaper chooser on the device the tap starts nothing; then the device's chooser
        guide.get().findViewById(R.id.tv_try_now).performClick();
        // With nothing resolving ACTION_CHANGE_LIVE_WALLPAPER, the tap starts no activity.
        assertNull(shadowOf(guide.get()).getNextStartedActivity());
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "com.android.wallpaper.livepicker";
        picker.activityInfo.name = "com.android.wallpaper.livepicker.LiveWallpaperChange";
        // Registers a live wallpaper chooser so the same tap now resolves and starts it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER), picker);
        guide.get().findViewById(R.id.tv_try_now).performClick();
        Intent chooser = shadowOf(guide.get()).getNextStartedActivity();
        ComponentName service = new ComponentName(app, PowerCleanWallpaperService.class);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(service, chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        // the user picks it in the system chooser and comes back
        shadowOf(app).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        WallpaperManager.class.getMethod("setWallpaperComponent", ComponentName.class)
                .invoke(WallpaperManager.getInstance(app), service);
        // The guide checks the wallpaper again on resume and finishes once it is set.
        guide.pause().resume();
        assertTrue(guide.get().isFinishing());
        assertEquals("已开启实时清理加速", ShadowToast.getTextOfLatestToast());

        PowerCleanWallpaperService.CleanEngine engine = (PowerCleanWallpaperService.CleanEngine)
                Robolectric.setupService(PowerCleanWallpaperService.class).onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        // The surface is 500 × 1000, so the tap at (400, 500) falls inside it.
        engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 500, 1000);
        // the guide turned the wallpaper's clean button on, as Settings shows it
        settingsScreen.pause().resume();
        assertTrue(checked(settings, R.id.wallpaper_setting));
        assertTrue(WallpaperHelper.isFloatingWindowShown());
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 400, 500, 0));
        Field loader = PowerCleanWallpaperService.CleanEngine.class.getDeclaredField("frameLoader");
        loader.setAccessible(true);
        FrameLoader frames = (FrameLoader) loader.get(engine);
        assertTrue(frames.isPlaying());
        // the frames play to their end; the boost runs beside them (waited for, so it ends inside the test)
        for (int i = 0; i < 100 && (frames.isPlaying() || !boosted()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertFalse(frames.isPlaying());

        // one tap in Settings turns both off
        settings.findViewById(R.id.wallpaper_setting_layout).performClick();
        idle();
        assertFalse(checked(settings, R.id.wallpaper_setting));
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 400, 500, 0));
        assertFalse(frames.isPlaying());
        // Ends the engine so it does not outlive the test.
        engine.onDestroy();
    }

    private boolean boosted() {
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (BoostEngine.ACTION_KILL_PROCESS_FINISH.equals(sent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void settingsViewMadeAgainForTheSameFragment() throws Exception {
        SettingDisplayActivity settings = openSettings();
        SettingDisplayFragment fragment = (SettingDisplayFragment) settings.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        // Calling onCreateView again must build a fresh view that still shows the stored switch
        // state.
        View again = fragment.onCreateView(settings.getLayoutInflater(), null, null);
        assertTrue(((android.widget.CheckBox) again.findViewById(R.id.high_temp_prompt_switch)).isChecked());
    }

    @Test
    public void testAnimLeftInStepOneStopsTheSpin() {
        ShadowChoreographer.setPaused(true); // frames follow the clock, so the spin is caught midway
        org.robolectric.android.controller.ActivityController<TestAnimActivity> anim =
                Robolectric.buildActivity(TestAnimActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View scan = anim.get().findViewById(R.id.iv_scan);
        // Destroyed while still in step one. After this, the rotation must stay where it stopped.
        anim.pause().stop().destroy();
        float rotation = scan.getRotation();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(rotation, scan.getRotation(), 0f);
    }

    @Test
    public void testAnimPlaysItsSteps() {
        TestAnimActivity anim = Robolectric.buildActivity(TestAnimActivity.class).setup().get();
        // By 3 s the first step is hidden, and 15 s later the second step is too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.INVISIBLE, anim.findViewById(R.id.first_step).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(View.INVISIBLE, anim.findViewById(R.id.second_step).getVisibility());
    }
}
