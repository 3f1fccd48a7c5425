/*
 * Drives the app's first screens end to end. Splash_screen, given 8 s of looper clock, starts
 * SplashHomeActivity, which loads promoted apps and full-screen ads into AppConfig statics and
 * preferences. Start then opens MainActivity and FullScreenAdActivity. The tests share state
 * through AppConfig and AppConstants statics, which resetStatics clears before each test. They
 * also share the apps.api.url system property, which reply points at a local HttpServer and
 * restoreApiUrl puts back. The helpers splashHome, open and mainMenu walk the screens by taking
 * each started intent from the shadow and building its activity; tests that need no network set
 * the active network to null.
 */
package com.mobile.number.locator.gps.phone.tracker;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.*;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.*;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.mobile.number.locator.gps.phone.tracker.activity.*;
import com.mobile.number.locator.gps.phone.tracker.extra.MoreAppsDialog;
import com.mobile.number.locator.gps.phone.tracker.model.AdApp;
import com.mobile.number.locator.gps.phone.tracker.share.*;
import com.sun.net.httpserver.HttpServer;
import com.vbappsthree.locate.number.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.net.InetSocketAddress;
import java.security.Permission;
import java.time.Duration;

/** The start flow: splash, splash home with its promoted apps, full-screen ad, main menu. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    /**
     * Short names for the results passed to answer.
     */
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED, DENIED = PackageManager.PERMISSION_DENIED;
    private final Application app = RuntimeEnvironment.getApplication();
    private final ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    /**
     * Read once when the test instance is built, before reply changes the property.
     */
    private final String apiUrl = System.getProperty("apps.api.url");
    private HttpServer server;
    /**
     * Read at every request, so a test can change the reply without restarting the server.
     */
    private String replyBody;

    @Before
    public void resetStatics() {
        // Cleared so no test starts with ads, categories, an ad index or a GPS flag that another
        // test loaded.
        AppConfig.moreAppsEnabled = false;
        AppConfig.splashAds.clear();
        AppConfig.fullScreenAds.clear();
        AppConfig.appCenterCategories.clear();
        AppConfig.homeCategories.clear();
        AppConfig.moreApps.clear();
        AppConfig.nativeAdLink = null;
        AppConfig.fullAdIndex = 0;
        AppConstants.isGpsEnabled = false;
    }

    @After
    public void restoreApiUrl() {
        // Only tests that called reply have a server; stop(0) closes it without waiting for open
        // exchanges.
        if (server != null) {
            server.stop(0);
            System.setProperty("apps.api.url", apiUrl);
        }
    }

    @Test
    public void splashHomeLoadsPromotedAppsAndFullScreenAds() throws Exception {
        SplashHomeActivity home = loadedSplashHome();
        assertTrue(AppConfig.moreAppsEnabled);
        assertEquals(4, AppConfig.splashAds.size());
        assertEquals(2, AppConfig.appCenterCategories.size());
        assertEquals(1, AppConfig.homeCategories.size());
        assertEquals(2, AppConfig.moreApps.size());
        assertTrue(AppConfig.nativeAdLink.endsWith("promo.native"));
        assertTrue(PrefsUtil.getString(app, "splash_ad_data").contains("Promo Four"));
        assertEquals(4, AppConfig.fullScreenAds.size());
        // full_ad_img holds the full-screen ads as a JSON array of AdApp; the fourth stored image
        // must match the one in memory.
        AdApp[] stored = new Gson().fromJson(PrefsUtil.getString(app, "full_ad_img"), AdApp[].class);
        assertEquals(AppConfig.fullScreenAds.get(3).getFullImageBase64(), stored[3].getFullImageBase64());

        RecyclerView grid = home.findViewById(R.id.rv_load_ads);
        // Grid items bind and their images load asynchronously, so the test waits for four
        // children and an image on the last one.
        TestUtil.idleUntil(() -> grid.getChildCount() == 4 && ((ImageView) grid.getChildAt(3).findViewById(R.id.iv_ad_image)).getDrawable() != null);
        assertNotNull(TestUtil.findByText(grid, "Promo One"));
    }

    @Test
    public void startOpensMainAndTheFullScreenAdAtTheRotatingIndex() throws Exception {
        SplashHomeActivity home = loadedSplashHome();
        // With four ads and a stored index of 3, Start shows the fourth ad, promo.four, and stores
        // 4.
        PrefsUtil.putInt(home, "ad_index", 3);
        home.findViewById(R.id.start).performClick();
        // open takes the newest start, so the ad screen is started after MainActivity, which
        // opened then reads.
        FullScreenAdActivity ad = open(home, FullScreenAdActivity.class);
        assertEquals(MainActivity.class.getName(), opened(home));
        assertEquals(4, PrefsUtil.getInt(home, "ad_index"));
        ImageView image = ad.findViewById(R.id.iv_full_ad);
        // The cast fails unless the ad image was set as a bitmap drawable.
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        image.performClick();
        assertEquals("market://details?id=com.example.promo.four", shadowOf(ad).getNextStartedActivity().getDataString());
        ad.findViewById(R.id.iv_close).performClick();
        assertTrue(ad.isFinishing());
        // past the last ad the index wraps to the first
        home.findViewById(R.id.start).performClick();
        // Index 4 is past the last of the four ads, so the ad at 0 is shown and 1 is stored for
        // the next start.
        assertEquals(0, AppConfig.fullAdIndex);
        assertEquals(1, PrefsUtil.getInt(home, "ad_index"));
    }

    @Test
    public void repliesWithoutAppsShowNone() throws Exception {
        // Status 0 with no data: the more-apps flag stays off and the grid gets no adapter.
        reply("{\"status\":\"0\"}");
        SplashHomeActivity home = splashHome();
        TestUtil.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing() && !AppConfig.moreAppsEnabled);
        assertNull(((RecyclerView) home.findViewById(R.id.rv_load_ads)).getAdapter());
        // an empty reply shows the no-connection layout
        replyBody = "";
        SplashHomeActivity again = splashHome();
        TestUtil.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_no_connection).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.ll_ad_data).getVisibility());
    }

    @Test
    public void offlineShowsNoConnectionAndRetryLoadsOnceOnline() throws Exception {
        // Kept so the network can be put back for the retry.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network is how the app sees no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashHomeActivity home = splashHome();
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_no_connection).getVisibility());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        home.findViewById(R.id.tv_retry_start).performClick();
        TestUtil.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, home.findViewById(R.id.ll_no_connection).getVisibility());
    }

    @Test
    public void offlineUsesTheCachedAds() throws Exception {
        // Stored in the same shape as a server reply, a status and a data array, as the cached
        // reply.
        PrefsUtil.putString(app, "splash_ad_data", "{\"status\":\"1\",\"data\":[{\"app_link\":\"market://c.x\",\"thumb_image\":\"\","
                + "\"full_thumb_image\":\"http://127.0.0.1:18081/img/c.png\",\"package_name\":\"c.x\",\"name\":\"Cached\"}]}");
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashHomeActivity home = splashHome();
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_no_connection).getVisibility());
        TestUtil.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        home.findViewById(R.id.start).performClick();
        FullScreenAdActivity ad = open(home, FullScreenAdActivity.class);
        ad.findViewById(R.id.iv_full_ad).performClick();
        // The ad shown is the cached app, and clicking it opens that app's app_link.
        assertEquals("market://c.x", shadowOf(ad).getNextStartedActivity().getDataString());
    }

    @Test
    public void splashHomeExitDialogRatesAndShowsMoreAppsOnYes() throws Exception {
        SplashHomeActivity home = loadedSplashHome();
        String listing = "details?id=" + home.getPackageName();
        exitButton(home, R.id.btnRating).performClick();
        assertEquals("market://" + listing, shadowOf(home).getNextStartedActivity().getDataString());
        // without a store app the web listing opens
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + listing));
        // Only the web listing resolves, so with checking on the market intent fails and the web
        // one is started.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        shadowOf(app).checkActivities(true);
        exitButton(home, R.id.btnRating).performClick();
        shadowOf(app).checkActivities(false);
        assertEquals(web.getData(), shadowOf(home).getNextStartedActivity().getData());

        exitButton(home, R.id.btnYes).performClick();
        MoreAppsDialog moreApps = (MoreAppsDialog) ShadowDialog.getLatestDialog();
        // The dialog lists the four promoted apps loaded before.
        assertEquals(4, ((RecyclerView) moreApps.findViewById(R.id.rv_load_ads)).getAdapter().getItemCount());
        moreApps.findViewById(R.id.btn_exit).performClick();
        assertTrue(home.isFinishing());
        // and the splash under it keeps no history, so nothing starts splash home again
        assertTrue((app.getPackageManager().getActivityInfo(new ComponentName(app, Splash_screen.class), 0).flags & ActivityInfo.FLAG_NO_HISTORY) != 0);
    }

    @Test
    public void splashHomeExitDialogNoGoesHomeAndExits() {
        // Offline, so splash home loads nothing before back is pressed.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashHomeActivity home = splashHome();
        View no = exitButton(home, R.id.btnNo);
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() { // lets all through but System.exit
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Throwing keeps System.exit from ending the JVM that runs the tests; the message
                // carries the status for the assert.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            no.performClick();
            fail("System.exit not called");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // Put back even when the assert fails, so later tests run under the previous manager.
            System.setSecurityManager(previous);
        }
        // The home intent was started before the exit call, so it is still queued.
        Intent launcher = shadowOf(home).getNextStartedActivity();
        assertTrue(launcher.hasCategory(Intent.CATEGORY_HOME));
        // Compared exactly, so any extra flag fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK, launcher.getFlags());
    }

    @Test
    public void mainAsksForThePermissionsAndRecordsGps() {
        // Set before main is built so that main records GPS as on.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MainActivity main = mainMenu();
        assertTrue(AppConstants.isGpsEnabled);
        assertTrue(PrefsUtil.getBoolean(main, AppConstants.gpsEnabledPrefKey));
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{CAMERA, READ_CALL_LOG, READ_CONTACTS, WRITE_CALL_LOG, WRITE_CONTACTS,
                ACCESS_FINE_LOCATION, READ_PHONE_STATE}, request.requestedPermissions);
        // a refusal asks again for what is still missing, though the first one was granted
        shadowOf(app).grantPermissions(CAMERA, READ_PHONE_STATE);
        // A rationale to show for contacts is what makes main ask again after the refusal.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ_CONTACTS, true);
        // Seven results in the order of the seven names requested: camera and phone state granted,
        // the five others denied.
        answer(main, GRANTED, DENIED, DENIED, DENIED, DENIED, DENIED, GRANTED);
        String[] missing = {READ_CALL_LOG, READ_CONTACTS, WRITE_CALL_LOG, WRITE_CONTACTS, ACCESS_FINE_LOCATION};
        assertArrayEquals(missing, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        // denied for good, the system answers at once: no asking again and again
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ_CONTACTS, false);
        // Five denials for the five names just requested; with no rationale now, main starts no
        // new request.
        answer(main, DENIED, DENIED, DENIED, DENIED, DENIED);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** The system's answer to the permission request that main made last. */
    private static void answer(MainActivity main, int... results) {
        // requestPermissions starts the system's permission intent, which this takes from the
        // queue. receiveResult hands it back with the names and results extras that the framework
        // reads to call onRequestPermissionsResult.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    @Test
    public void mainTilesOpenTheirScreens() {
        MainActivity main = mainMenu();
        // Drops the permission request so the tile checks read only what the tiles start.
        shadowOf(main).getNextStartedActivity(); // the permission request
        int[] tiles = {R.id.id_layout_calllocator, R.id.id_layout_GPSTracker, R.id.id_layout_searchnumber, R.id.id_layout_aroundmeplaces};
        // Parallel to tiles: the entry at each index is the screen that tile opens.
        Class<?>[] screens = {CallerLocatorActivity.class, GPSTrackerActivity.class, SearchNumberActivity.class, AroundMePlaces.class};
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), opened(main));
        }
        main.findViewById(R.id.id_layout_setting).performClick();
        // Overlays are not allowed yet, so the settings tile opens the overlay permission screen
        // first.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(main).getNextStartedActivity().getAction());
        ShadowSettings.setCanDrawOverlays(true);
        main.findViewById(R.id.id_layout_setting).performClick();
        assertEquals(SettingActivity.class.getName(), opened(main));

        main.findViewById(R.id.id_layout_appcenter).performClick();
        // peek leaves the queue as it is; with more apps off, the tile starts nothing.
        assertNull(shadowOf(main).peekNextStartedActivity());
        AppConfig.moreAppsEnabled = true;
        main.findViewById(R.id.id_layout_appcenter).performClick();
        assertEquals(HomePageActivity.class.getName(), opened(main));
    }

    @Test
    public void mainBackDialogStaysOrFinishes() {
        MainActivity main = mainMenu();
        exitButton(main, R.id.tv_notwo).performClick();
        // No closes the dialog and keeps main open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(main.isFinishing());
        exitButton(main, R.id.tv_yestwo).performClick();
        assertTrue(main.isFinishing());
    }

    // Robolectric hands the latest started screen first
    private static String opened(Activity from) {
        // Fails with a NullPointerException when nothing was started.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    private static <T extends Activity> T open(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The newest started intent must be for the expected screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static SplashHomeActivity splashHome() {
        Splash_screen splash = Robolectric.buildActivity(Splash_screen.class).setup().get();
        // Advances the main looper's clock 8 s so the splash's delayed work runs at once,
        // including the start of splash home that open expects.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        return open(splash, SplashHomeActivity.class);
    }

    private static SplashHomeActivity loadedSplashHome() throws Exception {
        SplashHomeActivity home = splashHome();
        // Splash home shows a dialog while it loads; if none was shown, getLatestDialog is null
        // and this throws.
        TestUtil.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        return home;
    }

    private MainActivity mainMenu() {
        // Offline, so no promoted apps or full-screen ads load and the newest screen after Start
        // is MainActivity.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashHomeActivity home = splashHome();
        home.findViewById(R.id.start).performClick();
        return open(home, MainActivity.class);
    }

    private static View exitButton(Activity activity, int id) {
        activity.onBackPressed();
        // The button comes from the exit dialog that the back press showed.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    // a local server answering every request with replyBody
    private void reply(String body) throws Exception {
        replyBody = body;
        // Port 0 takes any free port; a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = replyBody.getBytes("UTF-8");
            // A length of -1 means no body, while 0 would switch to chunked encoding; the empty
            // reply relies on this.
            exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // Points apps.api.url at the server's actual port; restoreApiUrl puts the old value back.
        System.setProperty("apps.api.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
