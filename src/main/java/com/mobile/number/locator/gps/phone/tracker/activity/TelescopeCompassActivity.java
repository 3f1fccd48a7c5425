/*
 * Overlays the compass image on a live camera preview drawn with the legacy
 * android.hardware.Camera API, with a banner ad and the same back and more-apps buttons as the
 * standard compass. onCreate asks for camera and storage permissions on API 23 and above, tries to
 * open the camera, sets up the CompassSensor and registers this activity as the preview surface's
 * callback. The surface callbacks attach the camera to the SurfaceView, apply parameters, start
 * the preview and release the camera when the surface is destroyed. onResume reopens the camera
 * whenever the camera field is null. The compass sensor follows onResume, onPause and onStop. The
 * camera field is shared by all of these paths and is null whenever opening failed or the surface
 * was torn down.
 */
package com.mobile.number.locator.gps.phone.tracker.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mobile.number.locator.gps.phone.tracker.share.AdHelper;
import com.mobile.number.locator.gps.phone.tracker.share.AppConfig;
import com.vbappsthree.locate.number.R;

import java.util.List;

public class TelescopeCompassActivity extends AppCompatActivity implements SurfaceHolder.Callback {
    SurfaceView cameraPreview;
    /**
     * Null when no open has succeeded or after surfaceDestroyed or a failed surfaceCreated
     * released it. onResume treats null as a reason to reopen.
     */
    private Camera camera;
    private CompassSensor compassSensor;
    /**
     * Read in onCreate and read again in surfaceChanged before changes are applied.
     */
    android.hardware.Camera.Parameters cameraParameters;

