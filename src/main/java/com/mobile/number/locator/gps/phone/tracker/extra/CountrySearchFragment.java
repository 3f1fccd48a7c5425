/*
 * Loads every row of isdcodes, sorted by country, into memory when the view is made, and stores
 * each code with a leading "+". Each change to the typed text rebuilds the shown list from
 * scratch. The matches list stays in step with the adapter rows, so a row position maps straight
 * to a country. searchKey is the one hook subclasses change to match on something else, and open
 * sends the chosen entry's code and name to ISDCodeResultActivity.
 */
package com.mobile.number.locator.gps.phone.tracker.extra;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SearchView;

import com.mobile.number.locator.gps.phone.tracker.activity.ISDCodeResultActivity;
import com.mobile.number.locator.gps.phone.tracker.model.CityCode;
import com.vbappsthree.locate.number.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * "Find By Country": lists the countries whose name holds the typed text; a tap, or submitting a
 * whole name, opens ISDCodeResultActivity with the country and its code.
 */
public class CountrySearchFragment extends Fragment implements SearchView.OnQueryTextListener, AdapterView.OnItemClickListener {
    /**
     * The full list, in country order, that every search scans.
     */
    private List<CityCode> countries = new ArrayList<>();
    /**
     * The current hits, index for index the same as the first adapter rows.
     */
    private List<CityCode> matches = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.by_city_std_frament, container, false);
        CityDatabaseHelper databaseHelper = new CityDatabaseHelper(getContext());
        try {
            // Loads the tables on first use; a missing or unreadable asset surfaces here as an
            // Error.
            databaseHelper.createDatabase();
        } catch (IOException ioe) {
            throw new Error("Unable to create database");
        }
        Cursor cursor = databaseHelper.getReadableDatabase().rawQuery("SELECT country, isdcode FROM isdcodes ORDER BY country ASC;", null);
        while (cursor.moveToNext()) {
            CityCode country = new CityCode();
            country.setCity(cursor.getString(0));
            // From here on the "+" is part of the stored code, so shown rows read like "India
            // (+91)" and IsdSearchFragment strips the "+" again.
            country.setCode("+" + cursor.getString(1));
            countries.add(country);
        }
        cursor.close();
        databaseHelper.close();

        // The adapter starts with no rows, so the list is empty until text is typed.
        adapter = new ArrayAdapter<>(getContext(), R.layout.listview_item, R.id.name, new ArrayList<String>());
        ListView listView = (ListView) view.findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        ((SearchView) view.findViewById(R.id.search)).setOnQueryTextListener(this);
        return view;
    }

    /**
     * What the typed text is matched against: the country's name here.
     */
    protected String searchKey(CityCode country) {
        return country.getCity();
    }

    @Override
    public boolean onQueryTextChange(String query) {
        String typed = query.toLowerCase(Locale.getDefault());
        matches.clear();
        adapter.clear();
        for (CityCode country : countries) {
            // Case is folded on both sides in the device locale, and empty text matches nothing,
            // so clearing the box clears the list. For example, typing "ind" keeps every country
            // whose key contains "ind", such as India.
            if (!typed.isEmpty() && searchKey(country).toLowerCase(Locale.getDefault()).contains(typed)) {
                matches.add(country);
                adapter.add(country.getCity() + " (" + country.getCode() + ")");
            }
        }
        if (!typed.isEmpty() && matches.isEmpty()) {
            adapter.add("No result found");
        }
        // Returning false leaves the SearchView to carry on with its default handling.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        for (CityCode country : countries) {
            // Submit needs the whole key, ignoring case and outer spaces, and opens the first
            // equal entry. A partial name opens nothing.
            if (searchKey(country).equalsIgnoreCase(query.trim())) {
                open(country);
                break;
            }
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The "No result found" row lies past the matches and opens nothing.
        if (position < matches.size()) {
            open(matches.get(position));
        }
    }

    private void open(CityCode country) {
        Intent intent = new Intent(getContext(), ISDCodeResultActivity.class);
        intent.putExtra("code", country.getCode());
        intent.putExtra("city", country.getCity());
        startActivity(intent);
    }
}
