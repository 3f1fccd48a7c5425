/*
 * Tests the DND lookup from the search hub, through CheckDNDActivity's number field, to
 * DNDResultActivity, whose six text fields are read and joined with "|". The registry address
 * comes from the dnd.api.url system property. Some tests use its configured value, others point it
 * at a local HttpServer whose status code and body are set for each lookup, and tearDown puts the
 * saved value back. show waits until the result layout becomes visible, so a case where it stays
 * hidden has to wait on the progress dialog instead.
 */
package com.mobile.number.locator.gps.phone.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.number.locator.gps.phone.tracker.activity.CheckDNDActivity;
import com.mobile.number.locator.gps.phone.tracker.activity.DNDResultActivity;
import com.mobile.number.locator.gps.phone.tracker.activity.SearchNumberActivity;
import com.sun.net.httpserver.HttpServer;
import com.vbappsthree.locate.number.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class CheckDNDTest {
    /**
     * Read once when the test instance is built, before any test changes the property.
     */
    private final String registryUrl = System.getProperty("dnd.api.url");
    private HttpServer server;
    private int replyCode;
    private String replyBody;

    @After
    public void tearDown() {
        System.setProperty("dnd.api.url", registryUrl);
        if (server != null) server.stop(0);
    }

    @Test
    public void registeredNumberShowsItsDetailsFromTheRegistry() throws Exception {
        SearchNumberActivity hub = Robolectric.buildActivity(SearchNumberActivity.class).setup().get();
        hub.findViewById(R.id.id_layout_dnd).performClick();
        CheckDNDActivity check = Robolectric.buildActivity(CheckDNDActivity.class,
                shadowOf(hub).getNextStartedActivity()).setup().get();
        type(check, "9876543210");
        check.findViewById(R.id.search_number).performClick();

        Activity result = show(shadowOf(check).getNextStartedActivity());
        // The result shows the ten digits with a +91 prefix; the other values are whatever the
        // configured registry returns for this number.
        assertEquals("+919876543210|Registered|Fully Blocked|Maharashtra|Airtel|2016-05-12", fields(result));
    }

    @Test
    public void unknownNumberIsNotRegisteredWithDefaults() throws Exception {
        Activity result = show(withNumber("1111111111"));
        assertEquals("+911111111111|Not Registered|Not Found|Not Found|Not Found|Not Found", fields(result));
    }

    @Test
    public void emptyOrFailedReplyShowsDefaultsAndMissingKeysKeepTheirs() throws Exception {
        startServer();
        // a lookup that fails is not reported as Not Registered
        String defaults = "+919876543210|Not Found|Not Found|Not Found|Not Found|Not Found";
        replyCode = 200;
        replyBody = "";
        assertEquals(defaults, fields(show(withNumber("9876543210"))));
        replyCode = 500;
        // A 500 reply counts as a failure even though its body names a status.
        replyBody = "{\"status\":\"Registered\"}";
        assertEquals(defaults, fields(show(withNumber("9876543210"))));
        replyCode = 200;
        replyBody = "{\"status\":\"Active\",\"area\":\"Delhi\"}";
        assertEquals("+919876543210|Active|Not Found|Delhi|Not Found|Not Found",
                fields(show(withNumber("9876543210"))));
    }

    @Test
    public void replyWithoutStatusLeavesResultHidden() throws Exception {
        startServer();
        replyCode = 200;
        replyBody = "{\"area\":\"Delhi\",\"provider\":\"Jio\"}";
        Activity result = Robolectric.buildActivity(DNDResultActivity.class, withNumber("9876543210")).setup().get();
        Dialog progress = ShadowDialog.getLatestDialog();
        // show would wait forever here, so the test waits for the progress dialog to close and
        // then checks that the result layout stayed hidden.
        TestUtil.idleUntil(() -> !progress.isShowing());
        assertEquals(View.GONE, result.findViewById(R.id.layoutfound).getVisibility());
    }

    @Test
    public void filterAndValidationMessages() {
        CheckDNDActivity check = Robolectric.buildActivity(CheckDNDActivity.class).setup().get();
        EditText field = check.findViewById(R.id.ED_number);
        View search = check.findViewById(R.id.search_number);

        search.performClick();
        assertEquals("Please enter mobile number", ShadowToast.getTextOfLatestToast());

        // a leading 0 or sign and any non-digit are dropped; at most 10 digits are kept
        type(check, "0+9a8-7 6543210123");
        // Trace: the leading 0 and the + are dropped, as are the a, the - and the space; the
        // digits give 9876543210, and the trailing 123 falls past the ten-digit cap.
        assertEquals("9876543210", field.getText().toString());

        // Deleting characters 5 to 10 leaves 98765, which has five digits, so the search raises
        // the ten-digit alert and starts nothing.
        field.getText().delete(5, 10);
        search.performClick();
        assertEquals("Please enter 10 digit", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(shadowOf(check).getNextStartedActivity());
    }

    private static void type(Activity check, String keys) {
        EditText field = check.findViewById(R.id.ED_number);
        for (char c : keys.toCharArray()) {
            // Appends one character at a time, so any input filter on the field judges each
            // keystroke as it would during typing.
            field.getText().append(c);
        }
    }

    private static Intent withNumber(String number) {
        return new Intent().putExtra("number", number);
    }

    private static Activity show(Intent intent) throws Exception {
        Activity result = Robolectric.buildActivity(DNDResultActivity.class, intent).setup().get();
        TestUtil.idleUntil(() -> result.findViewById(R.id.layoutfound).getVisibility() == View.VISIBLE);
        return result;
    }

    private static String fields(Activity result) {
        StringBuilder shown = new StringBuilder();
        for (int id : new int[]{R.id.number, R.id.status, R.id.prefrence, R.id.area, R.id.provider, R.id.date}) {
            shown.append(shown.length() == 0 ? "" : "|").append(((TextView) result.findViewById(id)).getText());
        }
        return shown.toString();
    }

    private void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // replyCode and replyBody are read on each request, so a test can change them between
            // lookups on the same server.
            byte[] body = replyBody.getBytes("UTF-8");
            // A length of -1 tells HttpServer to send no body; 0 would mean a chunked body of
            // unknown length.
            exchange.sendResponseHeaders(replyCode, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("dnd.api.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
