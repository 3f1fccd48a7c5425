/*
 * Checks app launch under Robolectric: the application class, the launcher activity, the dots
 * animation running on the splash screen, and the timed hand-off to SplashHomeActivity. The timing
 * is tested by moving the paused main looper's clock forward.
 */
package com.mobile.number.locator.gps.phone.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.mobile.number.locator.gps.phone.tracker.activity.SplashHomeActivity;
import com.mobile.number.locator.gps.phone.tracker.activity.Splash_screen;
import com.vbappsthree.locate.number.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import pl.tajchert.sample.DotsTextView;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherStartsSplashThenSplashHomeAfterEightSeconds() {
        // Robolectric builds the application class named in the manifest, so this checks that
        // MobileNumberLocator is the one registered.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MobileNumberLocator);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(Splash_screen.class.getName(), launch.getComponent().getClassName());

        Splash_screen splash = Robolectric.buildActivity(Splash_screen.class, launch).setup().get();
        assertTrue(((DotsTextView) splash.findViewById(R.id.dots)).isPlaying());
        // After seven seconds nothing has started yet, and peek leaves the queue as it is; one
        // more second starts SplashHomeActivity, so the splash delay is more than seven and at
        // most eight seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(SplashHomeActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
