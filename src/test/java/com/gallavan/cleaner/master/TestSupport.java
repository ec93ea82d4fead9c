package com.gallavan.cleaner.master;

import android.os.Looper;

import com.gallavan.cleaner.master.util.FileUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Waiting for background work and making files on external storage, for the tests. */
public class TestSupport {

    /** Runs the main looper until done holds (about 30 s at most), then asserts it. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        // Each round sleeps 20 ms of real time and advances the looper 100 ms. That is about 6 s
        // real and 30 s of looper time for 300 rounds; the real sleep lets background threads
        // progress.
        for (int i = 0; i < 300 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // done is called once more, so the assertion reports the final value even if the last
        // round made it true.
        assertTrue(done.call());
    }

    /** A file of size bytes at rel under external storage. */
    public static File file(String rel, int size) throws Exception {
        File f = new File(FileUtils2.getExternalStoragePath(), rel);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // The file is filled with size zero bytes, and an existing file is truncated.
            out.write(new byte[size]);
        }
        return f;
    }
}
