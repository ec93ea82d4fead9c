package com.gallavan.cleaner.master.activity.main.boost;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.activity.deepclean.DeepCleanTest;
import com.gallavan.cleaner.master.activity.main.MainActivity;
import com.gallavan.cleaner.master.engine.boost.BoostEngine;
import com.gallavan.cleaner.master.engine.db.WhiteListManager;
import com.gallavan.cleaner.master.entity.model.WhiteListApp;
import com.gallavan.cleaner.master.entity.msg.boost.BoostFinishedEvent;
import com.gallavan.cleaner.master.util.FileUtils2;
import com.gallavan.cleaner.master.util.ScreenUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric tests of the boost screen and BoostEngine. The test registers itself on the default
 * EventBus to catch the BoostFinishedEvent.
 */
@RunWith(RobolectricTestRunner.class)
public class BoostTest {

    private Context app;
    /**
     * This is volatile because the tests poll it with Thread.sleep from the test thread while the
     * event may be posted from another thread.
     */
    private volatile BoostFinishedEvent event;

    @Subscribe
    public void onBoostFinished(BoostFinishedEvent e) {
        event = e;
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Whitelisting com.example.white means getRunningPackages must leave it out.
        WhiteListManager.getInstance().addWhiteListApp(new WhiteListApp(null, "com.example.white"));
        DeepCleanTest.installRunningApps();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // There are six processes, but only com.example.game and com.example.mail are expected
        // back. Game appears once even though its ":push" process is also listed.
        shadowOf(am).setProcesses(Arrays.asList(
                process("com.example.white", 11), process(app.getPackageName(), 12), process("android.process.media", 16),
                process("com.example.game", 13), process("com.example.game:push", 14), process("com.example.mail", 15)));
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // This keeps a finished test instance from receiving later events on the shared default
        // bus.
        EventBus.getDefault().unregister(this);
    }

    private static ActivityManager.RunningAppProcessInfo process(String name, int pid) {
        // The package list is the name before ":", so "com.example.game:push" belongs to
        // com.example.game.
        return new ActivityManager.RunningAppProcessInfo(name, pid, new String[]{name.split(":")[0]});
    }

    /** Opens a MainActivity button's screen as the user would. */
    public static Activity openFromMain(int textId) {
        // This matches buttons by visible text and clicks each one that matches. If none match,
        // there is no started intent and classOf fails.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup buttons = main.findViewById(R.id.ll_main_buttons);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View child = buttons.getChildAt(i);
            if (child instanceof Button && ((Button) child).getText().toString().equals(main.getString(textId))) {
                child.performClick();
            }
        }
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(classOf(next), next).setup().get();
    }

    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            // A missing class becomes a test failure instead of a checked exception.
            throw new AssertionError(e);
        }
    }

    @Test
    public void boostButtonShowsFreedMemoryOfTheEngine() throws Exception {
        Activity boost = openFromMain(R.string.btn_boost);
        // Polls real time for up to 100 × 50 ms = 5 s, then moves the main looper 3 s so the
        // result view's posted updates run.
        for (int i = 0; i < 100 && event == null; i++) {
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotNull(event);
        assertEquals(View.VISIBLE, boost.findViewById(R.id.boost_result_view).getVisibility());
        // A release of zero or less shows boost_complete; anything more shows "cleared" with the
        // formatted size.
        String expected = event.getReleasedMemory() <= 0 ? boost.getString(R.string.boost_complete)
                : boost.getString(R.string.cleared, FileUtils2.formatFileSize(event.getReleasedMemory()));
        assertEquals(expected, ((TextView) boost.findViewById(R.id.tv_boost_complete_tip)).getText().toString());
    }

    @Test
    public void fogGrowsItsSetLengthAndRainKeepsFallingOnScreen() throws Exception {
        Activity boost = openFromMain(R.string.btn_boost);
        for (int i = 0; i < 100 && event == null; i++) {
            Thread.sleep(50);
        }
        // the plane takes off after 1 s and its fog stretches by 35dp over 400 ms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        Drawable fog = ReflectionHelpers.getField(boost.findViewById(R.id.airplane), "fogDrawable");
        assertEquals(fog.getIntrinsicHeight() + ScreenUtil.dp(35f), fog.getBounds().height());

        // after ten seconds of rain frames, drops still fall through the lower half of the screen
        View rains = boost.findViewById(R.id.rains);
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        int lowerHalf = 0;
        // Only the last 20 of 620 frames are counted (i >= 600), so drops must keep coming back
        // rather than all having fallen off.
        for (int i = 0; i < 620; i++) {
            rains.draw(canvas);
            for (Object drop : (List<?>) ReflectionHelpers.getField(rains, "raindrops")) {
                lowerHalf += i >= 600 && (int) ReflectionHelpers.getField(drop, "y") > ScreenUtil.screenHeight / 2 ? 1 : 0;
            }
        }
        assertTrue(lowerHalf > 0);
    }

    @Test
    public void engineKillsRunningPackagesButWhitelistedAndItself() {
        List<String> running = BoostEngine.getRunningPackages(app);
        assertEquals(Arrays.asList("com.example.game", "com.example.mail"), running);

        BoostEngine.boost(app);
        // Read right after boost returns, so the event must already have been delivered by then.
        assertEquals(2, event.getKillSize());
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Robolectric keeps only the last package killed, so mail here means it was killed after
        // game.
        assertEquals("com.example.mail", shadowOf(am).getBackgroundPackage());
        Intent sent = null;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (BoostEngine.ACTION_KILL_PROCESS_FINISH.equals(intent.getAction())) {
                sent = intent;
            }
        }
        // A default of 0 makes a missing extra fail the count.
        assertEquals(2, sent.getIntExtra("kill_app_size", 0));
    }
}