    /**
     * Passed to addCallbackBuffer in surfaceCreated.
     */
    byte[] previewBuffer;
    /**
     * Passed as the request code of the permission dialog, so it identifies this request in the
     * permission-result callback.
     */
    public static int permissionRequestCode = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_telescope_compass);
        loadBannerAd(TelescopeCompassActivity.this);
        // Runtime permissions exist only from API 23 (M). If any one of the three is missing, all
        // three are requested in a single dialog. The dialog is asynchronous, so onCreate
        // continues, and Camera.open below can throw while camera permission is still ungranted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && (!hasCameraPermission() || !hasReadPermission() || !hasWritePermission())) {
            requestPermissions();
        }
        ImageView back = (ImageView) findViewById(R.id.back);
        ImageView share = (ImageView) findViewById(R.id.iv_moreapp);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (AppConfig.moreAppsEnabled) {
                        AdHelper.showMoreApps(TelescopeCompassActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        cameraPreview = (SurfaceView) findViewById(R.id.cv_cemera);
        try {
            // Failures are swallowed and leave camera null. For example, if the open is denied
            // before the user grants permission, the camera stays null until the next onResume
            // retries.
            camera = Camera.open();
            cameraParameters = camera.getParameters();
        } catch (RuntimeException e) {
        }
        compassSensor = new CompassSensor(this);
        compassSensor.compassView = (ImageView) findViewById(R.id.compass);

        SurfaceHolder holder = cameraPreview.getHolder();
        holder.addCallback(this);
        // Push buffers are required for camera preview surfaces on older Android versions; newer
        // versions set this type automatically and ignore the call.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    private void requestPermissions() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
    }

    private boolean hasWritePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean hasReadPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }


    @Override
    protected void onStart() {
        super.onStart();
        Log.d("CompassActivity", "start compass");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the sensor stops on pause. The camera stays open until surfaceDestroyed releases
        // it.
        compassSensor.stop();

    }

    @Override
    protected void onResume() {
        super.onResume();
        compassSensor.start();
        // Reopens only when no camera is held, for example after permission was granted or after
        // surfaceDestroyed cleared the field. Exceptions are swallowed, so a failure after open()
        // can leave a non-null camera with no running preview.
        if (camera == null) {
            try {
                camera = Camera.open();
                // Rotates the preview by 90 degrees to match the portrait layout. surfaceCreated
                // applies the same rotation.
                camera.setDisplayOrientation(90);
                camera.setPreviewDisplay(cameraPreview.getHolder());
                camera.startPreview();
            } catch (Exception exception) {
            }
        }
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        try {
            // If onCreate or onResume already opened the camera, this second open() throws, the
            // exception is caught, and the field keeps the earlier instance.
            camera = Camera.open();
        } catch (RuntimeException e) {
        }

        // If any step fails, including a null camera here, a held camera is released and cleared
        // so that later callbacks and onResume see null.
        try {
            camera.setPreviewDisplay(holder);
            camera.addCallbackBuffer(previewBuffer);
            camera.setDisplayOrientation(90);
        } catch (Exception e) {
            if (camera != null) {
                camera.release();
                camera = null;
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Nothing to set up while no camera could be opened.
        if (camera == null) return;
        try {
            // The current parameters are read again so that the raw "orientation" key is applied
            // on top of the camera's existing settings.
            cameraParameters = camera.getParameters();
            cameraParameters.set("orientation", "portrait");

            List<Integer> supportedPreviewFormats = cameraParameters.getSupportedPreviewFormats();
            for (Integer previewFormat : supportedPreviewFormats) {

            }

            List<Camera.Size> arr = cameraParameters.getSupportedPreviewSizes();
            for (Camera.Size s : arr) {

            }
            // A rejected parameter set is swallowed, and the preview below still starts with the
            // previous settings.
            camera.setParameters(cameraParameters);
        } catch (Exception e) {

        }
        Camera.Size previewSize = camera.getParameters().getPreviewSize();
        // Starts the preview once the surface has its size. This is where a camera opened by
        // surfaceCreated begins drawing.
        camera.startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        // Releasing when the surface goes away frees the camera for other apps. Nulling the field
        // makes the next onResume open it again. With no camera held, the exception is only
        // printed.
        try {
            camera.stopPreview();
            camera.release();
            camera = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("CompassActivity", "stop compass");
        // Stopped here as well as in onPause.
        compassSensor.stop();
    }

    /**
     * Same banner setup as in StandardCompassActivity. Failures inside are printed and do not
     * affect the camera setup in onCreate.
     */
    public void loadBannerAd(Activity frm) {

        try {
            final AdView adView = (AdView) frm.findViewById(R.id.adView1);
            // Each addTestDevice entry marks a device ID that receives test ads from the ad SDK
            // instead of live ones.
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice("2E8B78A8687E07BB485E75FF9D0D7667")
                    .addTestDevice("FC98C212742B657C94525390BBAF4E30")
                    .addTestDevice("0EE70D6ACDFE38EE517262CA1958CB92")
                    .addTestDevice("FC98C212742B657C94525390BBAF4E30")
                    .addTestDevice("2019811D01D7179136D1CA3E6A551C6F")
                    .addTestDevice("A24ACB97247D448813F8616E37E3A9CE")
                    .addTestDevice("80FE82E54A5345A0149826592B8A65D3")
                    .addTestDevice("7472D79DCB3FA89D6A7E81E8531804DA")
                    .addTestDevice("779EC4F3CB632D60951C1ABC18FFD264")
                    .addTestDevice("0D9AB84EFB9488EA9B734D7EB299C713")
                    .addTestDevice("9630FDF09F57C2FDA135A60465EB0462")
                    .addTestDevice("53AFC2F0E0A397087B0816738E2FF0A6")
                    .addTestDevice("8A9F02BC1EDB4C5EBE1D0C21ADC07C48")
                    .addTestDevice("73D65CA5FDC1BBF213A0888857C3BFDC")
                    .addTestDevice("352ED2EAD3D5CE9C4F268E60A6A03646")
                    .addTestDevice("663766D025507419DFE37130505DEFA4")
                    .addTestDevice("EC2076EE7F44D56594D251B96C936EB3")
                    .addTestDevice("0E964F5939CB83D7706E85C47551F120")
                    .addTestDevice("E1ADD4AC4286043DA8AE5ADD0BB97F91")
                    .addTestDevice("2D66CEF6187B5B1B0AFA72279ABA0CD1")
                    .addTestDevice("A1053AC92A2A952E30004D024C5A583E")
                    .addTestDevice("73681F769B58860A2D0AAB86C5E3B871")
                    .addTestDevice("118ACA476E4240B54B9224381C73DE1E")
                    .addTestDevice("2019811D01D7179136D1CA3E6A551C6F")
                    .addTestDevice("B9827720706462FDAB696DDAA6DB1AC0")
                    .addTestDevice("0E964F5939CB83D7706E85C47551F120")
                    .addTestDevice("E1ADD4AC4286043DA8AE5ADD0BB97F91")
                    .addTestDevice("AF1CC97F042DF7D33D88F1EE0902EB59")
                    .addTestDevice("9630FDF09F57C2FDA135A60465EB0462")
                    .addTestDevice("E7AA6692BB5ED34C2E01ED09A0C3CE54")
                    .addTestDevice("80FE82E54A5345A0149826592B8A65D3")
                    .addTestDevice("D4C5954CC7FDFFAB296DE4E04FA3D929")
                    .addTestDevice("D672CE925C9A3BDC5FBC21E325F4D59B")
                    .addTestDevice("1B97DF63CEAB6B39ABA88848A39DEC69")
                    .addTestDevice("F9A5D3116B4340B744FADBCEC311C5C5")
                    .addTestDevice("0EB34ABA3257336C86BF948CFCA9E12E")
                    .addTestDevice("EE9EC05E6A496AD0AF05E00AC583762C")
                    .addTestDevice("6F9F979F067D25E2A946EA3CCAC9184A")
                    .addTestDevice("4121DD0F68CBA386B103F0485C64A9FD")
                    .addTestDevice("23d96d5880dc83b8631ae6718f35b3d6")
                    .addTestDevice("516A20CE956B54E84DA83D660E86288D")
                    .addTestDevice("E59C0EEB049C93DDF730EE09D55884CE")
                    .build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int error) {
                    super.onAdFailedToLoad(error);
                    Log.e("onadfaild", "onadfaild");
                    // GONE removes the failed banner from the layout so it takes no space over the
                    // preview. onAdLoaded makes it VISIBLE again.
                    adView.setVisibility(View.GONE);

                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.e("onadload", "onadload");
                    adView.setVisibility(View.VISIBLE);

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
