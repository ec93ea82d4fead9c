package com.gallavan.cleaner.master.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;

import com.gallavan.cleaner.master.AppHost;
import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.activity.cpucooldown.CPUCoolDownActivity;
import com.gallavan.cleaner.master.activity.junkclean.JunkCleanActivity;
import com.gallavan.cleaner.master.activity.main.boost.BoostProcedureActivity;
import com.gallavan.cleaner.master.activity.optimize.OptimizeActivity;
import com.gallavan.cleaner.master.activity.main.MainActivity;
import com.gallavan.cleaner.master.engine.db.ServerControlConfig;
import com.gallavan.cleaner.master.engine.service.DataService;
import com.gallavan.cleaner.master.widget.newAd.AdCodeRegistry;
import com.gallavan.cleaner.master.widget.newAd.AdConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsItsInitDataServiceAndMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric builds the Application named in the manifest, so this checks the manifest's
        // application class.
        assertTrue(app instanceof XuebaoGlobalApp);
        // Runs what the app's onCreate posted to the main thread before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();

        // The AB answer was parsed: the uninstall popup switch (854) and the ad configs (853) are stored.
        assertTrue(ServerControlConfig.getInstance().isPopupWindowEnabled());
        // Looked up through the virtual id the registry gives for 8640. It is null if the stored
        // answer did not include that config.
        assertNotNull(AdConfigManager.getConfig(AdCodeRegistry.getInstance().findVirtualId(8640)));

        // Statistics upload is scheduled.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Only checks that some alarm is scheduled; it does not check which one.
        assertTrue(alarms.getScheduledAlarms().size() > 0);

        // The daemon started DataService.
        Intent service = shadowOf(app).peekNextStartedService();
        // peek leaves the intent queued, so runStartedServices below still starts DataService. A
        // get would remove it.
        assertNotNull(service);
        assertEquals(DataService.class.getName(), service.getComponent().getClassName());
        AppHost.runStartedServices(app);

        Activity main = AppHost.launch(app);
        assertTrue(main instanceof MainActivity);
        LinearLayout buttons = (LinearLayout) main.findViewById(R.id.ll_main_buttons);
        // More than one child in the button row shows the main screen was built past its first
        // button.
        assertTrue(buttons.getChildCount() > 1);
    }

    @Test
    public void eachIntentActionOpensItsScreen() {
        Class<?>[] screens = {BoostProcedureActivity.class, OptimizeActivity.class, JunkCleanActivity.class, CPUCoolDownActivity.class};
        // Actions 1 to 4 map to screens[action - 1] in the array's order, so reordering the array
        // changes what each action must open.
        for (int action = 1; action <= 4; action++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                    .putExtra(MainActivity.KEY_INTENT_ACTION, action);
            MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
            // Null if the action started no activity, and the next line then throws.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[action - 1].getName(), next.getComponent().getClassName());
        }
    }
}
