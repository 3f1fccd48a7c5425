/*
 * Shows a fullscreen splash with an animated dots view and a progress bar, then hands off to the
 * shared MobileNumberLocator object to show an interstitial ad before opening SplashHomeActivity.
 * An 8-second delayed runnable runs the show-or-navigate step: if showInterstitial() returns false
 * it navigates at once, otherwise it attaches a listener that navigates when the ad closes.
 * Pausing, stopping or destroying the activity cancels that runnable and sets the paused flag. The
 * next onResume then runs the same step itself, so the splash does not wait for a timer that no
 * longer exists.
 */
package com.mobile.number.locator.gps.phone.tracker.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mobile.number.locator.gps.phone.tracker.MobileNumberLocator;
import com.vbappsthree.locate.number.R;

import pl.tajchert.sample.DotsTextView;

public class Splash_screen extends Activity {
    ProgressBar progressBar;
    DotsTextView dotsView;
    private FirebaseAnalytics analytics;
    /**
     * Set to true in onResume and never cleared here, so the listener's onAdClosed() only navigates once
     * this activity has been resumed at least once.
     */
    private boolean resumed = false;
    String logTag = "TAG";
    Runnable splashRunnable;
    private Handler handler = new Handler();
    /**
     * Set by onPause, onStop and onDestroy and cleared only in onResume, where it triggers the
     * show-or-navigate step that replaces the cancelled timer.
     */
    private boolean paused = false;

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this and the
        // fullscreen flags come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        dotsView = (DotsTextView) findViewById(R.id.dots);
        // The dots keep animating until the listener's onAdLoaded() stops them.
        dotsView.start();

        analytics = FirebaseAnalytics.getInstance(this);
        // After the delay, show the interstitial if possible, otherwise go straight to the home screen.
        splashRunnable = new Runnable() {
            @Override
            public void run() {
                if (!MobileNumberLocator.getInstance().showInterstitial()) {
                    startActivity(new Intent(Splash_screen.this, SplashHomeActivity.class));
                } else {
                    // interstitialAd is a public field on the shared object, so this listener
                    // replaces whatever listener was on it before.
                    MobileNumberLocator.getInstance().interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            if (resumed) {
                                // Detaching the listener and dropping the old ad and request
                                // before loadAds() makes the shared object build a fresh
                                // interstitial for later screens, and stops this activity from
                                // being called back again.
                                MobileNumberLocator.getInstance().interstitialAd.setAdListener((AdListener) null);
                                MobileNumberLocator.getInstance().interstitialAd = null;
                                MobileNumberLocator.getInstance().adRequest = null;
                                MobileNumberLocator.getInstance().loadAds();
                                startActivity(new Intent(Splash_screen.this, SplashHomeActivity.class));
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(int error) {
                            super.onAdFailedToLoad(error);
                            Log.e(logTag, "onAdFailedToLoad: ");
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            dotsView.stop();
                            progressBar.setVisibility(View.GONE);
                            Log.e(logTag, "onAdLoaded: ");
                        }
                    });
                }
            }
        };
        // The timer fires after 8000 ms. For example, if the user leaves at 3 s, onPause removes
        // the callback and onResume does the work instead.
        handler.postDelayed(splashRunnable, 8000);

    }


    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null) {
            handler.removeCallbacks(splashRunnable);
        }

        // Cancelling the timer and then marking paused means only one of the two paths, timer or
        // onResume, ever runs the step.
        paused = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        paused = true;
        if (handler != null) {
            handler.removeCallbacks(splashRunnable);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        paused = true;
        if (handler != null) {
            handler.removeCallbacks(splashRunnable);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Starts a load when none is ready, so a later showInterstitial() call has a chance to
        // find an ad.
        if (!MobileNumberLocator.getInstance().isInterstitialLoaded()) {
            MobileNumberLocator.getInstance().loadAds();
        }
        // On the first onResume after onCreate, paused is still false, so only the timer decides.
        // After any pause, the step runs here immediately.
        if (paused) {
            paused = false;
            if (!MobileNumberLocator.getInstance().showInterstitial()) {
                startActivity(new Intent(this, SplashHomeActivity.class));
            } else {
                // This listener is identical to the one in onCreate's runnable, so a change to one
                // must be mirrored in the other.
                MobileNumberLocator.getInstance().interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        if (resumed) {
                            MobileNumberLocator.getInstance().interstitialAd.setAdListener((AdListener) null);
                            MobileNumberLocator.getInstance().interstitialAd = null;
                            MobileNumberLocator.getInstance().adRequest = null;
                            MobileNumberLocator.getInstance().loadAds();
                            startActivity(new Intent(Splash_screen.this, SplashHomeActivity.class));
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int error) {
                        super.onAdFailedToLoad(error);
                        Log.e(logTag, "onAdFailedToLoad: ");
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        dotsView.stop();
                        progressBar.setVisibility(View.GONE);
                        Log.e(logTag, "onAdLoaded: ");
                    }
                });
            }
        }
    }

}
