/*
 * Collects a 10-digit mobile number and passes it as the "number" extra to DNDResultActivity. An
 * input filter and a 10-character length filter limit what can be typed. The search click checks
 * for an empty field and for the length before it navigates anywhere. When the network is up, the
 * click goes through the shared MobileNumberLocator singleton: if showInterstitial() reports an
 * ad, the result screen opens only from that ad's close or load-failure callback, and the close
 * callback also resets and reloads the singleton's ad state. A Facebook native ad is requested
 * only when a network is available at creation, and it is rendered into native_ad_container once
 * it loads.
 */
package com.mobile.number.locator.gps.phone.tracker.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.mobile.number.locator.gps.phone.tracker.MobileNumberLocator;
import com.mobile.number.locator.gps.phone.tracker.share.AdHelper;
import com.mobile.number.locator.gps.phone.tracker.share.AppConfig;
import com.mobile.number.locator.gps.phone.tracker.share.AppConstants;
import com.mobile.number.locator.gps.phone.tracker.share.NetworkUtils;
import com.vbappsthree.locate.number.R;

public class CheckDNDActivity extends AppCompatActivity {

    /**
     * Read by the input filter to detect an empty field, and by the search click for the value it
     * sends.
     */
    AppCompatEditText numberEditText;
    ImageView searchButton;

    InputFilter numberFilter;

    /**
     * Characters refused when they come first in an insertion into an empty field. The string
     * starts with '0', so a number cannot begin with zero: typing 0 into an empty field yields no
     * text.
     */
    String invalidChars = "0π!ŸŒœ~`€@\\\"$%^&*()_#-+=|\\\\ \\';:,.?/<>[]{}¢£¤¥¦§¨`©ª«¬®ˉ°±²³´µ¶¸¹º»¼½½¿ÀÁÂÃÄÅÆÇÈÉÊËÌÍÎÏÐÑÒÓÔÕÖ×ØÙÚÛÜÝÞßäåæçèéêëìíîïðñòóôõö÷øùúûüýþÿ";

    /**
     * Built in onCreate as a non-cancelable "Checking..." dialog.
     */
    ProgressDialog progressDialog;
    /**
     * When true, onResume clears the number field. Every path that opens the result screen sets it
     * back to false.
     */
    boolean resultPending = false;

