package com.gallavan.cleaner.master.activity.wxclean;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.gallavan.cleaner.master.AppHost;
import com.gallavan.cleaner.master.R;
import com.gallavan.cleaner.master.activity.wechatclean.PhotoPreviewActivity;
import com.gallavan.cleaner.master.engine.optimize.wxcache.OptimizeManager;
import com.gallavan.cleaner.master.widget.IndeterminateCheckbox;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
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
public class WxCleanTest {
    private static final String MM = "tencent/MicroMsg/";
    private Application app;
    private File junk;
    private File cache;
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
    /**
     * Written from whichever thread posts the event and read on the test thread.
     */
    private volatile boolean removedOffMain;

    /** Posted with each removal from a detail screen's list, on the thread that removed it. */
    @Subscribe
    public void onEntryRemoved(JunkTypeItem item) {
        // OR-assigned so one removal off the main thread sticks for the rest of the test.
        removedOffMain |= Looper.myLooper() != Looper.getMainLooper();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Without these grants the scan cannot read or delete the files made below.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the junk and cache targets are the code's own (decoded by it at run time)
        junk = file(JunkScanManager.getInstance().getLogJunkList().get(0).getFilePath() + "/a.log", 1000);
        cache = file(JunkScanManager.getInstance().getCacheJunkList().get(0).getFilePath() + "/a.tmp", 2000);
        // Group totals in bytes: chat pictures 100 + 200 = 300, video 700, audio 40 + 60 = 100,
        // received files 500. b.png sits in a subfolder and y.amr in voice2 under a 32-hex-digit
        // folder, so both nested layouts are scanned.
        file(MM + "WeiXin/a.jpg", 100);
        file(MM + "WeiXin/sub/b.png", 200);
        file(MM + "WeiXin/v.mp4", 700);
        file(MM + "WeiXin/x.amr", 40);
        file(MM + "Download/doc.pdf", 500);
        file(MM + "0123456789abcdef0123456789abcdef/voice2/y.amr", 60);
        // Registered after the files exist; tearDown unregisters so this test object gets no
        // events from later tests.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        // the scan task ends on the main looper; a later test can only scan once it has
        waitFor(() -> OptimizeManager.getInstance().getScanStatus() != 1);
        // Destroys every screen opened through open() so none outlives its test.
        for (ActivityController<? extends Activity> c : opened) {
            c.destroy();
        }
    }



