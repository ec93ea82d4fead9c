package com.gallavan.cleaner.master.activity.ad;

import android.os.Build;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.engine.ad.AdController;
import com.gallavan.cleaner.master.widget.PowerReportCardView;
import com.gallavan.cleaner.master.widget.ad.DailyRecommandAdView;
import com.gallavan.cleaner.master.widget.ad.UnlockScreenAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: the daily recommendation and unlock-screen ad screens open and close as their code says. */
@RunWith(RobolectricTestRunner.class)
public class AdScreensTest {

    @Test
    public void dailyRecommendShowsBothCardsAndTheCloseButtonFinishesIt() {
        // Runs the app's start work first, so the screen opens on an app that has finished
        // starting.
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<DailyRecommendAdActivity> controller = Robolectric.buildActivity(DailyRecommendAdActivity.class).setup();
        DailyRecommendAdActivity screen = controller.get();
        LinearLayout cards = screen.findViewById(R.id.ll_horizontal_scroll_view_container);
        assertEquals(2, cards.getChildCount());
        assertTrue(cards.getChildAt(0) instanceof DailyRecommandAdView);
        assertTrue(cards.getChildAt(1) instanceof PowerReportCardView);
        // Same-time avoidance is on while the screen lives. After destroy below it must be off
        // again, so the close button alone does not clear it.
        assertTrue(AdController.getInstance().isSameTimeAvoidanceEnabled());

        screen.findViewById(R.id.btn_all_close).performClick();
        assertTrue(screen.isFinishing());
        // Only destroy is expected to turn the avoidance off; finishing alone is not enough for
        // the assertion below.
        controller.destroy();
        assertFalse(AdController.getInstance().isSameTimeAvoidanceEnabled());
    }

    @Test
    public void belowNougatWithNoConsumingAppsOnlyTheAdCardStays() {
        shadowOf(Looper.getMainLooper()).idle();
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to M, below Nougat. It is restored in finally so later tests in the
        // same run do not see M.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.M);
        try {
            DailyRecommendAdActivity screen = Robolectric.buildActivity(DailyRecommendAdActivity.class).setup().get();
            // Idled after setup, so a card removal posted to the main thread has happened before
            // the cards are counted.
            shadowOf(Looper.getMainLooper()).idle();
            LinearLayout cards = screen.findViewById(R.id.ll_horizontal_scroll_view_container);
            // With no consuming apps below Nougat, only the ad card stays and the power report
            // card is gone.
            assertEquals(1, cards.getChildCount());
            assertTrue(cards.getChildAt(0) instanceof DailyRecommandAdView);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void unlockScreenAdScreenHostsItsAdView() {
        UnlockScreenAdActivity screen = Robolectric.buildActivity(UnlockScreenAdActivity.class).setup().get();
        ViewGroup content = screen.findViewById(android.R.id.content);
        // The ad view is expected as the first child of the content's first child, so a change in
        // layout nesting breaks this check.
        assertTrue(((ViewGroup) content.getChildAt(0)).getChildAt(0) instanceof UnlockScreenAdView);
    }
}