    private NativeAd nativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_check_dnd);
        resultPending = false;

        ImageView menu = (ImageView) findViewById(R.id.back);
        ImageView moreapps = (ImageView) findViewById(R.id.iv_moreapp);
        numberEditText = (AppCompatEditText) findViewById(R.id.ED_number);
        searchButton = (ImageView) findViewById(R.id.search_number);

        numberEditText.setInputType(InputType.TYPE_CLASS_PHONE);

        // The native ad is requested only when a network is available at creation. Otherwise the
        // container stays empty while this screen lives.
        if (NetworkUtils.isNetworkAvailable(this)) {
            loadNativeAd();
        }

        // Accepts digits only; on an empty field, input found in invalidChars is rejected
        numberFilter = new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // getText() holds the text from before this edit, so this check applies only to an
                // insertion into an empty field. Only source.charAt(start) is compared, so the
                // first inserted character decides: pasting "98x" passes here and is then dropped
                // by the digit check.
                if (numberEditText.getText().length() == 0) {
                    for (int i = start; i < end; i++) {
                        if (invalidChars.contains(source.charAt(start) + "")) {
                            return "";
                        }
                    }
                }
                // A non-empty insertion is kept whole if it is all digits and dropped whole
                // otherwise: "123" stays, "12a" becomes nothing.
                if (start < end) {
                    if (TextUtils.isDigitsOnly(source.subSequence(start, end)))
                        return source;
                    else
                        return "";
                }
                // Returning null tells Android to keep the change as it is. This covers deletions,
                // where start equals end.
                return null;
            }
        };

        // Filters run in array order, so digit filtering comes before LengthFilter caps the text
        // at 10 characters, the same length the search click demands.
        numberEditText.setFilters(new InputFilter[]{numberFilter, new InputFilter.LengthFilter(10)});

        showKeyboard(numberEditText, CheckDNDActivity.this);

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(CheckDNDActivity.this);
            progressDialog.setMessage("Checking...");
            progressDialog.setCancelable(false);
        }

        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        moreapps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (AppConfig.moreAppsEnabled) {
                        AdHelper.openMoreApps(CheckDNDActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception in validation or navigation is printed, and the click ends without
                // feedback.
                try {
                    String input = numberEditText.getText().toString();
                    // Checks run in order. An empty field gives a toast, any length other than 10
                    // gives an alert, and only a 10-digit number with a network goes further. With
                    // no network the click does nothing.
                    if (input.isEmpty()) {
                        Toast.makeText(CheckDNDActivity.this, "Please enter mobile number", Toast.LENGTH_SHORT).show();
                    } else if (input.length() != 10) {
                        AlertDialog alert = new AlertDialog.Builder(CheckDNDActivity.this).create();
                        alert.setTitle("Check DND");
                        alert.setMessage("Please enter 10 digit");
                        alert.setButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alert.show();
                    } else if (NetworkUtils.isNetworkAvailable(CheckDNDActivity.this)) {
                        // A false result from showInterstitial() opens the result screen at once.
                        // A true result leaves navigation to the listener set on the singleton's
                        // interstitialAd, which this branch expects to be non-null at that point.
                        if (!MobileNumberLocator.getInstance().showInterstitial()){
                            hideKeyboard(numberEditText, CheckDNDActivity.this);
                            Intent intent = new Intent(CheckDNDActivity.this, DNDResultActivity.class);
                            intent.putExtra("number", numberEditText.getText().toString());
                            startActivity(intent);
                            resultPending = false;
                        }else {
                            // Open the result once the interstitial is closed or fails
                            MobileNumberLocator.getInstance().interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    // The listener is detached before interstitialAd and adRequest
                                    // are cleared and loadAds() is called. Detaching first is
                                    // needed because once the field is nulled there is no
                                    // reference left to remove it through.
                                    MobileNumberLocator.getInstance().interstitialAd.setAdListener((com.google.android.gms.ads.AdListener) null);
                                    MobileNumberLocator.getInstance().interstitialAd = null;
                                    MobileNumberLocator.getInstance().adRequest = null;
                                    MobileNumberLocator.getInstance().loadAds();
                                    hideKeyboard(numberEditText, CheckDNDActivity.this);
                                    Intent intent = new Intent(CheckDNDActivity.this, DNDResultActivity.class);
                                    // The number is read from the field when the ad closes, so it
                                    // reflects the field's text at that moment.
                                    intent.putExtra("number", numberEditText.getText().toString());
                                    resultPending = false;
                                    startActivity(intent);
                                }

                                @Override
                                public void onAdFailedToLoad(int i) {
                                    // On load failure the result screen still opens, but the
                                    // singleton's ad fields are left as they are and no reload
                                    // starts here.
                                    hideKeyboard(numberEditText, CheckDNDActivity.this);
                                    Intent intent = new Intent(CheckDNDActivity.this, DNDResultActivity.class);
                                    intent.putExtra("number", numberEditText.getText().toString());
                                    resultPending = false;
                                    startActivity(intent);
                                    super.onAdFailedToLoad(i);
                                }

                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Hides the soft keyboard for the window that holds the view. It is called before each
     * navigation to the result screen.
     */
    public void hideKeyboard(View view, Activity context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Sets the activity window's soft-input state to visible so the keyboard is shown along with
     * the window.
     */
    public void showKeyboard(View view, Activity context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The text is cleared only when resultPending is set. The search paths reset the flag to
        // false whenever the result screen opens, so the number survives a return to this screen.
        if (resultPending) {
            numberEditText.setText("");
        }
    }

    private void loadNativeAd() {
        // The ad unit id comes from the facebook_native_ad_unit_id string resource. The NativeAd
        // is kept in a field so the listener can render it.
        nativeAd = new NativeAd(CheckDNDActivity.this, getResources().getString(R.string.facebook_native_ad_unit_id));
        nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Errors, clicks and impressions are only logged under the Facebook tag.
                Log.e("Facebook", "ERRROR" + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {

                Log.e("Facebook", "Load");

                // The template height follows AppConstants.screenWidth: a width of 720 picks
                // HEIGHT_120, while 1080 (not below 900) picks HEIGHT_300.
                View adView = AppConstants.screenWidth < 900 ? NativeAdView.render(CheckDNDActivity.this, nativeAd, NativeAdView.Type.HEIGHT_120) : NativeAdView.render(CheckDNDActivity.this, nativeAd, NativeAdView.Type.HEIGHT_300);

                LinearLayout adContainer = (LinearLayout)findViewById(R.id.native_ad_container);
                // Each successful load appends one view to native_ad_container, and this activity
                // requests one ad per creation.
                adContainer.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.e("Facebook", "Clicked");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.e("Facebook", "ERRROR");
            }
        });
        nativeAd.loadAd();
    }
}
