package com.gallavan.cleaner.master.activity.boost;

import android.app.Activity;
import android.os.Looper;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.activity.main.boost.BoostTest;
import com.gallavan.cleaner.master.entity.msg.AdMessages;
import com.cs.statistic.StatisticsManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameNetworkBoostTest {

    /** Runs the 4 s animation; a full-screen ad shown then is closed as the user would. */
    private static void runToResult(Activity activity, int fullscreenSlot) {
        // 5 s of looper time covers the 4 s animation with a second to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        AdMessages.AdCloseEvent close = new AdMessages.AdCloseEvent();
        close.setRequestCode(fullscreenSlot);
        // The close event for the full-screen slot is posted without checking whether an ad was
        // shown, so the result step can go on either way.
        EventBus.getDefault().post(close);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Alpha within 0.01 of 1 after one more second means the result has fully faded in.
        assertEquals(1f, activity.findViewById(R.id.tv_result).getAlpha(), 0.01f);
    }

    @Test
    public void gameBoostShowsItsResult() {
        runToResult(BoostTest.openFromMain(R.string.btn_game_boost), 8662);
    }

    @Test
    public void networkBoostShowsItsResult() {
        runToResult(BoostTest.openFromMain(R.string.btn_network_boost), 8661);
    }

    /** Closed during the 4 s animation: the result step no longer runs for the closed screen. */
    @Test
    public void closingDuringTheAnimationReportsNoResultLater() {
        for (Class<?> type : new Class<?>[]{GameBoostActivity.class, NetworkBoostActivity.class}) {
            ActivityController<? extends Activity> c = Robolectric.buildActivity(type.asSubclass(Activity.class)).setup();
            c.get().findViewById(R.id.iv_back).performClick();
            c.pause().stop().destroy();
            // Cleared after destroy, so only records made after the screen closed are checked.
            StatisticsManager.RECORDS.clear();
            // 5 s of looper time outlasts the 4 s animation, so any pending result step would have
            // run by now.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            // The records are the failure message, so a failure shows what was logged.
            assertFalse(StatisticsManager.RECORDS.toString(), StatisticsManager.RECORDS.toString().contains("_result||"));
        }
    }
}
