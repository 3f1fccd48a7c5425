/*
 * Tests STD and ISD code search. The hub's STD fragment and the two pager tabs of the ISD screen
 * filter a ListView as the query changes. Tapping a row opens the matching result screen, and
 * submitting opens it only for an exact match. Helpers read the visible rows, fetch a pager page's
 * view, and check that the started intent targets the expected screen, which is then built and
 * must show the place and code.
 */
package com.mobile.number.locator.gps.phone.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.mobile.number.locator.gps.phone.tracker.activity.ISDCodeResultActivity;
import com.mobile.number.locator.gps.phone.tracker.activity.STDCodeResultActivity;
import com.mobile.number.locator.gps.phone.tracker.activity.SearchISDActivity;
import com.mobile.number.locator.gps.phone.tracker.activity.SearchNumberActivity;
import com.mobile.number.locator.gps.phone.tracker.extra.StdCodeFragment;
import com.mobile.number.locator.gps.phone.tracker.share.AppConstants;
import com.vbappsthree.locate.number.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CodeSearchTest {
    private ActivityController<SearchNumberActivity> hubController;
    private SearchNumberActivity hub;

    @Before
    public void setUp() {
        // resultOpened is static and outlives each test, so every test starts with it set to
        // false.
        AppConstants.resultOpened = false;
        hubController = Robolectric.buildActivity(SearchNumberActivity.class).setup();
        hub = hubController.get();
    }

    @Test
    public void stdCodeSubmitShowsCityAndCodeAndComingBackClearsTheQuery() {
        SearchView search = hub.findViewById(R.id.search);
        search.setQuery("022", false);
        // With no result opened, pausing and resuming keeps the typed query.
        hubController.pause().resume();
        assertEquals("022", search.getQuery().toString());
        search.setQuery("022", true);
        assertResult(STDCodeResultActivity.class, hub, "Mumbai", "022");

        // Opening the result set resultOpened, so this resume clears the query.
        hubController.pause().resume();
        assertEquals("", search.getQuery().toString());
    }

    @Test
    public void stdFilterNoResultTapAndExactSubmitOnly() {
        SearchView search = hub.findViewById(R.id.search);
        ListView list = hub.findViewById(R.id.listview);
        search.setQuery("51", false);
        // Matching looks for the query anywhere in the code: 51 sits inside 0751, 0512 and 0651.
        assertEquals("[0751, 0512, 0651]", rows(list));
        search.setQuery("0999", false);
        assertEquals("[No result found]", rows(list));

        // 51 is not a full code, so submitting it starts nothing.
        search.setQuery("51", true);
        assertNull(shadowOf(hub).getNextStartedActivity());
        // Position 1 of the filtered list is 0512, whose result reads Kanpur.
        list.performItemClick(null, 1, 1);
        assertResult(STDCodeResultActivity.class, hub, "Kanpur", "0512");

        // a SearchView never submits an empty query: the fragment's own submit shows the alert
        search.setQuery("", false);
        ((StdCodeFragment) hub.getSupportFragmentManager().findFragmentById(R.id.std_fragment))
                .onQueryTextSubmit("");
        assertEquals("Please Enter STD Code", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void isdByCountryListsMatchesAndTapOpensResult() {
        SearchISDActivity isd = openIsd();
        TabLayout tabs = isd.findViewById(R.id.tabLayout);
        assertEquals("Find By Country", tabs.getTabAt(0).getText().toString());
        View page = page(isd, 0);
        ((SearchView) page.findViewById(R.id.search)).setQuery("ind", false);
        ListView list = page.findViewById(R.id.listview);
        // The match ignores case: ind finds India and Indonesia.
        assertEquals("[India (+91), Indonesia (+62)]", rows(list));
        list.performItemClick(null, 1, 1);
        assertResult(ISDCodeResultActivity.class, isd, "Indonesia", "+62");
    }

    @Test
    public void isdByCodeTabListsMatchesTapAndExactSubmitOpenResult() {
        SearchISDActivity isd = openIsd();
        TabLayout tabs = isd.findViewById(R.id.tabLayout);
        ViewPager pager = isd.findViewById(R.id.pager);
        tabs.getTabAt(1).select();
        // Selecting a tab moves the pager to that page.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Find By ISD Code", tabs.getTabAt(1).getText().toString());

        View page = page(isd, 1);
        SearchView search = page.findViewById(R.id.search);
        ListView list = page.findViewById(R.id.listview);
        search.setQuery("97", false);
        // Rows are in order of country name, not of code: 977, 974, 971.
        assertEquals("[Nepal (+977), Qatar (+974), United Arab Emirates (+971)]", rows(list));
        list.performItemClick(null, 1, 1);
        assertResult(ISDCodeResultActivity.class, isd, "Qatar", "+974");
        search.setQuery("44", true);
        assertResult(ISDCodeResultActivity.class, isd, "United Kingdom", "+44");

        pager.setCurrentItem(0);
        // Paging back also selects tab 0, so tabs and pager stay in step both ways.
        assertEquals(0, tabs.getSelectedTabPosition());
    }

    @Test
    public void isdNoResultAndSubmitOpensOnlyAnExactMatch() {
        SearchISDActivity isd = openIsd();
        View page = page(isd, 0);
        SearchView search = page.findViewById(R.id.search);
        ListView list = page.findViewById(R.id.listview);
        search.setQuery("xyz", false);
        assertEquals("[No result found]", rows(list));
        // Tapping the No result found row starts nothing; the null check below covers both this
        // tap and the Ind submit.
        list.performItemClick(null, 0, 0);
        search.setQuery("Ind", true);
        assertNull(shadowOf(isd).getNextStartedActivity());
        // An exact name match ignores case, so india opens India.
        search.setQuery("india", true);
        assertResult(ISDCodeResultActivity.class, isd, "India", "+91");

        ((TabLayout) isd.findViewById(R.id.tabLayout)).getTabAt(1).select();
        ((SearchView) page(isd, 1).findViewById(R.id.search)).setQuery("9", true);
        // On the code tab, 9 matches no code exactly, so submitting it opens nothing.
        assertNull(shadowOf(isd).getNextStartedActivity());
    }

    private SearchISDActivity openIsd() {
        hub.findViewById(R.id.id_layout_isd).performClick();
        return Robolectric.buildActivity(SearchISDActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
    }

    private static View page(SearchISDActivity isd, int position) {
        // Idling lets the pager attach its fragments; the support library's FragmentPagerAdapter
        // tags each page as android:switcher:<pager id>:<position>.
        ShadowLooper.idleMainLooper();
        Fragment page = isd.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
        return page.getView();
    }

    private static String rows(ListView list) {
        // Filtering runs off the main thread and posts its result back, so the looper is idled
        // before the rows are read; only rows laid out as children are counted.
        ShadowLooper.idleMainLooper();
        StringBuilder shown = new StringBuilder("[");
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.append(i == 0 ? "" : ", ").append(((TextView) list.getChildAt(i)).getText());
        }
        return shown.append("]").toString();
    }

    private static void assertResult(Class<? extends Activity> screen, Activity from, String place, String code) {
        // Consumes the next started intent, so each call checks a new launch.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Activity result = Robolectric.buildActivity(screen, intent).setup().get();
        assertEquals(place, ((TextView) result.findViewById(R.id.txt_contry)).getText().toString());
        assertEquals(code, ((TextView) result.findViewById(R.id.txt_std)).getText().toString());
    }
}
