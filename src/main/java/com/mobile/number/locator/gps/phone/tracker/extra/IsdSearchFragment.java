/*
 * Reuses the whole country search and changes only the matched text. Partial digits therefore work
 * too: typing 9 lists every country whose code contains a 9.
 */
package com.mobile.number.locator.gps.phone.tracker.extra;

import com.mobile.number.locator.gps.phone.tracker.model.CityCode;

/**
 * "Find By ISD Code": the same search as CountrySearchFragment, matched against the code.
 */
public class IsdSearchFragment extends CountrySearchFragment {

    /**
     * The code without its "+", so "91" finds India.
     */
    @Override
    protected String searchKey(CityCode country) {
        return country.getCode().substring(1);
    }
}
