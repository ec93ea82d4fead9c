package com.gallavan.cleaner.master.activity.boostshortcut;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.gallavan.cleaner.master.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BoostShortcutTest {

    @Test
    public void shortcutBoostShowsItsResult() throws Exception {
        // as the launcher starts the shortcut: with the icon's bounds
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BoostShortcutActivity.class);
        // A 100 px square, as a launcher passes the tapped icon's bounds.
        intent.setSourceBounds(new Rect(100, 300, 200, 400));
        Activity activity = Robolectric.buildActivity(BoostShortcutActivity.class, intent).setup().get();
        View result = activity.findViewById(R.id.vg_boost_shortcut_result_page_no_ad);
        // Up to 80 rounds: 1.6 s real and 8 s of looper time. The real sleep lets work off the
        // main thread finish.
        for (int i = 0; i < 80 && result.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(View.VISIBLE, result.getVisibility());
        // no process to kill under Robolectric: nothing freed
        assertEquals(activity.getString(R.string.boost_complete),
                ((TextView) activity.findViewById(R.id.tv_boost_memory_size_no_ad)).getText().toString());
        // 3 s more of looper time: by then the screen must have finished itself after showing the
        // result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(true, activity.isFinishing());
    }
}
