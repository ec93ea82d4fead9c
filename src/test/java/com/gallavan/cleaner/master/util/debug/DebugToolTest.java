package com.gallavan.cleaner.master.util.debug;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.widget.newAd.AdCodeRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: debug tool -> ad test rows -> a test request shown in the request dialog. */
@RunWith(RobolectricTestRunner.class)
public class DebugToolTest {

    @Test
    public void debugToolOpensAdTestWhoseRowRequestsAndShowsATestAd() {
        shadowOf(Looper.getMainLooper()).idle();
        DebugToolActivity tool = Robolectric.buildActivity(DebugToolActivity.class).setup().get();
        // The tool screen shows the target SDK, which here ends in 26.
        assertTrue(((TextView) tool.findViewById(R.id.targetSdk)).getText().toString().endsWith("26"));
        assertTrue(((TextView) tool.findViewById(R.id.tv_buy_check)).getText().toString().contains("买量渠道"));

        tool.findViewById(R.id.openAd).performClick();
        Intent next = shadowOf(tool).getNextStartedActivity();
        AdTestActivity adTest = Robolectric.buildActivity(AdTestActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout rows = adTest.findViewById(R.id.ll_content);
        // There is one row for each registered ad code.
        assertEquals(AdCodeRegistry.getInstance().getAllCodes().size(), rows.getChildCount());
        View row = null;
        // The last row with this title wins. If none matches, row stays null.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.tv_title);
            if (title.getText().toString().equals("微信专清(8781)")) {
                row = rows.getChildAt(i);
            }
        }
        assertNotNull(row);
        assertEquals("广告开关:开", ((TextView) row.findViewById(R.id.tv_switch)).getText().toString());
        // Opening the module panel lists the module, whose id ends in the row's code, 8781.
        row.findViewById(R.id.tv_module).performClick();
        ViewGroup modules = row.findViewById(R.id.module_content);
        TextView moduleId = modules.findViewById(R.id.tv_module_id);
        assertTrue(moduleId.getText().toString().endsWith("8781"));

        row.findViewById(R.id.tv_request).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The test request gets two seconds of looper time to load before the latest dialog is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView adTitle = dialog.findViewById(R.id.ad_test).findViewById(R.id.ad_title);
        assertEquals("Stand-in ad, slot 8781", adTitle.getText().toString());
    }

    @Test
    public void modulesTappedForBeforeTheirDataCameShowWhenItComes() {
        // Loads the module data once and keeps it so it can be handed back later in the test.
        ModuleControlCache.requestModules();
        shadowOf(Looper.getMainLooper()).idle();
        SparseArray<List<ModuleControlCache.ModuleItem>> fetched = ModuleControlCache.getModuleInfoData().getValue();
        // the module data of the ad codes is not there yet
        ModuleControlCache.getModuleInfoData().setValue(new SparseArray<List<ModuleControlCache.ModuleItem>>());
        AdTestActivity adTest = Robolectric.buildActivity(AdTestActivity.class).setup().get();
        LinearLayout rows = adTest.findViewById(R.id.ll_content);
        View row = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i).findViewById(R.id.tv_title)).getText().toString().equals("微信专清(8781)")) {
                row = rows.getChildAt(i);
            }
        }
        row.findViewById(R.id.tv_module).performClick();
        ViewGroup modules = row.findViewById(R.id.module_content);
        // With no data, the panel stays empty after the tap.
        assertEquals(null, modules.findViewById(R.id.tv_module_id));

        // Publishing the data fills the already open panel without a second tap.
        ModuleControlCache.getModuleInfoData().setValue(fetched);
        TextView moduleId = modules.findViewById(R.id.tv_module_id);
        assertTrue(moduleId.getText().toString().endsWith("8781"));
    }

    @Test
    public void adDebugScreenShowsItsAdFiveSecondsAfterTheLoad() {
        shadowOf(Looper.getMainLooper()).idle();
        AdDebugActivity screen = Robolectric.buildActivity(AdDebugActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = screen.findViewById(R.id.ad_title);
        // Before five seconds have passed, the ad view is not there at all.
        assertEquals(null, title);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        title = screen.findViewById(R.id.ad_title);
        assertEquals("Stand-in ad, slot 8781", title.getText().toString());
    }
}
