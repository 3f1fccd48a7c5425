/*
 * Shows a full-screen start screen that downloads a JSON advertising feed, fills the shared
 * AppConfig lists from it, shows the promoted apps in a three-column grid and prepares full-screen
 * ad images before the user moves on to MainActivity. Control runs from onCreate to
 * AdUrlFetchTask, which downloads the feed, then to AdConfigLoadTask, which parses it and on
 * success starts BitmapLoadTask. Without a network, loadCachedAds parses the last stored feed
 * instead. The tasks share the adApps and nativeAdList fields and the static AppConfig
 * collections, and each parse clears them before refilling. The start button cycles through
 * AppConfig.fullScreenAds using a stored index, and the back button opens an exit dialog.
 */
package com.mobile.number.locator.gps.phone.tracker.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.mobile.number.locator.gps.phone.tracker.adapter.AdAdapter;
import com.mobile.number.locator.gps.phone.tracker.model.AdApp;
import com.mobile.number.locator.gps.phone.tracker.model.AdCategory;
import com.mobile.number.locator.gps.phone.tracker.model.AdSubCategory;
import com.mobile.number.locator.gps.phone.tracker.extra.HttpHelper;
import com.mobile.number.locator.gps.phone.tracker.share.AdHelper;
import com.mobile.number.locator.gps.phone.tracker.share.AppConfig;
import com.mobile.number.locator.gps.phone.tracker.share.AppConstants;
import com.mobile.number.locator.gps.phone.tracker.share.BaseActivity;
import com.mobile.number.locator.gps.phone.tracker.share.DeviceUtils;
import com.mobile.number.locator.gps.phone.tracker.share.NetworkUtils;
import com.vbappsthree.locate.number.R;

import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen switches among three states: the ad grid, the no-connection message, or everything
 * hidden. showNoConnection and hideAds also turn AppConfig.moreAppsEnabled off, and the exit
 * dialog's yes button depends on that flag.
 */
