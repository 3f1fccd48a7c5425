/*
 * Tests the contacts list and the call-block screen against one fake content provider that serves
 * both the call log and the phone contacts. host() fills the provider's static rows and registers
 * it under both authorities. Each test reaches a screen by clicking tiles and building the started
 * intent, then uses texts() to wait until dialogs close and the list is laid out before comparing
 * row texts. Blocked numbers are checked on screen and in storage through AdManager. setUp resets
 * the static block list and MainActivity.adManager so that no test sees another test's state.
 */
package com.mobile.number.locator.gps.phone.tracker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.number.locator.gps.phone.tracker.activity.*;
import com.mobile.number.locator.gps.phone.tracker.model.BlockedContact;
import com.mobile.number.locator.gps.phone.tracker.share.AdManager;
import com.mobile.number.locator.gps.phone.tracker.share.AppConstants;
import com.vbappsthree.locate.number.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ContactsAndBlockingTest {

    /** The host's providers: call log rows; phone rows in plain "display_name ASC" order and PhoneLookup. */
    public static class HostProvider extends ContentProvider {
        /**
         * Static so that both registered provider instances share the same rows. host() clears
         * both lists, and delete() edits calls in place.
         */
        static final List<Object[]> calls = new ArrayList<>();
        static final List<String[]> phones = new ArrayList<>();

        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Queries are told apart by authority and URI only; projection, selection and sort
            // order are ignored. The notification URI lets delete()'s notifyChange reach a screen
            // observing this cursor.
            if (uri.getAuthority().equals(CallLog.AUTHORITY)) {
                MatrixCursor cursor = new MatrixCursor(new String[]{"name", "number", "type", "date", "duration"});
                calls.forEach(cursor::addRow);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            }
            // A URI under PhoneLookup's filter URI is a lookup. It returns the name and a fixed
            // _ID of 7 for each row whose number equals the last path segment. Any other URI gets
            // every row as name and number.
            boolean lookup = uri.toString().startsWith(ContactsContract.PhoneLookup.CONTENT_FILTER_URI.toString());
            MatrixCursor cursor = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, lookup ? Phone._ID : Phone.NUMBER});
            // String.compareTo is case-sensitive, so an uppercase initial sorts before every
            // lowercase one. With setUp's rows the provider yields the "B" name first, while the
            // tests expect the screen to show a case-insensitive order.
            phones.stream().sorted((x, y) -> x[0].compareTo(y[0])).forEach(row -> {
                if (!lookup) cursor.addRow(row);
                else if (row[1].equals(uri.getLastPathSegment())) cursor.addRow(new Object[]{row[0], 7});
            });
            return cursor;
        }

        @Override public int delete(Uri uri, String selection, String[] args) {
            // Matches the number against the first argument and ignores the selection text. It
            // returns 1 whether or not any row was removed.
            calls.removeIf(row -> row[1].equals(args[0]));
            getContext().getContentResolver().notifyChange(uri, null);
            return 1;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Reads name and number in pairs; an odd count throws on the missing number. Registering again
     * replaces the earlier provider instances, while the static rows carry the new data.
     */
    static void host(String... nameNumber) {
        HostProvider.calls.clear();
        HostProvider.phones.clear();
        for (int i = 0; i < nameNumber.length; i += 2) HostProvider.phones.add(new String[]{nameNumber[i], nameNumber[i + 1]});
        Robolectric.setupContentProvider(HostProvider.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(HostProvider.class, ContactsContract.AUTHORITY);
    }

    /** Clicks the tile of the screen (a new CallerLocatorActivity when null) and starts what it asks for. */
    static <T extends Activity> ActivityController<T> open(Activity from, int tile, Class<T> screen) {
        from = from != null ? from : Robolectric.buildActivity(CallerLocatorActivity.class).setup().get();
        from.findViewById(tile).performClick();
        // Built from the intent the tile fired, so the hub's extras reach the screen. If the tile
        // started nothing, the intent is null.
        return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup();
    }

    private static ActivityController<CallBlockActivity> openBlockFromMain() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Follows the app's path: main screen, then the caller-locator hub, then its call-block
        // tile.
        return open(open(main, R.id.id_layout_calllocator, CallerLocatorActivity.class).get(), R.id.id_layout_callblock, CallBlockActivity.class);
    }

    /** Once no dialog shows and the list is laid out: each row's texts of the given views, joined by "|". */
    static List<String> texts(Activity screen, int listId, int... ids) throws Exception {
        RecyclerView list = screen.findViewById(listId);
        // Waits for any shown dialog, such as the import progress, to close, and for one laid-out
        // child per adapter item. Example: ids name and number give "name|111" for each row.
        TestUtil.idleUntil(() -> (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing())
                && list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount());
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (int id : ids) row.append(row.length() > 0 ? "|" : "").append(((TextView) list.getChildAt(i).findViewById(id)).getText());
            out.add(row.toString());
        }
        return out;
    }

    private static List<String> contactsShown(Activity screen) throws Exception {
        return texts(screen, R.id.fast_scroller_recycler, R.id.name, R.id.number);
    }

    private static View row(Activity screen, int listId, int i) {
        return ((RecyclerView) screen.findViewById(listId)).getChildAt(i);
    }

    private static String progressMessage() {
        // The latest dialog must be a ProgressDialog. The tests read it right after opening,
        // before the import finishes.
        return ((ShadowProgressDialog) Shadow.extract(ShadowDialog.getLatestDialog())).getMessage().toString();
    }

    private static List<String> savedBlockList() {
        // Reads the persisted list under the block-list key, independent of the in-memory
        // AppConstants.blockedList.
        return new AdManager(RuntimeEnvironment.getApplication()).getBlockList(AppConstants.blockListKey)
                .stream().map(BlockedContact::getNumber).collect(Collectors.toList());
    }

    /** Opens the add dialog, enters the number as one input unless null, and presses Block. */
    private static EditText add(Activity screen, String number) {
        screen.findViewById(R.id.iv_add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.ednumber);
        // With null, the input keeps whatever the test already typed into it, so one dialog can be
        // retried key by key.
        if (number != null) input.setText(number);
        dialog.findViewById(R.id.block).performClick();
        return input;
    }

    private static void confirm(String message) {
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Fails unless the latest dialog shows exactly this message, then presses its Yes button.
        assertEquals(message, TestUtil.findByText(dialog, message).getText().toString());
        TestUtil.findByText(dialog, "Yes").performClick();
    }

    @Before
    public void setUp() {
        AppConstants.blockedList = new ArrayList<>();
        MainActivity.adManager = null;
        // Three contacts, one of them with an uppercase initial, to expose how the screen sorts.
        host("carol", "333", "Bob", "222", "alice", "111");
    }

    @Test
    public void firstOpenImportsSortedAndTapDialsOnlyWithReadySim() throws Exception {
        ContactActivity screen = open(null, R.id.id_layout_contacts, ContactActivity.class).get();
        assertEquals("Importing Contact...", progressMessage());
        assertEquals(Arrays.asList("alice|111", "Bob|222", "carol|333"), contactsShown(screen));

        TelephonyManager telephony = screen.getSystemService(TelephonyManager.class);
        // With the SIM absent, a tap shows a toast and starts nothing. Once the SIM is ready, the
        // same tap on the second row dials that row's number.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        row(screen, R.id.fast_scroller_recycler, 1).performClick();
        assertEquals("Not Telephony Supported", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        row(screen, R.id.fast_scroller_recycler, 1).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:222"), dial.getData());
    }

    @Test
    public void secondOpenReadsCacheAndRefreshReimports() throws Exception {
        contactsShown(open(null, R.id.id_layout_contacts, ContactActivity.class).get());
        // The provider now holds other data, yet the second open shows the first import, so the
        // list comes from a cache. Only the refresh button reads the provider again.
        host("dave", "444");
        ContactActivity again = open(null, R.id.id_layout_contacts, ContactActivity.class).get();
        assertEquals(Arrays.asList("alice|111", "Bob|222", "carol|333"), contactsShown(again));

        again.findViewById(R.id.iv_moreapp).performClick();
        assertEquals("Refreshing...", progressMessage());
        assertEquals(Arrays.asList("dave|444"), contactsShown(again));

        // A refresh against an empty provider hides the list and shows the no-contacts layout.
        host();
        again.findViewById(R.id.iv_moreapp).performClick();
        TestUtil.idleUntil(() -> again.findViewById(R.id.layoutnocontacts).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, again.findViewById(R.id.fast_scroller_recycler).getVisibility());
    }

    @Test
    public void addDialogFiltersAndStoresNumberThatSurvivesReopeningUntilRemoved() throws Exception {
        CallBlockActivity screen = openBlockFromMain().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.nolistadata).getVisibility());
        EditText input = add(screen, null);
        assertEquals("Please enter mobile number", ShadowToast.getTextOfLatestToast());
        // Keys are appended one at a time to exercise the input filter. From "0 + 9 a 8 - 7" it
        // keeps 987, dropping the leading zero, the plus, the letter and the minus.
        for (String key : "0 + 9 a 8 - 7".split(" ")) input.getText().append(key);
        assertEquals("987", input.getText().toString());
        add(screen, null);
        assertEquals("Please enter 10 digit", ShadowToast.getTextOfLatestToast());
        // The zero after 1 is kept because it is not leading. The two final nines are dropped once
        // ten digits are reached, giving 9876543210.
        for (String key : "6 5 4 3 2 1 0 9 9".split(" ")) input.getText().append(key);
        assertEquals("9876543210", input.getText().toString());
        add(screen, null);
        // The entry is shown with the +91 prefix added.
        assertEquals(Arrays.asList("+919876543210"), texts(screen, R.id.recycler_view_blocklist, R.id.id_name));

        // Clearing the in-memory list makes the reopened screen load from storage, so the
        // duplicate check runs against persisted data.
        AppConstants.blockedList = new ArrayList<>(); // as in a new process
        CallBlockActivity reopened = openBlockFromMain().get();
        add(reopened, "9876543210");
        assertEquals("Already Blocked", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("+919876543210"), texts(reopened, R.id.recycler_view_blocklist, R.id.id_name));
        row(reopened, R.id.recycler_view_blocklist, 0).findViewById(R.id.id_btn_remove).performClick();
        confirm("Are you sure want to unblock number?");
        // The confirmed unblock empties storage too and swaps the list layout for the empty-data
        // one.
        assertEquals(Arrays.asList(), savedBlockList());
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.nolistadata).getVisibility());
        assertEquals(View.GONE, reopened.findViewById(R.id.listdata).getVisibility());
    }

    @Test
    public void contactIconBlocksPickedContactOnceAndShowsItOnReturn() throws Exception {
        ActivityController<CallBlockActivity> blockScreen = openBlockFromMain();
        for (int round = 0; round < 2; round++) {
            blockScreen.get().findViewById(R.id.iv_contact).performClick();
            Intent pick = shadowOf(blockScreen.get()).getNextStartedActivity();
            // The picker is built from the pick intent the contact icon fired. The block screen is
            // paused and stopped, as it would be under the picker.
            ContactActivity picker = Robolectric.buildActivity(ContactActivity.class, pick).setup().get();
            blockScreen.pause().stop();
            contactsShown(picker);
            row(picker, R.id.fast_scroller_recycler, 1).performClick();
            confirm("Are you sure want to block contact ?");
            assertEquals(true, picker.isFinishing());
            // Returning resumes the block screen, which must show the picked contact by name.
            blockScreen.restart().start().resume();
            assertEquals(Arrays.asList("Bob"), texts(blockScreen.get(), R.id.recycler_view_blocklist, R.id.id_name));
        }
        // The second round picks the same contact and is refused with a toast, so storage holds
        // one entry. A picked number is stored as listed in the contacts, without the +91 prefix
        // that typed numbers get.
        assertEquals("Already Blocked", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("222"), savedBlockList());
    }
}
