package com.gallavan.cleaner.master.activity.boost;

import android.app.Activity;
import android.os.Looper;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.activity.main.boost.BoostTest;
import com.gallavan.cleaner.master.entity.msg.AdMessages;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameNetworkBoostTest {

    /** Runs the 4 s animation; a full-screen ad shown then is closed as the user would. */
    private static void runToResult(Activity activity, int fullscreenSlot) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        AdMessages.AdCloseEvent close = new AdMessages.AdCloseEvent();
        close.setRequestCode(fullscreenSlot);
        EventBus.getDefault().post(close);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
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
}
