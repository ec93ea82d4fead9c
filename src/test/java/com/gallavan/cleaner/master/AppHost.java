package com.gallavan.cleaner.master;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of starting the app (run with `mvn test -Dtest=AppHost`): Robolectric creates the
 * Application from the manifest; this runs the services the app started, launches the launcher
 * activity, prints the texts on screen and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    /** Creates and starts every service the app asked for so far, as the system would. */
    public static void runStartedServices(Application app) throws Exception {
        Intent intent;
        // getNextStartedService removes the intent it returns, so the loop ends when the queue is
        // empty. Services started by a service's create or command are run in the same loop.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            // Each service gets a single command, with flags 0 and startId 1.
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        }
        // Idled only after every service has started, so work they post to the main thread runs
        // before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launches the manifest's launcher activity. */
    public static Activity launch(Application app) throws Exception {
        // The manifest must declare a launcher activity; otherwise launch is null and the next
        // line throws.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible. The idle
        // afterwards runs work posted during those steps.
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static void collectTexts(View view, StringBuilder out) {
        // A view that is not visible is skipped with its whole subtree, so texts inside a hidden
        // parent are never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped. The rest are printed one per line, depth first in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        runStartedServices(app);
        Activity activity = launch(app);
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("=== " + activity.getClass().getName() + " shows:\n" + texts);
        // The decor view must have been laid out already; createBitmap throws on a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must exist, because FileOutputStream does not create it. The file
        // is overwritten on each run.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== screenshot: target/start.png");
    }
}
