/*
 * Two-tab screen for looking up dialing codes: one tab searches by country, the other by ISD code,
 * and each is a fragment inside a ViewPager. Tabs and pager keep each other in step. Tapping a tab
 * sets the pager item with the same index, and swiping the pager selects the tab at the new
 * position. TabPagerAdapter supplies the fragment for each position, so the tab order added in
 * onCreate has to match its cases.
 */
package com.mobile.number.locator.gps.phone.tracker.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.mobile.number.locator.gps.phone.tracker.extra.CountrySearchFragment;
import com.mobile.number.locator.gps.phone.tracker.extra.IsdSearchFragment;
import com.mobile.number.locator.gps.phone.tracker.share.AdHelper;
import com.mobile.number.locator.gps.phone.tracker.share.AppConfig;
import com.vbappsthree.locate.number.R;

public class SearchISDActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_isd);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ImageView back = (ImageView) findViewById(R.id.back);
        ImageView moreapp = (ImageView) findViewById(R.id.iv_moreapp);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchISDActivity.this.onBackPressed();
            }
        });

        moreapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The more-apps screen opens only while the AppConfig flag is set, and any
                    // exception is printed instead of crashing.
                    if (AppConfig.moreAppsEnabled)
                        AdHelper.showMoreApps(SearchISDActivity.this);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        // Tab 0 maps to CountrySearchFragment and tab 1 to IsdSearchFragment through
        // TabPagerAdapter.getItem.
        tabLayout.addTab(tabLayout.newTab().setText("Find By Country"));
        tabLayout.addTab(tabLayout.newTab().setText("Find By ISD Code"));
        // GRAVITY_FILL gives the two tabs equal shares of the width.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        viewPager = (ViewPager) findViewById(R.id.pager);
        final TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setOnTabSelectedListener(this);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // When the tab is already selected, TabLayout reports a reselect, which does nothing
            // here. This keeps the two listeners from calling each other in a loop.
            @Override
            public void onPageSelected(int position) {
                // Forwards the new page index to the tab at the same index, mirroring
                // onTabSelected(TabLayout.Tab) below.
                tabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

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

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * A fixed set of two pages. The count in getCount() must match the cases in getItem(int) and the tabs added
     * in onCreate.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        /**
         * FragmentPagerAdapter keeps the fragments it creates in the FragmentManager, so getItem
         * runs again for a position only when no fragment for it is stored.
         */
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // Positions other than 0 and 1 fall through and return null. The pager asks only for
            // positions below getCount, so that case is not reached.
            switch (position) {
                case 0:
                    fragment = new CountrySearchFragment();
                    break;
                case 1:
                    fragment = new IsdSearchFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

}