public class SplashHomeActivity extends BaseActivity {
    private LinearLayout adContainer;
    private LinearLayout adDataLayout;
    private LinearLayout noConnectionLayout;
    private RecyclerView adsRecyclerView;
    private Button startButton;
    TextView retryText;
    ImageView halfLogo;
    private Handler handler;
    private Runnable refreshRunnable;
    /**
     * Filled only from a freshly downloaded feed. Its size decides whether the grid is shown, and
     * it is the list handed to AdAdapter.
     */
    private ArrayList<AdApp> nativeAdList = new ArrayList();
    /**
     * Filled by both the network parse and the cached parse. BitmapLoadTask reads it by position,
     * so its order must not change while that task runs.
     */
    private ArrayList<AdApp> adApps = new ArrayList();
    Activity activity;
    private FirebaseAnalytics analytics;

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_home);
        activity = this;
        analytics = FirebaseAnalytics.getInstance(this);
        // The display size in pixels is stored in static AppConstants fields so that other screens
        // can read it without measuring again.
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        AppConstants.screenWidth = size.x;
        AppConstants.screenHeight = size.y;
        Log.e("height", ""+ AppConstants.screenHeight);
        Log.e("DPI", ""+ DeviceUtils.getDpi());
        adContainer = (LinearLayout) findViewById(R.id.ll_adview);
        adDataLayout = (LinearLayout) findViewById(R.id.ll_ad_data);
        noConnectionLayout = (LinearLayout) findViewById(R.id.ll_no_connection);
        retryText = (TextView) findViewById(R.id.tv_retry_start);
        adsRecyclerView = (RecyclerView) findViewById(R.id.rv_load_ads);
        adDataLayout = (LinearLayout) findViewById(R.id.ll_ad_data);
        startButton = (Button) findViewById(R.id.start);
        halfLogo = (ImageView)findViewById(R.id.iv_half_logo);
        // Three columns, so each row of the grid holds three promoted apps.
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
        adsRecyclerView.setLayoutManager(layoutManager);
        Log.e("TAG", "SPLASH_AD_DATA :" + PrefsUtil.getString(activity, "splash_ad_data"));
        // When online, a progress dialog stays up through the whole task chain. When offline, the
        // message is shown and, if an earlier run cached a feed, that feed is parsed so the
        // full-screen ads can be rebuilt.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            showProgressDialog(activity, getString(R.string.loading));
            new AdUrlFetchTask().execute();
        } else {
            Log.e("TAG", "else :");
            showNoConnection();
            // An empty stored value is treated as meaning no feed has been cached yet.
            if (!PrefsUtil.getString(activity, "splash_ad_data").equals("")) {
                loadCachedAds();
            }
        }
        // Retrying repeats the online path. If the device is still offline, only the message is
        // shown again and the cache is not re-read.
        retryText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(SplashHomeActivity.this.activity)) {
                    SplashHomeActivity.this.showProgressDialog(SplashHomeActivity.this.activity, SplashHomeActivity.this.getString(R.string.loading));
                    new AdUrlFetchTask().execute();
                    return;
                }
                SplashHomeActivity.this.showNoConnection();
            }
        });
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, with three full-screen ads and a stored ad_index of 3, the index
                // wraps to 0, AppConfig.fullAdIndex becomes 0 and 1 is stored, so the next press
                // uses 1. With an empty list, every index wraps to 0 and no ad screen opens.
                int index = 0;
                Log.e("after full_ad.size()", "" + AppConfig.fullScreenAds.size());
                // If the stored value can't be read, the index stays at 0.
                try {
                    index = PrefsUtil.getInt(SplashHomeActivity.this.getApplicationContext(), "ad_index");
                } catch (Exception e) {
                }
                // Wrap the rotating full-screen ad index back to the start
                if (index >= AppConfig.fullScreenAds.size()) {
                    PrefsUtil.putInt(SplashHomeActivity.this.getApplicationContext(), "ad_index", 0);
                    index = 0;
                }
                Log.e("index", "index" + index);
                AppConfig.fullAdIndex = index;
                PrefsUtil.putInt(SplashHomeActivity.this.getApplicationContext(), "ad_index", index + 1);
                Intent intent = new Intent(SplashHomeActivity.this.activity, MainActivity.class);
                SplashHomeActivity.this.startActivity(intent);
                // The ad screen is started after MainActivity so that it opens on top of it.
                if (AppConfig.fullScreenAds.size() > 0) {
                    Log.e("full_ad_size", "> 0");
                    Intent fullScreenAdIntent = new Intent(SplashHomeActivity.this.activity, FullScreenAdActivity.class);
                    SplashHomeActivity.this.startActivity(fullScreenAdIntent);
                }
            }
        });
    }

    /**
     * Rebuilds adApps and AppConfig.splashAds from the cached feed's "data" array, then starts
     * BitmapLoadTask. It leaves the category lists and the grid untouched. A missing key throws
     * JSONException, which is printed; the lists keep whatever entries were parsed before the
     * failure, and no bitmap task runs.
     */
    private void loadCachedAds() {
        String response = PrefsUtil.getString(this.activity, "splash_ad_data");
        this.adApps.clear();
        AppConfig.splashAds.clear();
        try {
            JSONArray arr_app = new JSONObject(response.toString()).getJSONArray("data");
            for (int i = 0; i < arr_app.length(); i++) {
                JSONObject json_data = arr_app.getJSONObject(i);
                // Entries for this app's own package are skipped, so the app never advertises
                // itself.
                if (!getApplicationContext().getPackageName().equals(json_data.getString("package_name"))) {
                    AdApp app = new AdApp();
                    app.setAppLink(json_data.getString("app_link"));
                    app.setThumbImage(json_data.getString("thumb_image"));
                    app.setFullThumbImage(json_data.getString("full_thumb_image"));
                    app.setPackageName(json_data.getString("package_name"));
                    app.setName(json_data.getString("name"));
                    this.adApps.add(app);
                    AppConfig.splashAds.add(app);
                }
            }
            new BitmapLoadTask().execute(new String[]{""});
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            final Dialog dlgRating = new Dialog(this);
            dlgRating.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dlgRating.setContentView(R.layout.dlg_exit);
            // The dialog is 50 pixels narrower than the screen, and its height fits its content.
            dlgRating.getWindow().setLayout(DeviceUtils.getScreenWidth() - 50, ViewGroup.LayoutParams.WRAP_CONTENT);
            dlgRating.setCancelable(true);
            // The back key can dismiss the dialog, but a touch outside it can't.
            dlgRating.setCanceledOnTouchOutside(false);
            dlgRating.show();
            Button btnNo = (Button) dlgRating.findViewById(R.id.btnNo);
            Button btnYes = (Button) dlgRating.findViewById(R.id.btnYes);
            ((Button) dlgRating.findViewById(R.id.btnRating)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlgRating.cancel();
                    try {
                        // The market URI opens the store app. If no activity handles it, the
                        // store's web page is opened instead.
                        SplashHomeActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + SplashHomeActivity.this.getPackageName())));
                    } catch (ActivityNotFoundException e) {
                        SplashHomeActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + SplashHomeActivity.this.getPackageName())));
                    }
                }
            });
            btnNo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlgRating.cancel();
                    // Sends the user to the home screen, clears the task and ends the process.
                    Intent startMain = new Intent("android.intent.action.MAIN");
                    startMain.addCategory("android.intent.category.HOME");
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    SplashHomeActivity.this.startActivity(startMain);
                    System.exit(0);
                    SplashHomeActivity.this.finish();
                }
            });
            btnYes.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When no usable feed was loaded, the flag is false and tapping yes leaves the
                    // dialog open without doing anything.
                    if (AppConfig.moreAppsEnabled) {
                        dlgRating.cancel();
                        AdHelper.showExitAd(SplashHomeActivity.this);
                    }
                }
            });
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Shows the logo and the container with the no-connection message, and hides the grid.
     */
    private void showNoConnection() {
        AppConfig.moreAppsEnabled = false;
        this.halfLogo.setVisibility(View.VISIBLE);
        this.adContainer.setVisibility(View.VISIBLE);
        this.adDataLayout.setVisibility(View.GONE);
        this.noConnectionLayout.setVisibility(View.VISIBLE);
    }

    private void hideAds() {
        AppConfig.moreAppsEnabled = false;
        this.halfLogo.setVisibility(View.GONE);
        // INVISIBLE keeps the container's space in the layout, while GONE on the inner layouts
        // removes theirs.
        this.adContainer.setVisibility(View.INVISIBLE);
        this.adDataLayout.setVisibility(View.GONE);
        this.noConnectionLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Removes any pending refreshRunnable so it can't run after the activity is destroyed.
            if (this.handler != null) {
                this.handler.removeCallbacks(this.refreshRunnable);
                this.refreshRunnable = null;
                this.handler = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses a downloaded feed off the main thread. Only when status is "1" does it replace
     * AppConfig.splashAds, homeCategories, appCenterCategories, moreApps and the native ad fields.
     * onPostExecute then reads the status again to choose which views to show.
     */
    private class AdConfigLoadTask extends AsyncTask<String, String, Void> {
        String responseJson;

        public AdConfigLoadTask(String jSon) {
            this.responseJson = jSon;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.e("LoadAdData", "onPreExecute");
            // Runs on the main thread before doInBackground and clears the activity lists so that
            // entries from an earlier run aren't duplicated.
            SplashHomeActivity.this.nativeAdList.clear();
            SplashHomeActivity.this.adApps.clear();
        }

        @Override
        protected Void doInBackground(String... strings) {
            try {
                JSONObject jObject = new JSONObject(this.responseJson);
                int i;
                // The status is compared as the string "1". Any other value takes the branch that
                // hides the ad area.
                if (jObject.getString("status").equals("1")) {
                    AppConfig.splashAds.clear();
                    AppConfig.homeCategories.clear();
                    AppConfig.appCenterCategories.clear();
                    // The raw text is stored before the arrays are parsed, so it is cached even if
                    // a later key is missing. loadCachedAds reads it from here.
                    PrefsUtil.putString(SplashHomeActivity.this.activity, "splash_ad_data", this.responseJson.toString());
                    JSONArray arr_app = jObject.getJSONArray("data");
                    for (i = 0; i < arr_app.length(); i++) {
                        JSONObject json_data = arr_app.getJSONObject(i);
                        if (!SplashHomeActivity.this.getApplicationContext().getPackageName().equals(json_data.getString("package_name"))) {
                            AdApp app = new AdApp();
                            app.setAppLink(json_data.getString("app_link"));
                            app.setThumbImage(json_data.getString("thumb_image"));
                            app.setFullThumbImage(json_data.getString("full_thumb_image"));
                            app.setPackageName(json_data.getString("package_name"));
                            app.setName(json_data.getString("name"));
                            SplashHomeActivity.this.nativeAdList.add(app);
                            SplashHomeActivity.this.adApps.add(app);
                            AppConfig.splashAds.add(app);
                        }
                    }
                    // "app_center" and "home" share one shape: categories with id, name, is_active
                    // and a "sub_category" array, each entry becoming an AdSubCategory. A missing
                    // key throws, which ends the parse and leaves the lists partly filled.
                    JSONArray arr_app_center = jObject.getJSONArray("app_center");
                    for (i = 0; i < arr_app_center.length(); i++) {
                        JSONObject json_main = arr_app_center.getJSONObject(i);
                        AdCategory mCate = new AdCategory();
                        mCate.setId(json_main.getString("id"));
                        mCate.setName(json_main.getString("name"));
                        mCate.setIsActive(json_main.getString("is_active"));
                        ArrayList<AdSubCategory> subCategories = new ArrayList();
                        JSONArray arr_sub_category = json_main.getJSONArray("sub_category");
                        for (int j = 0; j < arr_sub_category.length(); j++) {
                            JSONObject json_sub_category = arr_sub_category.getJSONObject(j);
                            AdSubCategory app = new AdSubCategory();
                            app.setId(json_sub_category.getString("id"));
                            app.setAppId(json_sub_category.getString("app_id"));
                            app.setPosition(json_sub_category.getString("position"));
                            app.setName(json_sub_category.getString("name"));
                            app.setIcon(json_sub_category.getString("icon"));
                            app.setStar(json_sub_category.getString("star"));
                            app.setInstalledRange(json_sub_category.getString("installed_range"));
                            app.setAppLink(json_sub_category.getString("app_link"));
                            app.setBannerImage(json_sub_category.getString("banner_image"));
                            subCategories.add(app);
                        }
                        mCate.setSubCategories(subCategories);
                        AppConfig.appCenterCategories.add(mCate);
                    }
                    JSONArray arr_home = jObject.getJSONArray("home");
                    for (i = 0; i < arr_home.length(); i++) {
                        JSONObject json_main = arr_home.getJSONObject(i);
                        AdCategory mCate = new AdCategory();
                        mCate.setId(json_main.getString("id"));
                        mCate.setName(json_main.getString("name"));
                        mCate.setIsActive(json_main.getString("is_active"));
                        ArrayList<AdSubCategory> subCategories = new ArrayList();
                        JSONArray arr_sub_category = json_main.getJSONArray("sub_category");
                        for (int j = 0; j < arr_sub_category.length(); j++) {
                            JSONObject json_sub_category = arr_sub_category.getJSONObject(j);
                            AdSubCategory app = new AdSubCategory();
                            app.setId(json_sub_category.getString("id"));
                            app.setAppId(json_sub_category.getString("app_id"));
                            app.setPosition(json_sub_category.getString("position"));
                            app.setName(json_sub_category.getString("name"));
                            app.setIcon(json_sub_category.getString("icon"));
                            app.setStar(json_sub_category.getString("star"));
                            app.setInstalledRange(json_sub_category.getString("installed_range"));
                            app.setAppLink(json_sub_category.getString("app_link"));
                            app.setBannerImage(json_sub_category.getString("banner_image"));
                            subCategories.add(app);
                        }
                        mCate.setSubCategories(subCategories);
                        AppConfig.homeCategories.add(mCate);
                    }
                    // Only the first element of "more_apps" is read, and its entries use "banner"
                    // rather than "banner_image". If the array is empty, the previous
                    // AppConfig.moreApps stays in place.
                    JSONArray arr_more_apps = jObject.getJSONArray("more_apps");
                    if (arr_more_apps.length() > 0) {
                        JSONObject json_main = arr_more_apps.getJSONObject(0);
                        ArrayList<AdSubCategory> subCategories = new ArrayList();
                        JSONArray arr_sub_category = json_main.getJSONArray("sub_category");
                        for (i = 0; i < arr_sub_category.length(); i++) {
                            JSONObject json_sub_category = arr_sub_category.getJSONObject(i);
                            AdSubCategory app = new AdSubCategory();
                            app.setId(json_sub_category.getString("id"));
                            app.setAppId(json_sub_category.getString("app_id"));
                            app.setPosition(json_sub_category.getString("position"));
                            app.setName(json_sub_category.getString("name"));
                            app.setIcon(json_sub_category.getString("icon"));
                            app.setStar(json_sub_category.getString("star"));
                            app.setInstalledRange(json_sub_category.getString("installed_range"));
                            app.setAppLink(json_sub_category.getString("app_link"));
                            app.setBanner(json_sub_category.getString("banner"));
                            subCategories.add(app);
                        }
                        // The list is cleared only after every entry has parsed, so a failure
                        // inside the loop leaves the earlier list intact.
                        AppConfig.moreApps.clear();
                        AppConfig.moreApps.addAll(subCategories);
                    }
                    // "native_add" must be present. If it is missing, the exception comes after
                    // all the lists above have already been filled.
                    JSONObject native_add = jObject.getJSONObject("native_add");
                    Log.e("TAG", "arr_nativ_add-----" + native_add.toString());
                    AppConfig.nativeAdImage = native_add.getString("image");
                    AppConfig.nativeAdLink = native_add.getString("playstore_link");
                    Log.e("TAG", "Image " + AppConfig.nativeAdImage + " ---0--- " + AppConfig.nativeAdLink);
                } else {
                    Log.e("TAG", "else ==> status 0");
                    SplashHomeActivity.this.dismissProgressDialog();
                    // The views belong to the main thread; this runs in the background.
                    SplashHomeActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SplashHomeActivity.this.hideAds();
                        }
                    });
                }
            } catch (Exception e) {
                // Any parse failure closes the progress dialog. The shared lists keep whatever was
                // added before the failure.
                SplashHomeActivity.this.dismissProgressDialog();
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Log.e("LoadAdData", "onPostExecute");
            try {
                if (new JSONObject(this.responseJson).getString("status").equals("1")) {
                    // The grid is shown only when the feed held at least one app besides this one.
                    // Otherwise the no-connection layout is shown.
                    if (SplashHomeActivity.this.nativeAdList.size() > 0) {
                        AppConfig.moreAppsEnabled = true;
                        Log.e("TAG", "ADD_FLAG :" + AppConfig.moreAppsEnabled);
                        AdAdapter adapter = new AdAdapter(SplashHomeActivity.this.activity, SplashHomeActivity.this.nativeAdList);
                        SplashHomeActivity.this.adsRecyclerView.setAdapter(adapter);
                        SplashHomeActivity.this.halfLogo.setVisibility(View.VISIBLE);
                        SplashHomeActivity.this.adContainer.setVisibility(View.VISIBLE);
                        SplashHomeActivity.this.adDataLayout.setVisibility(View.VISIBLE);
                        SplashHomeActivity.this.noConnectionLayout.setVisibility(View.GONE);
                        // The early return skips dismissProgressDialog. The dialog stays up and
                        // BitmapLoadTask's onPostExecute closes it.
                        new BitmapLoadTask().execute(new String[]{""});
                        return;
                    }
                    SplashHomeActivity.this.dismissProgressDialog();
                    SplashHomeActivity.this.showNoConnection();
                }
            } catch (Exception e) {
                SplashHomeActivity.this.dismissProgressDialog();
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads the feed text for this app's package on a background thread and hands it to
     * AdConfigLoadTask.
     */
    private class AdUrlFetchTask extends AsyncTask<String, String, Void> {
        String responseBody;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... strings) {
            try {
                // The base address comes from the "apps.api.url" system property, or the built-in
                // default when that is unset. The package name is appended and spaces become %20.
                // Any failure leaves responseBody null.
                this.responseBody = HttpHelper.getResponse(new URL((System.getProperty("apps.api.url", "http://apps.example/artwork_apps/api/AdvertiseNewApplications/17/") + SplashHomeActivity.this.getPackageName()).replaceAll(" ", "%20")));
            } catch (Exception e) {
                e.printStackTrace();
                SplashHomeActivity.this.dismissProgressDialog();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Log.e("GetAdData", "onPostExecute");
            // A null or empty body counts as having no connection. Unlike the offline start in
            // onCreate, the cached feed is not parsed here.
            if (this.responseBody == null || this.responseBody.equals("")) {
                Log.e("TAG", "else==>");
                SplashHomeActivity.this.dismissProgressDialog();
                SplashHomeActivity.this.showNoConnection();
                return;
            }
            try {
                // Set before parsing. hideAds and showNoConnection turn it off again when the
                // status isn't "1" or no usable app remains.
                AppConfig.moreAppsEnabled = true;
                new AdConfigLoadTask(this.responseBody).execute();
            } catch (Exception e1) {
                e1.printStackTrace();
                SplashHomeActivity.this.dismissProgressDialog();
            }
        }
    }

    /**
     * Downloads each app's full image and stores it as Base64 JPEG in the AdApp. It rebuilds
     * AppConfig.fullScreenAds from those apps and saves the list as JSON under "full_ad_img".
     */
    private class BitmapLoadTask extends AsyncTask<String, String, Void> {
        /**
         * These two lists run in parallel: bitmaps.get(k) belongs to
         * adApps.get(bitmapIndexes.get(k)). For example, with three apps where the one at position
         * 1 has an empty image, bitmaps holds the images for 0 and 2 and the indexes are [0, 2].
         */
        ArrayList<Integer> bitmapIndexes = new ArrayList();
        ArrayList<Bitmap> bitmaps = new ArrayList();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            SplashHomeActivity.this.showProgressDialog(SplashHomeActivity.this.activity, SplashHomeActivity.this.getString(R.string.loading));
            // The list is cleared on the main thread before loading starts. Until loading
            // finishes, the start button sees an empty list and opens no ad screen.
            AppConfig.fullScreenAds.clear();
        }

        @Override
        protected Void doInBackground(String... strings) {
            try {
                for (int i = 0; i < SplashHomeActivity.this.adApps.size(); i++) {
                    if (!(SplashHomeActivity.this.adApps.get(i).getFullThumbImage() == null || SplashHomeActivity.this.adApps.get(i).getFullThumbImage().equalsIgnoreCase(""))) {
                        // get() blocks until Glide has loaded the image at 300 by 300, which is
                        // why this runs in doInBackground. One failed load jumps to the catch, so
                        // later images and the saved JSON are skipped.
                        Bitmap bmp = Glide.with(SplashHomeActivity.this.activity).load(SplashHomeActivity.this.adApps.get(i).getFullThumbImage()).asBitmap().into(300, 300).get();
                        Log.e("bitmap", String.valueOf(bmp));
                        this.bitmaps.add(bmp);
                        this.bitmapIndexes.add(i);
                    }
                }
                // Store each full-screen image as Base64 so the ads work offline
                for (int i = 0; i < this.bitmapIndexes.size(); i++) {
                    Log.e("TAG", "offline_list :" + SplashHomeActivity.this.adApps.get(this.bitmapIndexes.get(i)));
                    AdApp advListItem = SplashHomeActivity.this.adApps.get(this.bitmapIndexes.get(i));
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    // JPEG at quality 100, so the stored Base64 text is as large as this format
                    // allows.
                    this.bitmaps.get(i).compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                    advListItem.setFullImageBase64(Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
                    AppConfig.fullScreenAds.add(advListItem);
                }
                // Gson writes the whole list, Base64 strings included, under one preference key.
                PrefsUtil.putString(SplashHomeActivity.this.getApplicationContext(), "full_ad_img", new Gson().toJson(AppConfig.fullScreenAds));
            } catch (Exception e) {
                e.printStackTrace();
                SplashHomeActivity.this.dismissProgressDialog();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Closes the dialog shown in onPreExecute, which also covers the one left open by
            // AdConfigLoadTask.
            SplashHomeActivity.this.dismissProgressDialog();
        }
    }
}
