package com.gallavan.cleaner.master.activity.junkclean;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.text.format.Formatter;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.gallavan.cleaner.master.AppHost;
import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.ResidueResources;
import com.gallavan.cleaner.master.activity.XuebaoGlobalApp;
import com.gallavan.cleaner.master.activity.main.MainActivity;
import com.gallavan.cleaner.master.engine.db.PreferenceHelper;
import com.gallavan.cleaner.master.engine.optimize.cache.JunkCacheLoader;
import com.gallavan.cleaner.master.engine.optimize.wxcache.OptimizeManager;
import com.gallavan.cleaner.master.util.FileUtils2;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.gallavan.cleaner.master.TestSupport.waitFor;
import static com.gallavan.cleaner.master.TestSupport.file;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ResidueResources.class)
public class JunkCleanTest {


    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The field is static, so a file set by an earlier test must not carry over.
        ResidueResources.residue = null;
        // a new process: the rules are loaded again (the loader keeps them for the process)
        Field loader = JunkCacheLoader.class.getDeclaredField("instance");
        loader.setAccessible(true);
        loader.set(null, new JunkCacheLoader());
        // and no clean in the last 20 s
        PreferenceHelper prefs = PreferenceHelper.getInstance().openPrefs("sp_tool_user");
        // 0 lies far more than 20 s before any current time.
        prefs.putLong("sp_key_last_junk_clean_time", 0L);
        prefs.apply();
    }

    @After
    public void tearDown() throws Exception {
        // Waits until neither a scan nor a delete is still running (status 1), so no background
        // job reaches into the next test.
        waitFor(() -> OptimizeManager.getInstance().getScanStatus() != 1 && OptimizeManager.getInstance().getDeleteStatus() != 1);
    }



    private static String b64(String s) {
        // The rule table holds the app name, package and junk name encoded with this; file_path
        // and root_path stay plain.
        return Base64.encodeToString(s.getBytes(), Base64.DEFAULT);
    }

    /**
     * Only the version differs between the installed package and the archive; versionName is "v"
     * plus the code.
     */
    private static PackageInfo game(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.game";
        info.versionCode = versionCode;
        info.versionName = "v" + versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = "Game";
        return info;
    }

    /** A residue rules file with one rule: the game's cache folder. */
    private void residueRule(String pkg, String folder) {
        // ResidueResources is pointed at this file, and setUp clears it again.
        ResidueResources.residue = new File(app.getCacheDir(), "residue-input.db");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(ResidueResources.residue, null);
        db.execSQL("CREATE TABLE junk_path_list (app_name TEXT, pkg_name TEXT, junk_name TEXT, file_path TEXT, root_path TEXT)");
        ContentValues row = new ContentValues();
        row.put("app_name", b64("Game"));
        row.put("pkg_name", b64(pkg));
        row.put("junk_name", b64("cache"));
        row.put("file_path", folder);
        row.put("root_path", folder);
        db.insert("junk_path_list", null, row);
        db.close();
    }

    /**
     * Depth-first, the starting view included.
     */
    private static <T extends View> void find(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
    }

    /** MainActivity's "Junk clean" button opens the screen. */
    private JunkCleanActivity openFromButton() throws Exception {
        Activity main = AppHost.launch(app);
        List<Button> buttons = new ArrayList<>();
        find(main.getWindow().getDecorView(), Button.class, buttons);
        for (Button b : buttons) {
            // Every button with this text is tapped. With none, intent is null.
            if (b.getText().toString().equals(app.getString(R.string.btn_junk_clean))) {
                b.performClick();
            }
        }
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(JunkCleanActivity.class, intent).setup().get();
    }

    private void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static boolean resultShown(Activity a) {
        // The result counts as shown only when the area is visible and carries the best-state
        // text.
        return a.findViewById(R.id.ll_junk_clean_ad_area).getVisibility() == View.VISIBLE
                && a.getString(R.string.best_state_junk).equals(((TextView) a.findViewById(R.id.tv_none_ad_des)).getText().toString());
    }

    /** "name size" of every row, in list order. */
    private static List<String> rows(Activity a) {
        ViewGroup list = (ViewGroup) a.findViewById(R.id.rv_tree_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.tv_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_size)).getText());
        }
        return rows;
    }

    @Test
    public void scanListsJunkByCategoryAndCleanDeletesTheTickedItems() throws Exception {
        grantStorage();
        File apk = file("Download/game.apk", 2048);
        shadowOf(app.getPackageManager()).installPackage(game(3));
        // The archive holds version 1 while version 3 is installed, so the 2048-byte apk counts as
        // obsolete.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), game(1));
        File log = file("logs/a.log", 100);
        File tmp = file("b.tmp", 50);
        File thumb = file("DCIM/.thumbnails/t1.jpg", 300);
        // This 500-byte file sits under the folder named in the game's residue rule.
        File cache = file("gamecache/img/x.dat", 500);
        residueRule("com.example.game", "gamecache");

        final JunkCleanActivity junk = openFromButton();
        waitFor(() -> junk.findViewById(R.id.iv_optimize_btn).getVisibility() == View.VISIBLE);
        List<String> expected = new ArrayList<>();
        expected.add(app.getString(R.string.trash_clean_app_junk) + " " + Formatter.formatFileSize(app, 500));
        expected.add("Game " + Formatter.formatFileSize(app, 500));
        expected.add(app.getString(R.string.obsolete_apk) + " " + Formatter.formatFileSize(app, 2048));
        expected.add("Game " + Formatter.formatFileSize(app, 2048));
        // Other junk is the log, the tmp and the thumbnail: 100 + 50 + 300 = 450 bytes.
        expected.add(app.getString(R.string.trash_clean_other_junk) + " " + Formatter.formatFileSize(app, 450));
        assertEquals(expected, rows(junk));
        assertFalse(((TextView) junk.findViewById(R.id.tv_current_files)).getText().toString().isEmpty());

        // untick "Other junk": the app cache and the old apk stay ticked
        ViewGroup list = (ViewGroup) junk.findViewById(R.id.rv_tree_list);
        // Row 4 is the "Other junk" header.
        list.getChildAt(4).findViewById(R.id.icb_select_status).performClick();
        TextView cleanButton = (TextView) junk.findViewById(R.id.iv_optimize_btn);
        // What stays ticked is the 500-byte cache plus the 2048-byte apk, 2548 bytes.
        assertEquals(app.getString(R.string.clean) + " (" + FileUtils2.formatSize(2548) + ")", cleanButton.getText().toString());

        cleanButton.performClick();
        waitFor(() -> resultShown(junk));
        // The whole gamecache folder goes, not just the file inside it.
        assertFalse(cache.getParentFile().getParentFile().exists());
        assertFalse(apk.exists());
        // Unticked files are left in place.
        assertTrue(log.exists() && tmp.exists() && thumb.exists());

        // a restart no longer subscribes the first-clean ad preload
        EventBus.getDefault().unregister(app);
        // The private method is called by reflection after unregistering, so the check sees only
        // what this call registers.
        Method register = XuebaoGlobalApp.class.getDeclaredMethod("registerEventBusIfNeeded");
        register.setAccessible(true);
        register.invoke(app);
        assertFalse(EventBus.getDefault().isRegistered(app));
    }

    @Test
    public void scanWithNothingToFindEndsWithAnEmptyResultEvenWithoutItsDataFile() throws Exception {
        grantStorage();
        // The file is never created.
        ResidueResources.residue = new File(app.getCacheDir(), "missing.db");
        final JunkCleanActivity junk = openFromButton();
        waitFor(() -> resultShown(junk));
        assertTrue(OptimizeManager.getInstance().getJunkList().isEmpty());
        // Even with nothing found, the result lists four rows.
        assertEquals(4, rows(junk).size());
    }

    @Test
    public void oneTapCleanFromTheNotificationCleansByItself() throws Exception {
        grantStorage();
        File log = file("logs/a.log", 100);
        // The extra makes MainActivity start the clean itself, with no button tap.
        Intent intent = new Intent(app, MainActivity.class).putExtra(MainActivity.KEY_INTENT_ACTION, MainActivity.ACTION_CLEAN);
        Activity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        final JunkCleanActivity junk = Robolectric.buildActivity(JunkCleanActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> resultShown(junk));
        // The log is deleted without any row being ticked.
        assertFalse(log.exists());
    }

    @Test
    public void refusedStoragePermissionScansNothing() throws Exception {
        // Storage is not granted in this test.
        File log = file("logs/a.log", 100);
        JunkCleanActivity junk = openFromButton();
        // Storage is requested with code 17, and the same code is used to answer below.
        assertEquals(17, shadowOf(junk).getLastRequestedPermission().requestCode);
        junk.onRequestPermissionsResult(17, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // Lets the toast and the finish run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(junk.isFinishing());
        // The toast text must match exactly.
        assertEquals("需要存储权限才行执行此操作", ShadowToast.getTextOfLatestToast());
        assertTrue(rows(junk).isEmpty());
        // The file survives, since no scan ran.
        assertTrue(log.exists());
    }
}
