/*
 * Follows the app from screen to screen. Each turn builds the activity that the last screen
 * started and runs the looper clock until that screen starts another or ten seconds pass. It then
 * draws the window to a PNG and takes the next started intent as the following screen.
 */
package com.mobile.number.locator.gps.phone.tracker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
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
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app with Robolectric as its host, as a phone would: the manifest's Application, then
 * the launcher activity through its lifecycle, the main looper's clock running on. Each activity
 * reached is printed and saved as target/launch-N-Name.png. Not part of the test run: started by
 * `mvn test -Dtest=LaunchApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Stops when a screen starts nothing or after ten screens, so two screens that keep
        // starting each other cannot loop forever.
        for (int step = 1; intent != null && step <= 10; step++) {
            // The intent must name its component class; forName loads it, and asSubclass fails
            // unless that class is an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            System.out.println("activity: " + type.getName());
            // Let the screen run for up to 10 s of clock time, the way it would on a phone, while
            // its background work (HTTP, images) comes in.
            for (int second = 0; second < 10 && shadowOf(activity).peekNextStartedActivity() == null; second++) {
                // idleFor moves the paused looper's clock one second and runs what falls due, and
                // the real sleep gives background threads time to post. The loop condition only
                // peeks, so the started intent stays queued for getNextStartedActivity below.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                Thread.sleep(300);
            }
            // Runs what was posted during the last sleep, so the screenshot shows it.
            shadowOf(Looper.getMainLooper()).idle();
            save(activity, new File("target/launch-" + step + "-" + type.getSimpleName() + ".png"));
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void save(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // A view that was never laid out is 0 by 0, and createBitmap rejects a zero size, so the
        // bitmap is at least 1 by 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }
}
