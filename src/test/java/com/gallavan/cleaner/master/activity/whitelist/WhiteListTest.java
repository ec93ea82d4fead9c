package com.gallavan.cleaner.master.activity.whitelist;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.activity.main.boost.BoostTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric simulates the package manager, the activities and the main looper in-process, so
 * installs and screens here touch no device.
 */
@RunWith(RobolectricTestRunner.class)
public class WhiteListTest {

    @Before
    public void setUp() {
        // The assertions below expect lists sorted by label, so Alpha, Beta and Gamma fall before
        // and after Contacts in a known order.
        install("com.example.alpha", "Alpha");
        install("com.example.beta", "Beta");
        install("com.example.gamma", "Gamma");
        // one of R.array.default_core_list
        install("com.android.contacts", "Contacts");
    }

    private static void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Idles the main looper so posted adapter updates land, then measures and lays out at a fixed
     * 1080x1920; without a layout pass the RecyclerView has no children to count. Only rows that
     * fit on that screen are returned.
     */
    private static List<View> rows(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup list = activity.findViewById(R.id.rv_white_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static List<String> names(Activity activity) {
        List<String> names = new ArrayList<>();
        for (View row : rows(activity)) {
            names.add(((TextView) row.findViewById(R.id.tv_app_name)).getText().toString());
        }
        return names;
    }

    /**
     * Fails with the missing label instead of returning null, so a lookup that finds nothing stops
     * the test at once.
     */
    private static View row(Activity activity, String name) {
        for (View row : rows(activity)) {
            if (((TextView) row.findViewById(R.id.tv_app_name)).getText().toString().equals(name)) {
                return row;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void addTwoAppsThenDeleteOne() throws Exception {
        Activity list = BoostTest.openFromMain(R.string.btn_white_list);
        // Only the default core entry shows at first, and the add screen then leaves it out of its
        // choices.
        assertEquals(Arrays.asList("Contacts"), names(list));

        list.findViewById(R.id.iv_more).performClick();
        // The add screen is started for result; the same intent is handed back below to deliver
        // that result.
        Intent addIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        Activity add = Robolectric.buildActivity(WhiteListAddActivity.class, addIntent).setup().get();
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), names(add));
        row(add, "Alpha").findViewById(R.id.cb_app_select).performClick();
        row(add, "Gamma").findViewById(R.id.cb_app_select).performClick();
        // a rebound row keeps its tick
        Field adapter = WhiteListAddActivity.class.getDeclaredField("adapter");
        adapter.setAccessible(true);
        ((WhiteListAddAdapter) adapter.get(add)).notifyDataSetChanged();
        // The row is looked up again after the rebind, so this reads the rebound view's checkbox.
        assertTrue(((CheckBox) row(add, "Alpha").findViewById(R.id.cb_app_select)).isChecked());
        add.finish();
        // The result is CANCELED with no data, yet the ticked apps appear, so the ticks take
        // effect without a result payload.
        shadowOf(list).receiveResult(addIntent, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("Alpha", "Contacts", "Gamma"), names(list));

        row(list, "Alpha").findViewById(R.id.iv_app_delete).performClick();
        assertEquals(Arrays.asList("Contacts", "Gamma"), names(list));

        // A fresh instance shows the same list, so the delete outlives the adapter that made it.
        Activity reopened = Robolectric.buildActivity(WhiteListActivity.class).setup().get();
        assertEquals(Arrays.asList("Contacts", "Gamma"), names(reopened));
    }
}
