/*
 * Shows the city and STD code passed in the launching Intent, with a Facebook native ad loaded
 * beneath them. onCreate starts the ad request first, then reads the "code" and "city" extras,
 * wires the back and more-apps buttons, and fills the two text views. The ad appears only later,
 * when its listener reports a successful load and renders it into the container.
 */
package com.mobile.number.locator.gps.phone.tracker.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.mobile.number.locator.gps.phone.tracker.share.AdHelper;
import com.mobile.number.locator.gps.phone.tracker.share.AppConfig;
import com.vbappsthree.locate.number.R;

public class STDCodeResultActivity extends AppCompatActivity {
    /**
     * countryView receives the city extra and stdCodeView receives the code extra.
     */
    TextView countryView, stdCodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stdcode_result);
        loadNativeAd();
        countryView = (TextView) findViewById(R.id.txt_contry);
        stdCodeView = (TextView) findViewById(R.id.txt_std);
        // A missing extra is null, and TextView.setText(null) shows empty text, so the screen
        // still opens.
        String code = getIntent().getStringExtra("code");
        String city = getIntent().getStringExtra("city");
        ImageView back = (ImageView) findViewById(R.id.back);
        ImageView moreapp = (ImageView) findViewById(R.id.iv_moreapp);


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                STDCodeResultActivity.this.onBackPressed();
            }
        });

        moreapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The more-apps screen opens only while the AppConfig flag is set. Exceptions
                    // are printed, so the tap cannot crash the screen.
                    if (AppConfig.moreAppsEnabled)
                        AdHelper.showMoreApps(STDCodeResultActivity.this);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        countryView.setText(city);
        stdCodeView.setText(code);

    }

    /**
     * The ad unit id comes from string resources. On an error the failure is only logged, so the
     * container stays empty.
     */
    private void loadNativeAd() {
        final NativeAd nativeAd = new NativeAd(this, getResources().getString(R.string.facebook_native_ad_unit_id));
        nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
                    Log.e("Facebook", "ERRROR"+error.getErrorMessage());
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                Log.e("Facebook", "Load");
                // Renders the library's 120-dp-high native template from the loaded ad.
                View ln = NativeAdView.render(STDCodeResultActivity.this,nativeAd, NativeAdView.Type.HEIGHT_120);
                LinearLayout nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
                // addView appends, so each successful load adds one more view to the container.
                nativeAdContainer.addView(ln);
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
        // Loading is asynchronous. The listener callbacks arrive after onCreate has finished
        // filling the text views.
        nativeAd.loadAd();

    }
}
