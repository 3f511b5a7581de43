package com.bralerix.plugin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import themeserver.ThemeServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): with the theme server stand-in up, starts the app from its LAUNCHER
 * intent, or the activity named by -Dstart.activity, follows every screen it opens while the main
 * looper runs, and writes target/screens/&lt;Activity&gt;.png for each. Not in the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String name = System.getProperty("start.activity");
        Intent intent = name == null || name.isEmpty()
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent().setComponent(new ComponentName(context, name));
        ThemeServer.start(context.getString(R.string.server_base_url));
        File dir = new File("target/screens");
        dir.mkdirs();
        for (int screens = 0; intent != null && screens < 10; screens++) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            Activity activity = controller.get();
            // Shot after 1 s, or when it opens the next screen sooner; then up to 10 s for that.
            intent = null;
            for (int ms = 0; intent == null && ms <= 11000; ms += 100) {
                intent = shadowOf(activity).getNextStartedActivity();
                if (ms == 1000 || (intent != null && ms < 1000)) {
                    shot(activity, dir);
                }
                Thread.sleep(20); // real time for background work such as Glide's decoding
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            System.out.println("StartApp: " + activity.getClass().getSimpleName()
                    + (intent == null ? " stays" : " opens " + intent.getComponent().getShortClassName()));
            if (activity.isFinishing()) {
                controller.pause().stop().destroy();
            }
        }
        ThemeServer.stop();
    }

    private static void shot(Activity activity, File dir) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, activity.getClass().getSimpleName() + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
