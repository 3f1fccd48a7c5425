/*
 * Helpers shared by the Robolectric tests. idleUntil alternates running the main looper with short
 * real sleeps until a condition holds, and findByText searches a view tree depth first.
 */
package com.mobile.number.locator.gps.phone.tracker;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.Callable;

/**
 * Shared helpers of the Robolectric tests.
 */
public final class TestUtil {

    private TestUtil() {
    }

    /**
     * Runs the main looper until the condition holds, giving background tasks (AsyncTask, Glide,
     * HTTP calls) time to post their results; fails after 15 s.
     */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        // Uses a wall-clock deadline because idle runs only tasks already due and never moves the
        // looper's clock.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The sleep gives background threads real time to post.
            Thread.sleep(20);
        }
        fail("condition not reached in 15 s");
    }

    /**
     * The first view under root whose text is the given text (buttons of dialogs built in code).
     */
    public static TextView findByText(View root, String text) {
        // contentEquals compares any CharSequence, styled text included; buttons match too, since
        // they are TextViews.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findByText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no view has the text.
        return null;
    }
}