    /**
     * Depth-first, and v itself is included when it matches.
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

    /**
     * Builds the next activity that from started, by class name, and keeps its controller for
     * tearDown; with no started activity the intent is null and this throws.
     */
    private Activity open(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /**
     * Clicks the first count checkboxes in view-tree order; fewer boxes than count throws
     * IndexOutOfBoundsException.
     */
    private static void tick(Activity detail, int count) {
        List<IndeterminateCheckbox> boxes = new ArrayList<>();
        find(detail.findViewById(R.id.content_recycler), IndeterminateCheckbox.class, boxes);
        for (int i = 0; i < count; i++) {
            boxes.get(i).performClick();
        }
    }

    /** MainActivity's "WeChat clean" button, then the scan until its finish toast. */
    private WXCleanActivity scanned() throws Exception {
        Activity main = AppHost.launch(app);
        List<Button> buttons = new ArrayList<>();
        find(main.getWindow().getDecorView(), Button.class, buttons);
        // Clicks every button with that label, so duplicates would all fire.
        for (Button b : buttons) {
            if (b.getText().toString().equals(app.getString(R.string.wx_clean))) {
                b.performClick();
            }
        }
        WXCleanActivity wx = (WXCleanActivity) open(main);
        // The finish toast is the only sign the scan has ended.
        waitFor(() -> "扫描完成".equals(ShadowToast.getTextOfLatestToast()));
        return wx;
    }

    /**
     * Formats with the screen's own context, so 300 bytes renders exactly as the screen shows it.
     */
    private static void assertSize(Activity a, int id, long size) {
        assertEquals(Formatter.formatFileSize(a, size), ((TextView) a.findViewById(id)).getText().toString());
    }

    @Test
    public void scanShowsEachGroupsOwnSize() throws Exception {
        WXCleanActivity wx = scanned();
        assertSize(wx, R.id.wx_junk_size, 1000);
        assertSize(wx, R.id.cache_file_size, 2000);
        assertSize(wx, R.id.wx_video_size, 700);
        assertSize(wx, R.id.wx_chat_pic_size, 300);
        assertSize(wx, R.id.receive_file_size, 500);
        assertSize(wx, R.id.wx_audio_size, 100);
        assertEquals(View.VISIBLE, wx.findViewById(R.id.btn_clean).getVisibility());
        assertEquals(View.GONE, wx.findViewById(R.id.btn_stop).getVisibility());
    }

    @Test
    public void stopEndsTheScan() throws Exception {
        Activity main = AppHost.launch(app);
        // Starts the screen directly, so Stop is pressed while the scan is still running.
        main.startActivity(new Intent(main, WXCleanActivity.class));
        WXCleanActivity wx = (WXCleanActivity) open(main);
        wx.findViewById(R.id.btn_stop).performClick();
        // The same finish toast appears after a stop as after a full scan.
        waitFor(() -> "扫描完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, wx.findViewById(R.id.btn_clean).getVisibility());
    }

    /** Leaving during the scan stops its pulse and progress ring; nothing animates the closed screen. */
    @Test
    public void leavingDuringTheScanStopsItsAnimations() {
        // frames advance only with the clock, so the 2 s pulse is still mid-cycle when the screen goes
        ShadowChoreographer.setPaused(true);
        // Counted first so animators running before this screen don't fail the check; only
        // leftovers from it do.
        int before = ValueAnimator.getCurrentAnimationsCount();
        ActivityController<WXCleanActivity> c = Robolectric.buildActivity(WXCleanActivity.class).setup();
        // Half a second of clock: the scan animations have started but the 2 s pulse has not
        // ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        c.pause().stop().destroy();
        assertEquals(before, ValueAnimator.getCurrentAnimationsCount());
    }

    @Test
    public void oneTapCleanDeletesTickedGroupsAndDetailItems() throws Exception {
        WXCleanActivity wx = scanned();
        wx.findViewById(R.id.chat_picture_junk).performClick();
        Activity pictures = open(wx);
        tick(pictures, 1);
        pictures.finish();
        // The ticked picture is the first entry in the manager's list, since tick clicks rows in
        // that order.
        String ticked = JunkScanManager.getInstance().getChatPictureList().get(0).getPath();

        wx.findViewById(R.id.btn_clean).performClick();
        waitFor(() -> "清理完成".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(junk.exists());
        assertFalse(cache.exists());
        assertFalse(new File(ticked).exists());
        // Only the ticked picture is deleted; the untouched one stays listed and on disk.
        assertEquals(1, JunkScanManager.getInstance().getChatPictureList().size());
        assertTrue(new File(JunkScanManager.getInstance().getChatPictureList().get(0).getPath()).exists());
        assertSize(wx, R.id.wx_junk_size, 0);
        assertSize(wx, R.id.cache_file_size, 0);
        // Whether a.jpg (100) or b.png (200) was listed first isn't fixed, so the size left is the
        // other file's.
        assertSize(wx, R.id.wx_chat_pic_size, ticked.endsWith("a.jpg") ? 200 : 100);
    }

    @Test
    public void eachDetailScreenListsAndDeletesItsOwnFiles() throws Exception {
        // With these, pictures total 100 + 200 + 300 = 600 and received files 500 + 4096 + 2500 +
        // 9000 = 16096 bytes.
        file(MM + "WeiXin/c.jpg", 300);
        file(MM + "Download/a.txt", 4096);
        file(MM + "Download/b.zip", 2500);
        file(MM + "Download/c.doc", 9000);
        WXCleanActivity wx = scanned();
        // Parallel arrays indexed by screen, in the same order as listed(): 0 video, 1 pictures, 2
        // received files, 3 audio.
        int[] rows = {R.id.wx_video_junk, R.id.chat_picture_junk, R.id.receive_file_junk, R.id.audio_junk};
        int[] sizes = {R.id.wx_video_size, R.id.wx_chat_pic_size, R.id.receive_file_size, R.id.wx_audio_size};
        String[][] own = {{"v.mp4"}, {"a.jpg", "b.png", "c.jpg"}, {"doc.pdf", "a.txt", "b.zip", "c.doc"}, {"x.amr", "y.amr"}};
        int[] ticks = {1, 2, 2, 1};
        for (int i = 0; i < rows.length; i++) {
            wx.findViewById(rows[i]).performClick();
            Activity detail = open(wx);
            List<String> listed = listed(i);
            // One row per file; this relies on every row fitting on the screen.
            assertEquals(own[i].length, ((RecyclerView) detail.findViewById(R.id.content_recycler)).getChildCount());
            long total = 0;
            for (String name : own[i]) {
                File f = find(listed, name);
                total += f.length();
            }
            tick(detail, ticks[i]);
            // Copied, because tick marks the first rows and those match the first entries of the
            // manager's list, which shrinks once deletion runs.
            final List<String> gone = new ArrayList<>(listed.subList(0, ticks[i]));
            for (String path : gone) {
                total -= new File(path).length();
            }
            final long left = total;
            final int sizeId = sizes[i];
            final int screen = i;
            final int remaining = own[i].length - gone.size();
            detail.findViewById(R.id.btn_clean).performClick();
            // the screen redraws at once, while the files are still being deleted
            shadowOf(Looper.getMainLooper()).idle();
            // Waits for both the main screen's size and the manager's list, since deletion
            // finishes off the main thread.
            waitFor(() -> Formatter.formatFileSize(wx, left).equals(((TextView) wx.findViewById(sizeId)).getText().toString())
                    && listed(screen).size() == remaining);
            List<String> shown = new ArrayList<>();
            for (String path : listed) {
                // A path is gone from disk exactly when it was ticked.
                assertEquals(gone.contains(path), !new File(path).exists());
                if (!gone.contains(path)) {
                    shown.add(new File(path).getName());
                }
            }
            // Lets the adapter's posted removals reach the view before counting rows.
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView list = detail.findViewById(R.id.content_recycler);
            assertEquals(shown.size(), list.getChildCount());
            // Only the received-files screen checks names row by row, so its order must match the
            // list order after removal.
            if (i == 2) {
                for (int row = 0; row < shown.size(); row++) {
                    assertEquals(shown.get(row), ((TextView) list.getChildAt(row).findViewById(R.id.tv_name)).getText().toString());
                }
            }
            detail.finish();
        }
        // Every removal event from every detail screen must have come from the main thread.
        assertFalse(removedOffMain);
    }

    /** The paths the detail screen's adapter holds (it keeps JunkScanManager's list itself). */
    private static List<String> listed(int screen) {
        JunkScanManager m = JunkScanManager.getInstance();
        List<String> paths = new ArrayList<>();
        // Video and picture screens share ChatPictureItem, so one loop serves both.
        if (screen == 0 || screen == 1) {
            for (com.gallavan.cleaner.master.activity.wxclean.chatpicture.ChatPictureItem item
                    : screen == 0 ? m.getChatVideoList() : m.getChatPictureList()) {
                paths.add(item.getPath());
            }
        } else if (screen == 2) {
            for (com.gallavan.cleaner.master.activity.wxclean.receiveflie.ReceiveFileBean bean : m.getReceiveFileList()) {
                paths.add(bean.getPath());
            }
        } else {
            for (com.gallavan.cleaner.master.activity.wxclean.chataudio.ChatAudioItem item : m.getChatAudioList()) {
                paths.add(item.getPath());
            }
        }
        return paths;
    }

    private static File find(List<String> paths, String name) {
        for (String p : paths) {
            // Matching after a slash keeps "a.txt" from matching a path like ".../data.txt".
            if (p.endsWith("/" + name)) {
                return new File(p);
            }
        }
        throw new AssertionError(name + " not listed in " + paths);
    }

    @Test
    public void photoPreviewShowsItsGridByExplicitIntent() {
        Activity preview = Robolectric.buildActivity(PhotoPreviewActivity.class,
                new Intent(app, PhotoPreviewActivity.class)).setup().get();
        // An explicit intent with no extras still fills the grid with five cells.
        assertEquals(5, ((RecyclerView) preview.findViewById(R.id.rv_photo)).getChildCount());
    }
}
