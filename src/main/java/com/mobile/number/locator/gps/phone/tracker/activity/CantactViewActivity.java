/*
 * Shows the contact view screen: on creation it inflates the activity_cantact_view layout and adds
 * no listeners or further logic.
 */
package com.mobile.number.locator.gps.phone.tracker.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.vbappsthree.locate.number.R;

public class CantactViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cantact_view);
    }
}
