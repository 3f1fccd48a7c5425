/*
 * Checks the do-not-disturb registration of the number passed in the intent's "number" extra and
 * shows the fields of the reply. onCreate binds the views, starts loading a native ad, prepares a
 * progress dialog and starts DndLookupTask. The task builds a JSON body on the main thread, posts
 * it to apiUrl in the background, then parses the reply and fills the text views, using "Not
 * Found" defaults where a field is missing. The progress dialog field is shared: onCreate creates
 * it, and the task shows it before the request and dismisses it on each outcome.
 */
package com.mobile.number.locator.gps.phone.tracker.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.mobile.number.locator.gps.phone.tracker.extra.HttpHelper;
import com.mobile.number.locator.gps.phone.tracker.share.AdHelper;
import com.mobile.number.locator.gps.phone.tracker.share.AppConfig;
import com.vbappsthree.locate.number.R;

import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class DNDResultActivity extends AppCompatActivity {
    LinearLayout resultLayout;
    TextView numberView, areaView, providerView, preferenceView, statusView, dateView;
    ProgressDialog progressDialog;

    /**
     * The endpoint comes from the "dnd.api.url" system property when set, otherwise from the
     * default address.
     */
    public String apiUrl = System.getProperty("dnd.api.url", "https://dnd.p.mashape.com/");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dndresult);

        loadNativeAd();


        resultLayout = (LinearLayout) findViewById(R.id.layoutfound);
        areaView = (TextView) findViewById(R.id.area);
        dateView = (TextView) findViewById(R.id.date);
        numberView = (TextView) findViewById(R.id.number);
        preferenceView = (TextView) findViewById(R.id.prefrence);
        statusView = (TextView) findViewById(R.id.status);
        providerView = (TextView) findViewById(R.id.provider);

        ImageView iv_back = (ImageView) findViewById(R.id.back);
        ImageView iv_moreapp = (ImageView) findViewById(R.id.iv_moreapp);

        // The number passed in is shown right away, before the lookup finishes.
        numberView.setText(getIntent().getStringExtra("number"));


        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        iv_moreapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // More apps are shown only when the config flag is set. Any exception from
                    // showing them is printed and ignored.
                    if (AppConfig.moreAppsEnabled) {
                        AdHelper.showMoreApps(DNDResultActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        if (progressDialog == null) {
            // The dialog can't be cancelled, so the user can't dismiss it before the lookup
            // completes.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Checking...");
            progressDialog.setCancelable(false);
        }


        new DndLookupTask().execute();

    }
    /**
     * Requests a native ad with the unit id from resources. When it loads, it is rendered in the
     * library's HEIGHT_100 layout and added to native_ad_container. Errors are only logged, so the
     * screen works without an ad.
     */
    private void loadNativeAd() {
        final NativeAd nativeAd = new NativeAd(this, getResources().getString(R.string.facebook_native_ad_unit_id));
        nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                Log.e("Facebook", "ERRROR" + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                Log.e("Facebook", "Load");
                View adView = NativeAdView.render(DNDResultActivity.this, nativeAd, NativeAdView.Type.HEIGHT_100);
                LinearLayout adContainer = (LinearLayout) findViewById(R.id.native_ad_container);
                adContainer.addView(adView);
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

    private class DndLookupTask extends AsyncTask<String, Integer, Void> {

        /**
         * These defaults stay on screen for any field the reply leaves out.
         */
        String areaText = "Not Found";
        String providerText = "Not Found";
        String statusText = "Not Found";
        String dateText = "Not Found";
        String preferenceText = "Not Found";
        String numberText;
        String inputNumber;
        String responseBody;
        String requestBody;

        @Override
        protected void onPreExecute() {
            if (progressDialog != null) {
                progressDialog.show();
            }

            inputNumber = getIntent().getStringExtra("number");
            // The +91 prefix is used only for display, while the request sends the number as
            // given. For example, "9000000000" is shown as "+919000000000" and sent as
            // {"mobile":"9000000000"}.
            numberText = "+91" + inputNumber;
            requestBody = "{\"mobile\":\"" + inputNumber + "\"}";

            // Results stay hidden until onPostExecute fills them.
            resultLayout.setVisibility(View.GONE);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                URL mURL = new URL(apiUrl);
                // Any exception leaves responseBody null, which onPostExecute treats the same as
                // an empty reply.
                responseBody = HttpHelper.post(mURL, requestBody);
                Log.e("URL", String.valueOf(mURL));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            Log.e("respanse", String.valueOf(responseBody));

            try {
                if (responseBody != null && !responseBody.equalsIgnoreCase("")) {
                    JSONObject jsonObjectRoot = new JSONObject(responseBody);
                    // getString throws JSONException if there is no "status" key, which sends
                    // control to the catch block below.
                    statusText = jsonObjectRoot.getString("status");
                    // An "error 2" status is shown as "Not Registered", with every other field
                    // left at its default.
                    if (statusText.equalsIgnoreCase("error 2")) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        areaView.setText("" + areaText);
                        dateView.setText("" + dateText);
                        numberView.setText("" + numberText);
                        preferenceView.setText("" + preferenceText);
                        providerView.setText("" + providerText);
                        statusView.setText("" + "Not Registered");

                        resultLayout.setVisibility(View.VISIBLE);
                    } else {

                        if (jsonObjectRoot.has("area")) {
                            areaText = jsonObjectRoot.getString("area");
                        }
                        if (jsonObjectRoot.has("provider")) {
                            providerText = jsonObjectRoot.getString("provider");
                        }
                        // Falls back to the +91-prefixed input when the reply has no number.
                        if (jsonObjectRoot.has("number")) {
                            numberText = jsonObjectRoot.getString("number");
                        } else {
                            numberText = "+91" + inputNumber;
                        }
                        if (jsonObjectRoot.has("date")) {
                            dateText = jsonObjectRoot.getString("date");
                        }
                        if (jsonObjectRoot.has("preference")) {
                            preferenceText = jsonObjectRoot.getString("preference");
                        } else {
                            preferenceText = "Not Found";
                        }

                        areaView.setText("" + areaText);
                        dateView.setText("" + dateText);
                        numberView.setText("" + numberText);
                        preferenceView.setText("" + preferenceText);
                        providerView.setText("" + providerText);
                        statusView.setText("" + statusText);

                        resultLayout.setVisibility(View.VISIBLE);
                    }

                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                } else {
                    // With no reply, all defaults are shown, including the "Not Found"
                    // status.
                    areaView.setText("" + areaText);
                    dateView.setText("" + dateText);
                    numberView.setText("" + numberText);
                    preferenceView.setText("" + preferenceText);
                    providerView.setText("" + providerText);
                    statusView.setText("" + statusText);
                    resultLayout.setVisibility(View.VISIBLE);
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            } catch (JSONException e) {
                // For malformed JSON or a missing status, the result layout stays hidden and only
                // the progress dialog is dismissed.
                e.printStackTrace();
                if (progressDialog.isShowing()) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }


            }
        }
    }
}
