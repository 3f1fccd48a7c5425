/*
 * Shows a country name and its dialling code, taken from the launching Intent's "city" and "code"
 * extras, beneath a native ad. The ad request starts first and is asynchronous. When it loads, the
 * listener renders it into native_ad_container. The back image behaves like the system back key,
 * and the more-apps image opens more apps only when AppConfig.moreAppsEnabled is set.
 */
package com.mobile.number.locator.gps.phone.tracker.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.mobile.number.locator.gps.phone.tracker.share.AdHelper;
import com.mobile.number.locator.gps.phone.tracker.share.AppConfig;
import com.vbappsthree.locate.number.R;

public class ISDCodeResultActivity extends AppCompatActivity {

    TextView countryView, stdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_result);
        // Called before the views are found. This works because the container is looked up only in
        // onAdLoaded, after setContentView has already run.
        loadFacebookAd();
        countryView = (TextView) findViewById(R.id.txt_contry);
        stdView = (TextView) findViewById(R.id.txt_std);

        String code = getIntent().getStringExtra("code");
        String country = getIntent().getStringExtra("city");

        ImageView ivBack = (ImageView) findViewById(R.id.back);
        ImageView iv_more = (ImageView) findViewById(R.id.iv_moreapp);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Any exception from the flag check or from showMoreApps is caught and
                    // printed, so a failure there does not crash the screen.
                    if (AppConfig.moreAppsEnabled) {
                        AdHelper.showMoreApps(ISDCodeResultActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        countryView.setText(country);
        stdView.setText(code);

    }
    private void loadFacebookAd(){
        // The placement ID comes from the string resource facebook_native_ad_unit_id.
        final NativeAd nativeAd = new NativeAd(ISDCodeResultActivity.this, getResources().getString(R.string.facebook_native_ad_unit_id));
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, com.facebook.ads.AdError error) {
                // On error the failure is only logged, so the container stays empty.
                Log.e("Facebook","ERRROR"+error.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("Facebook","Load");
                // Renders the loaded ad with the SDK's 120-height template. Each successful load
                // adds one more view to the container.
                View adView = NativeAdView.render(ISDCodeResultActivity.this, nativeAd, NativeAdView.Type.HEIGHT_120);
                LinearLayout nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
                nativeAdContainer.addView(adView);

            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.e("Facebook","Clicked");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.e("Facebook","ERRROR");

            }
        });
        nativeAd.loadAd();
    }
}
