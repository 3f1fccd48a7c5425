/*
 * Checks the promo app center. setUp passes through the splash screen, waits for its background
 * load to fill AppConfig's static lists, presses Start, follows the started intents to
 * MainActivity and opens the app center from its tile. The tests then read the pager's tabs and
 * page lists and walk the buttons of the dialog shown on back press. pageList finds a page
 * fragment by the tag its pager adapter gives it and waits until the page's list has rows.
 */
package com.mobile.number.locator.gps.phone.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.mobile.number.locator.gps.phone.tracker.activity.HomePageActivity;
import com.mobile.number.locator.gps.phone.tracker.activity.MainActivity;
import com.mobile.number.locator.gps.phone.tracker.activity.SplashHomeActivity;
import com.mobile.number.locator.gps.phone.tracker.extra.MoreAppsDialog;
import com.mobile.number.locator.gps.phone.tracker.share.AppConfig;
import com.vbappsthree.locate.number.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest {

    private HomePageActivity home;

    @Before
    public void setUp() throws Exception {
        // These AppConfig fields are static. Clearing them first means the wait below passes only
        // on data loaded during this test.
        AppConfig.moreAppsEnabled = false;
        AppConfig.splashAds.clear();
        AppConfig.fullScreenAds.clear();
        AppConfig.homeCategories.clear();
        AppConfig.appCenterCategories.clear();
        // Splash reads the promo server; its Start opens MainActivity, whose tile opens the app center.
        SplashHomeActivity splash = Robolectric.buildActivity(SplashHomeActivity.class).setup().get();
        // Ready once more-apps is enabled, exactly one home category is parsed, and the
        // full-screen ads equal the splash ads in count.
        TestUtil.idleUntil(() -> AppConfig.moreAppsEnabled && AppConfig.homeCategories.size() == 1
                && AppConfig.fullScreenAds.size() == AppConfig.splashAds.size());
        splash.findViewById(R.id.start).performClick();
        Intent intent;
        // Start may fire other intents before MainActivity's, and these are skipped. If none
        // matches, intent becomes null and the loop condition throws.
        do {
            intent = shadowOf(splash).getNextStartedActivity();
        } while (!MainActivity.class.getName().equals(intent.getComponent().getClassName()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        main.findViewById(R.id.id_layout_appcenter).performClick();
        intent = shadowOf(main).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), intent.getComponent().getClassName());
        home = Robolectric.buildActivity(HomePageActivity.class, intent).setup().get();
    }

    /** The list of the pager's page at this position, once laid out. */
    private RecyclerView pageList(int position) throws Exception {
        // A FragmentPagerAdapter tags each page "android:switcher:", then the pager's view id, a
        // colon and the item id, which by default is the position.
        String tag = "android:switcher:" + R.id.viewpager + ":" + position;
        TestUtil.idleUntil(() -> {
            Fragment page = home.getSupportFragmentManager().findFragmentByTag(tag);
            // The page's root view is cast to RecyclerView, so the root must be the list itself.
            return page != null && page.getView() != null && ((RecyclerView) page.getView()).getChildCount() > 0;
        });
        return (RecyclerView) home.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    @Test
    public void tabsFollowParsedCategoriesAndRowOpensAppLink() throws Exception {
        TabLayout tabs = home.findViewById(R.id.tabs);
        ViewPager pager = home.findViewById(R.id.viewpager);
        // The test expects a Home tab followed by one tab per parsed category, in order, with page
        // titles that match.
        assertEquals(3, tabs.getTabCount());
        assertEquals("Home", tabs.getTabAt(0).getText());
        assertEquals("Tools", tabs.getTabAt(1).getText());
        assertEquals("Games", tabs.getTabAt(2).getText());
        assertEquals("Games", pager.getAdapter().getPageTitle(2));

        // Home lists the home categories' apps, each icon loaded through Glide.
        RecyclerView list = pageList(0);
        assertNotNull(TestUtil.findByText(list, "Promo Notes"));
        ImageView icon = list.getChildAt(0).findViewById(R.id.iv_app_icon);
        // The icon loads asynchronously, so the test waits for a drawable before clicking. The row
        // then opens its market link through ACTION_VIEW.
        TestUtil.idleUntil(() -> icon.getDrawable() != null);
        list.getChildAt(0).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse("market://details?id=com.example.promo.notes"), open.getData());

        // Tab and pager stay in step, and a category page lists that category's apps.
        tabs.getTabAt(2).select();
        // Selecting a tab moves the pager, and setting the pager below selects the tab, so both
        // directions are checked.
        assertEquals(2, pager.getCurrentItem());
        list = pageList(2);
        assertNotNull(TestUtil.findByText(list, "Promo Puzzle"));
        assertNotNull(TestUtil.findByText(list, "Promo Racer"));
        pager.setCurrentItem(1);
        assertEquals(1, tabs.getSelectedTabPosition());
        assertNotNull(TestUtil.findByText(pageList(1), "Promo Scanner"));
    }

    @Test
    public void backShowsMoreAppsDialogWhoseButtonsCloseExitOrOpenAppCenter() throws Exception {
        home.onBackPressed();
        MoreAppsDialog dialog = (MoreAppsDialog) ShadowDialog.getLatestDialog();
        RecyclerView grid = dialog.findViewById(R.id.rv_load_ads);
        // Four cells are expected, and the first cell's progress bar is gone once its image has
        // loaded. That first cell opens the last promoted app.
        TestUtil.idleUntil(() -> grid.getChildCount() == 4
                && grid.getChildAt(0).findViewById(R.id.progressBar).getVisibility() == View.GONE);
        // The grid shows the promoted apps, the last one first.
        grid.getChildAt(0).performClick();
        assertEquals(Uri.parse("market://details?id=com.example.promo.four"),
                shadowOf(home).getNextStartedActivity().getData());

        // Cancel only closes the dialog. The more-apps button starts a new HomePageActivity and
        // closes the dialog. Exit closes the dialog and finishes the screen.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        dialog = (MoreAppsDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.iv_more_apps).performClick();
        assertEquals(HomePageActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(dialog.isShowing());

        home.onBackPressed();
        dialog = (MoreAppsDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_exit).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(home.isFinishing());
    }
}
