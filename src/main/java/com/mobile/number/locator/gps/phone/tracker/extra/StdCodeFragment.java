/*
 * Lets the user look up an STD code. Every city and code is read from the bundled stdcodes table
 * into memory, and typing in a numeric SearchView filters a hidden ListView of codes by substring.
 * Submitting a query that exactly matches a loaded code opens STDCodeResultActivity with that code
 * and city. This happens either at once or after the shared interstitial ad fails to load or is
 * closed. Tapping a list row copies its code into the search box and submits it. The static
 * AppConstants.resultOpened flag links opening a result to onResume, which then clears the search
 * box. A Facebook native ad is loaded into the same layout.
 */
package com.mobile.number.locator.gps.phone.tracker.extra;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.mobile.number.locator.gps.phone.tracker.MobileNumberLocator;
import com.mobile.number.locator.gps.phone.tracker.activity.STDCodeResultActivity;
import com.mobile.number.locator.gps.phone.tracker.model.CityCode;
import com.mobile.number.locator.gps.phone.tracker.share.AppConstants;
import com.vbappsthree.locate.number.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StdCodeFragment extends Fragment implements SearchView.OnQueryTextListener {

    ListView listView;
    StdCodeAdapter adapter;
    SearchView searchView;
    CityDatabaseHelper databaseHelper;
    SQLiteDatabase database;
    /**
     * Holds the rows read from the database. The adapter keeps this same list object as its items,
     * so each filter call rewrites it to the current matches.
     */
    private List<CityCode> stdCodes = new ArrayList<>();
    String selectedCode = "";
    /**
     * Holds the matches from the last filter call, and the item click handler indexes it by list
     * position. An empty query leaves it empty.
     */
    private ArrayList<CityCode> filteredCodes = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resets the shared flag. onResume() clears the search box only after this fragment has set the
        // flag by opening a result.
        AppConstants.resultOpened = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.by_city_std_frament, container, false);
        databaseHelper = new CityDatabaseHelper(getContext());
        loadNativeAd();
        listView = (ListView) view.findViewById(R.id.listview);
        searchView = (SearchView) view.findViewById(R.id.search);

        // Requests the numeric keyboard for the search box.
        searchView.setInputType(InputType.TYPE_CLASS_NUMBER);


        // Hidden until the user types. onQueryTextChange shows it again whenever the text is not
        // empty.
        listView.setVisibility(View.GONE);

        // If creating the database fails, the IOException becomes an Error that ends the app. A
        // failure to open it, below, is only logged and the read still goes ahead.
        try {
            databaseHelper.createDatabase();
        } catch (IOException ioe) {
            throw new Error("Unable to create database");
        }
        try {
            databaseHelper.openDatabase();
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
        database = databaseHelper.getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT city, stdcode FROM stdcodes ORDER BY city ASC;", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            CityCode cityResults = new CityCode();
            cityResults.setCity(cursor.getString(0));
            // A leading zero is prepended, so a stdcode value of 22 is stored as code 022.
            // Submitted queries must include that zero.
            cityResults.setCode("0" + cursor.getString(1));
            stdCodes.add(cityResults);
            cursor.moveToNext();
        }

        cursor.moveToPosition(0);
        cursor.close();
        // When the table has no rows, no adapter is set and the adapter field stays null.
        if (stdCodes.size() != 0) {
            adapter = new StdCodeAdapter(getContext(), stdCodes);
            listView.setAdapter(adapter);
        }

        // position indexes filteredCodes, which matches the shown rows while a non-empty filter is
        // active. setQuery with submit true fires onQueryTextChange and then onQueryTextSubmit, so
        // a tap opens the result for that code.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                try {
                    CityCode s = filteredCodes.get(position);

                    Log.e("position", "+" + s.getCity());
                    Log.e("position", "+" + s.getCode());
                    selectedCode = s.getCode();
                    searchView.setQuery(s.getCode(), true);
                    listView.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        Log.e("ISDLIST", "Size==>" + stdCodes.size());

        // Every row has already been copied into stdCodes, so nothing after this point reads the
        // database.
        databaseHelper.close();

        searchView.setOnQueryTextListener(this);

        return view;
    }

    /**
     * The ad is rendered and attached only in onAdLoaded. It looks up native_ad_container through
     * getView(), the view returned from onCreateView. Errors are only logged, which leaves the
     * container empty.
     */
    private void loadNativeAd() {
        final NativeAd nativeAd = new NativeAd(getContext(), getResources().getString(R.string.facebook_native_ad_unit_id));
        nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                Log.e("Facebook", "Load");
                View adView = NativeAdView.render(StdCodeFragment.this.getContext(), nativeAd, NativeAdView.Type.HEIGHT_400);
                LinearLayout adContainer = (LinearLayout) StdCodeFragment.this.getView().findViewById(R.id.native_ad_container);
                adContainer.addView(adView);
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                Log.e("Facebook", "ERRROR" + adError.getErrorMessage());
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
                Log.e("Facebook", "Clicked");
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {
                Log.e("Facebook", "ERRROR");
            }
        });
        nativeAd.loadAd();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // When the box is empty, a dialog asks for a code instead of running a search.
        if (!searchView.getQuery().toString().equalsIgnoreCase("")) {
            final String cname = searchView.getQuery().toString();
            Log.e("Tag", "cname==" + cname);
            // Scans stdCodes, which after typing holds only the filtered matches, and stops at the
            // first code equal to the query, ignoring case. Query 022 matches the entry 022 but
            // not 0224. When nothing matches, nothing happens.
            for (int j = 0; j < stdCodes.size(); j++) {

                final CityCode cityCode = stdCodes.get(j);
                if (cityCode.getCode().equalsIgnoreCase(cname)) {
                    // When showInterstitial is true, opening the result waits for the listener's
                    // onAdFailedToLoad(int) or onAdClosed() callback. Otherwise it happens at once.
                    if (MobileNumberLocator.getInstance().showInterstitial()) {
                        // Replaces any listener the shared interstitial already had, so that only
                        // this fragment's callbacks react to it.
                        MobileNumberLocator.getInstance().interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                            @Override
                            public void onAdFailedToLoad(int i) {
                                Intent intent = new Intent(StdCodeFragment.this.getContext(), STDCodeResultActivity.class);
                                intent.putExtra("code", cityCode.getCode());
                                intent.putExtra("city", cityCode.getCity());
                                // Setting the flag makes onResume() clear the query once this fragment is
                                // shown again.
                                AppConstants.resultOpened = true;
                                StdCodeFragment.this.startActivity(intent);
                                super.onAdFailedToLoad(i);
                            }

                            @Override
                            public void onAdLoaded() {

                                super.onAdLoaded();
                            }

                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                // Before the result opens, the listener is cleared, the closed ad
                                // and its request are dropped, and loadAds() is called.
                                MobileNumberLocator.getInstance().interstitialAd.setAdListener((com.google.android.gms.ads.AdListener) null);
                                MobileNumberLocator.getInstance().interstitialAd = null;
                                MobileNumberLocator.getInstance().adRequest = null;
                                MobileNumberLocator.getInstance().loadAds();
                                Intent intent = new Intent(StdCodeFragment.this.getContext(), STDCodeResultActivity.class);
                                intent.putExtra("code", cityCode.getCode());
                                intent.putExtra("city", cityCode.getCity());
                                AppConstants.resultOpened = true;

                                StdCodeFragment.this.startActivity(intent);
                            }
                        });
                    } else {
                        Intent intent = new Intent(getContext(), STDCodeResultActivity.class);
                        intent.putExtra("code", cityCode.getCode());
                        intent.putExtra("city", cityCode.getCity());
                        AppConstants.resultOpened = true;

                        startActivity(intent);
                    }
                    break;
                } else if (j + 1 == stdCodes.size()) {
                }

            }
        } else {

            AlertDialog mAlertDialog = new AlertDialog.Builder(getContext()).create();
            mAlertDialog.setTitle("STD Codes");
            mAlertDialog.setMessage("Please Enter STD Code");
            mAlertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            mAlertDialog.show();
        }


        // Returning false leaves the SearchView to its default submit handling.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // filter runs first, so the placeholder step below sees the filtered list.
        adapter.filter(newText);
        if (newText.equalsIgnoreCase("")) {
            listView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);
        }

        // stdCodes is the adapter's item list, so this looks at the current matches. If any exist,
        // the first "No result found" entry is removed. If there are none, one entry with that
        // text as both code and city is added, so the list shows it. Typing 99 when no code
        // contains 99 leaves the list empty, and the placeholder row appears.
        if (stdCodes.size() != 0) {
            for (int m = 0; m < stdCodes.size(); m++) {

                if (stdCodes.get(m).getCity().equals("No result found")) {
                    stdCodes.remove(m);

                    break;
                }

            }
        } else {
            CityCode cityCode = new CityCode();
            cityCode.setCode("No result found");
            cityCode.setCity("No result found");
            stdCodes.add(cityCode);
        }
        adapter.notifyDataSetChanged();
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clearing the query also fires onQueryTextChange with empty text. That hides the list and
        // refills it with every code.
        if (AppConstants.resultOpened) {
            searchView.setQuery("", false);
            searchView.setQueryHint("Enter STD Code");
            AppConstants.resultOpened = false;
        }
    }

    /**
     * The adapter over the fragment's stdCodes list. items is that same list object, while
     * allCodes is a separate copy taken at construction and used as the source for every filter.
     */
    public class StdCodeAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        private List<CityCode> items = null;
        private ArrayList<CityCode> allCodes;

        public StdCodeAdapter(Context context, List<CityCode> stdCodes) {
            super();
            this.context = context;
            items = stdCodes;

            inflater = LayoutInflater.from(this.context);
            allCodes = new ArrayList<>();
            allCodes.addAll(stdCodes);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int arg0) {
            return getEntryAt(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        public CityCode getEntryAt(int arg0) {
            return items.get(arg0);
        }

        /**
         * Reuses convert views through a ViewHolder stored as the view's tag. Each row shows only
         * the code, not the city.
         */
        @Override
        public View getView(int position, View vi, ViewGroup parent) {
            ViewHolder holder;
            if (vi == null) {
                holder = new ViewHolder();

                vi = inflater.inflate(R.layout.listview_item, null);

                holder.nameText = (TextView) vi.findViewById(R.id.name);

                vi.setTag(holder);
            } else {
                holder = (ViewHolder) vi.getTag();
            }

            holder.nameText.setText(items.get(position).getCode());


            return vi;

        }

        /**
         * Lowercases the text with the default locale and keeps codes that contain it anywhere, so
         * 22 keeps both 022 and 0224. Empty text restores all codes and leaves filteredCodes
         * empty.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            items.clear();
            filteredCodes.clear();
            if (charText.length() == 0) {
                items.addAll(allCodes);
            } else {
                for (CityCode cityCode : allCodes) {
                    if (cityCode.getCode().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(cityCode);
                        filteredCodes.add(cityCode);
                    }
                }

            }
            notifyDataSetChanged();
        }

        public class ViewHolder {
            TextView nameText;
        }

    }

}
