package com.gallavan.cleaner.master.engine.uninstall;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.ResidueResources;
import com.gallavan.cleaner.master.engine.db.ServerControlConfig;
import com.gallavan.cleaner.master.engine.optimize.cache.JunkCacheLoader;
import com.gallavan.cleaner.master.util.FileUtils2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import static com.gallavan.cleaner.master.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ResidueResources shadow lets a test supply its own residue database. A null residue means
 * none is supplied.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ResidueResources.class)
public class UninstallCleanTest {
    private static final String GAME = "com.example.game";


    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each test starts with no residue, a fresh JunkCacheLoader singleton, and the popup
        // switch on.
        ResidueResources.residue = null;
        Field loader = JunkCacheLoader.class.getDeclaredField("instance");
        loader.setAccessible(true);
        loader.set(null, new JunkCacheLoader());
        ServerControlConfig.getInstance().setPopupWindowEnabled(true);
        // the icon folder is fixed when the class loads (the first test's cache dir)
        new File(AppUninstallManager.getAppIconSavePath(GAME)).getParentFile().mkdirs();
    }


    private void broadcast(String action, boolean replacing) {
        app.sendBroadcast(new Intent(action, Uri.parse("package:" + GAME)).putExtra(Intent.EXTRA_REPLACING, replacing));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Installs the game (the receiver caches its name and icon), then removes it. */
    private Intent installThenRemove(boolean replacing) {
        PackageInfo info = new PackageInfo();
        info.packageName = GAME;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = GAME;
        info.applicationInfo.nonLocalizedLabel = "Game";
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setApplicationIcon(GAME, new ColorDrawable(Color.GREEN));
        // The added broadcast arrives while the package is still installed. After deletion, only
        // the receiver's cache knows its name and icon.
        broadcast(Intent.ACTION_PACKAGE_ADDED, false);
        shadowOf(app.getPackageManager()).deletePackage(GAME);
        broadcast(Intent.ACTION_PACKAGE_REMOVED, replacing);
        // This is null when the removal opened nothing.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void removalOpensTheDialogWithTheCachedNameAndIcon() {
        Intent opened = installThenRemove(false);
        assertEquals(AppUninstallCleanActivity.class.getName(), opened.getComponent().getClassName());
        AppUninstallCleanActivity dialog = Robolectric.buildActivity(AppUninstallCleanActivity.class, opened).setup().get();
        assertEquals("Game", ((TextView) dialog.findViewById(R.id.tv_app_name)).getText().toString());
        assertNotNull(((ImageView) dialog.findViewById(R.id.iv_app_icon)).getDrawable());
    }

    @Test
    public void anUpdateOrTheSwitchOffOpensNothing() {
        // A removal with EXTRA_REPLACING is an update and opens nothing. With the popup switch
        // off, a real removal opens nothing either.
        assertNull(installThenRemove(true));
        ServerControlConfig.getInstance().setPopupWindowEnabled(false);
        assertNull(installThenRemove(false));
    }

    @Test
    public void cleanDeletesTheResidueFoldersAndShowsTheirSize() throws Exception {
        ResidueResources.residue = new File(app.getCacheDir(), "residue-input.db");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(ResidueResources.residue, null);
        db.execSQL("CREATE TABLE junk_path_list (app_name TEXT, pkg_name TEXT, junk_name TEXT, file_path TEXT, root_path TEXT)");
        for (String folder : new String[]{"gamecache", "game/logs"}) {
            ContentValues row = new ContentValues();
            // The app, package and junk names are stored Base64-encoded. Both path columns hold
            // the plain folder path under the root.
            row.put("app_name", Base64.encodeToString("Game".getBytes(), Base64.DEFAULT));
            row.put("pkg_name", Base64.encodeToString(GAME.getBytes(), Base64.DEFAULT));
            row.put("junk_name", Base64.encodeToString("cache".getBytes(), Base64.DEFAULT));
            row.put("file_path", folder);
            row.put("root_path", folder);
            db.insert("junk_path_list", null, row);
        }
        db.close();
        File cache = new File(FileUtils2.getRootPath(), "gamecache/a.bin");
        File logs = new File(FileUtils2.getRootPath(), "game/logs/b.log");
        File kept = new File(FileUtils2.getRootPath(), "game/save.dat");
        for (File f : new File[]{cache, logs, kept}) {
            f.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(f)) {
                // Each residue file is 3 MiB and the kept file is 10 bytes. The two residue files
                // give 2 × 3 MiB, the 6m in the result text; the kept file is not counted.
                out.write(new byte[f == kept ? 10 : 3 * 1024 * 1024]);
            }
        }

        AppUninstallCleanActivity dialog = Robolectric.buildActivity(AppUninstallCleanActivity.class,
                installThenRemove(false)).setup().get();
        // Two seconds of looper time for the dialog's work before clean is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        dialog.findViewById(R.id.tv_clean).performClick();
        waitFor(() -> dialog.findViewById(R.id.iv_close_final) != null);

        // Each listed folder is removed whole. The game/ folder and the file outside the list
        // stay.
        assertFalse(cache.getParentFile().exists());
        assertFalse(logs.getParentFile().exists());
        assertTrue(kept.exists());
        View finish = (View) dialog.findViewById(R.id.iv_close_final).getParent();
        assertEquals("残留的6m垃圾已清理", ((TextView) finish.findViewById(R.id.tv_clean)).getText().toString());
    }

    @Test
    public void installedAppsNamesAndIconsAreCachedAtStart() throws Exception {
        // Caching runs in the background at start, so the test waits for it. The app's own package
        // is always installed.
        waitFor(() -> AppUninstallManager.getAppLabelCache(app.getPackageName()) != null);
    }
}
