package com.mobile.number.locator.gps.phone.tracker.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.a.j;
import android.support.v4.a.o;
import android.support.v4.a.t;
import android.support.v4.view.ViewPager;
import android.support.v7.app.c;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.mobile.number.locator.gps.phone.tracker.extra.CountrySearchFragment;
import com.mobile.number.locator.gps.phone.tracker.extra.IsdSearchFragment;
import com.mobile.number.locator.gps.phone.tracker.share.AdHelper;
import com.mobile.number.locator.gps.phone.tracker.share.AppConfig;
import com.vbappsthree.locate.number.R;

/**
 * Two tabs over a ViewPager. The activity itself is the tab listener, so a tab choice moves the
 * pager and a page change updates the tab.
 */
public class SearchISDActivity extends c implements TabLayout.b {
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_isd);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        a(toolbar);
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
                    if (AppConfig.moreAppsEnabled)
                        AdHelper.showMoreApps(SearchISDActivity.this);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        // Tab order must match the adapter positions: 0 is the country search, 1 is the ISD code
        // search.
        tabLayout.a(tabLayout.a().a("Find By Country"));
        tabLayout.a(tabLayout.a().a("Find By ISD Code"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        viewPager = (ViewPager) findViewById(R.id.pager);
        final TabPagerAdapter adapter = new TabPagerAdapter(f());
        viewPager.setAdapter(adapter);
        tabLayout.setOnTabSelectedListener(this);
        viewPager.setOnPageChangeListener(new ViewPager.f() {
            @Override
            public void a(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void b(int position) {
                // Forwards the new page index to the tab at the same index, mirroring
                // a(TabLayout.e) below.
                tabLayout.a(position).e();
            }

            @Override
            public void a(int state) {

            }
        });
    }

    @Override
    public void a(TabLayout.e tab) {
        // The tab index is used directly as the page index, so tabs and pages must stay in the
        // same order.
        viewPager.setCurrentItem(tab.c());
    }

    @Override
    public void b(TabLayout.e tab) {

    }

    @Override
    public void c(TabLayout.e tab) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * A fixed set of two pages. The count in b() must match the cases in a(int) and the tabs added
     * in onCreate.
     */
    public class TabPagerAdapter extends t {
        public TabPagerAdapter(o fm) {
            super(fm);
        }

        @Override
        public j a(int position) {
            // A new fragment is built on each call. Any position other than 0 or 1 returns null.
            j fragment = null;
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
        public int b() {
            return 2;
        }
    }

}
