/*
 * Reads the entry at AppConfig.fullAdIndex from AppConfig.fullScreenAds and decodes its Base64
 * image into a bitmap for the full-screen view. It then wires the image to open the app link and
 * the close control to finish. The index must already be in range when this screen starts, because
 * the list is read directly and an out-of-range index throws.
 */
package com.mobile.number.locator.gps.phone.tracker.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.mobile.number.locator.gps.phone.tracker.model.AdApp;
import com.mobile.number.locator.gps.phone.tracker.share.AppConfig;
import com.vbappsthree.locate.number.R;

/**
 * Shows the promoted app at AppConfig.fullAdIndex full screen, from its stored image. A tap opens
 * the app's link; the close control leaves.
 */
public class FullScreenAdActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_ad);
        // Final so the click listener below can reach the same entry after onCreate returns.
        final AdApp ad = AppConfig.fullScreenAds.get(AppConfig.fullAdIndex);
        byte[] image = Base64.decode(ad.getFullImageBase64(), Base64.DEFAULT);
        ImageView fullImage = (ImageView) findViewById(R.id.iv_full_ad);
        // decodeByteArray returns null for bytes that are not an image, which leaves the view
        // empty rather than failing.
        fullImage.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
        fullImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getAppLink())));
            }
        });
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
