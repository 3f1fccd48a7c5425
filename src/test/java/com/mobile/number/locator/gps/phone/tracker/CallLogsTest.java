/*
 * Tests CallLogsActivity over the call log kept in HostProvider.calls, where each row is an array
 * of name, number, type, time and duration. Helpers open the screen from its tile, read each row's
 * texts joined by "|", long-press a row and pick a menu item, and wait for the reload that follows
 * a change in the log. The tests cover ordering, type icons, dialling, the long-press menu,
 * recreation, copy and delete with and without the write permission, change notifications and the
 * empty state.
 */
package com.mobile.number.locator.gps.phone.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.mobile.number.locator.gps.phone.tracker.ContactsAndBlockingTest.HostProvider;
import com.mobile.number.locator.gps.phone.tracker.activity.CallLogsActivity;
import com.vbappsthree.locate.number.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallLogsTest {

    private ActivityController<CallLogsActivity> controller;
    private CallLogsActivity screen;
    private RecyclerView list;

    @Before
    public void setUp() {
        ContactsAndBlockingTest.host();
    }

    private List<String> openFromTile() throws Exception {
        controller = ContactsAndBlockingTest.open(null, R.id.id_layout_calllogs, CallLogsActivity.class);
        return shown();
    }

    /**
     * Reads the activity from the controller again each time, because recreate replaces the
     * instance and the old screen and list would point at destroyed views.
     */
    private List<String> shown() throws Exception {
        screen = controller.get();
        list = screen.findViewById(R.id.recycler_view);
        return ContactsAndBlockingTest.texts(screen, R.id.recycler_view, R.id.id_name, R.id.id_time, R.id.id_duration);
    }

    private void longPressAndPick(int row, int option) {
        list.getChildAt(row).performLongClick();
        // Option 0 deletes and option 1 copies the number, as the assertions in the permission
        // test show.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
    }

    /** Once the reload that a change in the host's log starts has shown: each row's name. */
    private List<String> reloaded(Dialog before) throws Exception {
        // Pass the dialog that was latest before the change; the wait ends once a newer dialog
        // appears, which is taken as the sign that the reload ran.
        TestUtil.idleUntil(() -> ShadowDialog.getLatestDialog() != before);
        return ContactsAndBlockingTest.texts(screen, R.id.recycler_view, R.id.id_name);
    }

    private void assertEmptyLayout(boolean empty) {
        // The two layouts are opposites: an empty list shows layoutnocontacts and hides
        // layoutcalllogs, and a filled list does the reverse.
        assertEquals(empty ? View.VISIBLE : View.GONE, screen.findViewById(R.id.layoutnocontacts).getVisibility());
        assertEquals(empty ? View.GONE : View.VISIBLE, screen.findViewById(R.id.layoutcalllogs).getVisibility());
    }

    @Test
    public void rowsShowNewestFirstWithTypeIconsAndTapDials() throws Exception {
        long time = new GregorianCalendar(2023, 10, 14, 22, 13).getTimeInMillis();
        // The rows are added out of order; sorted by time, newest first, they are 333, Bob, 444,
        // Ann. A null or empty name falls back to the number, so 333 and 444 show their numbers as
        // names.
        HostProvider.calls.addAll(Arrays.asList(new Object[]{"Ann", "111", 1, time - 3000, 5},
                new Object[]{null, "333", 3, time, 0}, new Object[]{"", "444", 5, time - 2000, 7},
                new Object[]{"Bob", "222", 2, time - 1000, 42}));
        assertEquals(Arrays.asList("333|14/11/23 22:13 PM|0s", "Bob|14/11/23 22:12 PM|42s",
                "444|14/11/23 22:12 PM|7s", "Ann|14/11/23 22:12 PM|5s"), openFromTile());
        assertEmptyLayout(false);
        // Expected icon for each shown row: type 3 missed, type 2 outgoing, type 5 none (0 stands
        // for a hidden view), type 1 incoming.
        int[] icons = {R.drawable.misscall, R.drawable.outgoing, 0, R.drawable.incomming};
        for (int i = 0; i < 4; i++) {
            ImageView type = list.getChildAt(i).findViewById(R.id.id_type);
            assertEquals(icons[i], type.getVisibility() == View.GONE ? 0 : shadowOf(type.getDrawable()).getCreatedFromResId());
        }

        // Row 1 is Bob, so a tap opens the dialler with tel:222 rather than placing the call.
        list.getChildAt(1).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:222"), dial.getData());

        // a long press (held down, then let go) offers the options and does not dial as well
        View row = list.getChildAt(1).findViewById(R.id.clicklayout);
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Idling past the long-press timeout lets the posted long press fire before ACTION_UP, as
        // a finger held down would.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // a recreated screen (a rotation) queries again and still shows the rows
        List<String> before = shown();
        controller.recreate();
        assertEquals(before, shown());
        assertEmptyLayout(false);
    }

    @Test
    public void longPressCopiesAndDeletesFromHostOnlyWithPermission() throws Exception {
        // Ann at 2000 sorts above Bob at 1000, so row 0 is Ann and row 1 is Bob.
        HostProvider.calls.add(new Object[]{"Ann", "111", 1, 2000L, 5});
        HostProvider.calls.add(new Object[]{"Bob", "222", 2, 1000L, 9});
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_CALL_LOG);
        openFromTile();
        longPressAndPick(1, 1);
        assertEquals("222", screen.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());

        longPressAndPick(0, 0);
        // Without WRITE_CALL_LOG the row leaves the list, yet the provider still holds both calls.
        assertEquals(Arrays.asList("Bob"), ContactsAndBlockingTest.texts(screen, R.id.recycler_view, R.id.id_name));
        assertEquals(2, HostProvider.calls.size());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALL_LOG);
        // Row 0 is now Bob; with the permission granted, his call is removed from the provider,
        // leaving only Ann's 111.
        longPressAndPick(0, 0);
        assertEquals(1, HostProvider.calls.size());
        assertEquals("111", HostProvider.calls.get(0)[1]);
        assertEmptyLayout(true);
        // the host's log changed, so the list reloads it: the row that could not be deleted is back
        assertEquals(Arrays.asList("Ann"), reloaded(ShadowDialog.getLatestDialog()));

        // a call that comes in while the list is open shows too, each row once
        Dialog before = ShadowDialog.getLatestDialog();
        // Dan at 3000 is the newest call, so after the notification he heads the list; exactly two
        // names show that no row appears twice.
        HostProvider.calls.add(new Object[]{"Dan", "555", 2, 3000L, 1});
        screen.getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
        assertEquals(Arrays.asList("Dan", "Ann"), reloaded(before));
    }

    @Test
    public void emptyLogShowsNoCallsLayout() throws Exception {
        assertEquals(Arrays.asList(), openFromTile());
        assertEmptyLayout(true);
    }
}
