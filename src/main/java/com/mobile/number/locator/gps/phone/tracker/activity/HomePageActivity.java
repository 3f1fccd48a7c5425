/*
 * Builds a tabbed home screen with a fixed "Home" page followed by one page for each entry in
 * AppConfig.appCenterCategories, so tab index and page index always match. onCreate finds the
 * views, wires the click handlers, refreshes the shared screen size, and then builds the tabs. Tab
 * titles go into the static titles list before the pager adapter is attached, because the
 * adapter's getItem reads that list by position. Two listeners keep the tabs and the pager in step
 * in both directions. Pressing back opens a dialog and does not close the screen; only the back
 * image button finishes it.
 */
package com.mobile.number.locator.gps.phone.tracker.activity;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageButton;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.mobile.number.locator.gps.phone.tracker.extra.HomeFragment;
import com.mobile.number.locator.gps.phone.tracker.extra.ItemListFragment;
import com.mobile.number.locator.gps.phone.tracker.extra.MoreAppsDialog;
import com.mobile.number.locator.gps.phone.tracker.share.AdHelper;
import com.mobile.number.locator.gps.phone.tracker.share.AppConfig;
import com.mobile.number.locator.gps.phone.tracker.share.AppConstants;
import com.vbappsthree.locate.number.R;

import java.util.ArrayList;
import java.util.List;

public class HomePageActivity extends AppCompatActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private HomePagePagerAdapter adapter;
    private TabLayout tabLayout;
    private ImageButton backButton;
    private ImageButton moreAppsButton;
    /**
     * Shared with HomePagePagerAdapter.getItem, which looks up a page's category by position.
     * Index 0 is always "Home" and index i is the name of category i-1.
     */
    public static ArrayList<String> titles;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_home);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        bindViews();

        setListeners();

        // The display is read again only when the stored width is larger than the stored height,
        // which replaces those values with the current display size.
        if (AppConstants.screenWidth > AppConstants.screenHeight) {
            readScreenSize();
        }
        // Runs last because it needs tabLayout from bindViews and it creates the pager.
        setupTabs();
    }

    private void bindViews() {
        tabLayout = findViewById(R.id.tabs);
        backButton = findViewById(R.id.ibtn_back);
        moreAppsButton = findViewById(R.id.ibtn_moreapps);
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        moreAppsButton.setOnClickListener(this);
    }

    private void setupTabs() {
        // A new list is made on each call, so titles from an earlier instance of this screen are
        // replaced and not appended to.
        titles = new ArrayList<>();
        tabLayout.addTab(tabLayout.newTab().setText("Home").setTag(0));
        titles.add("Home");
        for (int tab = 0; tab < AppConfig.appCenterCategories.size(); tab++) {
            // The tag is the page index. For example, the first category (index 0) gets tag 1,
            // because "Home" takes position 0.
            tabLayout.addTab(tabLayout.newTab().setText(AppConfig.appCenterCategories.get(tab).getName()).setTag(tab + 1));
            titles.add(AppConfig.appCenterCategories.get(tab).getName());
        }
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        tabLayout.setSmoothScrollingEnabled(true);

        viewPager = findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        // Moving the pager selects the matching tab; the listener below handles the other
        // direction, so a tab tap moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));


        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void readScreenSize() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        AppConstants.screenWidth = size.x;
        AppConstants.screenHeight = size.y;
    }

    /**
     * The adapter's lists set the page count and the page titles. The fragments for each position
     * are built in getItem from titles.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new HomePagePagerAdapter(getSupportFragmentManager());

        HomeFragment homeFragment = new HomeFragment();
        homeFragment.setCategory("Home");
        adapter.addFragment(homeFragment, "Home");

        for (int tab = 0; tab < AppConfig.appCenterCategories.size(); tab++) {
            ItemListFragment itemListFragment = new ItemListFragment();
            itemListFragment.setCategory(AppConfig.appCenterCategories.get(tab).getName());
            adapter.addFragment(itemListFragment, AppConfig.appCenterCategories.get(tab).getName());
        }
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            finish();
        } else if (view == moreAppsButton) {
            AdHelper.showMoreApps(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not call super, so this screen stays open behind the dialog.
        MoreAppsDialog dialog = new MoreAppsDialog(this);
        // A transparent window background lets only the dialog's own layout show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    static class HomePagePagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> fragmentTitles = new ArrayList<>();

        public HomePagePagerAdapter(FragmentManager manager) {
            super(manager);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            fragmentTitles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            // Runs each time the FragmentManager needs a fragment for a position that it does not
            // hold yet.
            Log.e("position", "position" + position);
            Fragment fg = null;
            // Position 0 gives a HomeFragment. Any other position gives an ItemListFragment for
            // that category. For example, position 2 uses titles.get(2), which is the second
            // category's name, both as its category and as the "id" argument.
            if (position == 0) {
                fg = new HomeFragment();
                ((HomeFragment) fg).setCategory(titles.get(position));

            } else {
                Bundle bundle = new Bundle();
                bundle.putString("id", titles.get(position));
                fg = new ItemListFragment();
                ((ItemListFragment) fg).setCategory(titles.get(position));
                fg.setArguments(bundle);

            }
            return fg;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes it possible to reload the PagerAdapter
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragmentTitles.get(position);
        }
    }
}
