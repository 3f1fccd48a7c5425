/*
 * Shows the back camera's preview on a SurfaceView alongside a compass image. The camera is opened
 * in onCreate, again in onResume if none is held, and tried once more in surfaceCreated.
 * surfaceCreated attaches the surface, and surfaceChanged sets the portrait parameter and starts
 * the preview. surfaceDestroyed stops and releases the camera and clears the field, which lets
 * onResume open it afresh. CompassSensor gets the compass ImageView, is started in onResume and
 * stopped in onPause and onStop, and on API 23 and later the camera and storage permissions are
 * requested at start when any is missing.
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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mobile.number.locator.gps.phone.tracker.share.AdHelper;
import com.mobile.number.locator.gps.phone.tracker.share.AppConfig;
import com.vbappsthree.locate.number.R;

import java.util.Iterator;
import java.util.List;

public class CameraModeCompassActivity extends AppCompatActivity implements SurfaceHolder.Callback {
    /**
     * Created in onCreate; its start and stop calls are paired with onResume and with
     * onPause/onStop.
     */
    private CompassSensor compassSensor;
    Camera.Parameters cameraParameters;

    byte[] previewBuffer;
    /**
     * Request code passed with the permission request so that its result can be matched.
     */
    public static int permissionRequestCode = 200;
    SurfaceView previewSurface;
    /**
     * Null while no camera is held. surfaceDestroyed and a failed surfaceCreated reset it, so the
     * next onResume opens a camera again.
     */
    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_cameramode_compass);
        loadBannerAd(this);
        // Runtime permissions exist from API 23. If any of the three is missing, all three are
        // requested together, and the setup below continues without waiting for the answer.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!hasCameraPermission() || !hasReadStoragePermission() || !hasWriteStoragePermission())
                requestCameraPermissions();
        }
        ImageView back = (ImageView) findViewById(R.id.back);
        ImageView iv_moreapp = (ImageView) findViewById(R.id.iv_moreapp);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        iv_moreapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (AppConfig.moreAppsEnabled) {
                        AdHelper.showMoreApps(CameraModeCompassActivity.this);
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });
        this.previewSurface = (SurfaceView) this.findViewById(R.id.cv_cemera);

        // The camera is opened before the surface exists. The preview is attached later, in
        // surfaceCreated and surfaceChanged.
        // Until the camera permission is granted the open throws; onResume opens it then.
        try {
            camera = Camera.open();
            cameraParameters = camera.getParameters();
        } catch (RuntimeException e) {
        }

        compassSensor = new CompassSensor(this);
        // The sensor is given the compass ImageView before onResume starts it.
        compassSensor.compassView = (ImageView) this.findViewById(R.id.compass);

        SurfaceHolder surfaceHolder = previewSurface.getHolder();
        surfaceHolder.addCallback(this);
        // Older platforms need the push-buffer type for a camera preview surface; newer ones set
        // it themselves and ignore this call.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    private void requestCameraPermissions() {
        ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},permissionRequestCode);
    }

    private boolean hasWriteStoragePermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {

            return true;
        } else {

            return false;
        }
    }

    private boolean hasReadStoragePermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {

            return true;
        } else {

            return false;
        }
    }

    /**
     * Each of the three checks returns true only for PERMISSION_GRANTED.
     */
    private boolean hasCameraPermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (result == PackageManager.PERMISSION_GRANTED) {

            return true;
        } else {

            return false;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("CompassActivity", "start compass");
    }

    @Override
    protected void onPause() {
        // Only the sensor stops here. The camera is released in surfaceDestroyed, when the surface
        // goes away.
        super.onPause();
        compassSensor.stop();
    }

    @Override
    protected void onResume() {
        // When no camera is held, for instance after surfaceDestroyed cleared the field, one is
        // opened here. It is turned 90 degrees for portrait, bound to the existing surface and
        // started, and any failure is swallowed.
        super.onResume();
        compassSensor.start();
        if (camera == null) {
            try {
                camera = Camera.open();
                camera.setDisplayOrientation(90);

                camera.setPreviewDisplay(previewSurface.getHolder());
                camera.startPreview();
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("CompassActivity", "stop compass");
        compassSensor.stop();
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {


        try {
            camera = Camera.open();
        } catch (RuntimeException e) {

        }
        try {
            camera.setPreviewDisplay(holder);
            camera.addCallbackBuffer(previewBuffer);

            camera.setDisplayOrientation(90);
        } catch (Exception exception) {
            // On any failure a held camera is released and cleared so it is not left locked, and
            // onResume can then open it again.
            if (camera != null) {
                camera.release();
                camera = null;
            }
        }

    }

    /**
     * Sets up the banner the same way as the call log screen: the view shows only after an ad
     * loads and is hidden when loading fails. Errors are printed and ignored.
     */
    public void loadBannerAd(Activity context) {
        try {
            final AdView mAdView = (AdView) context.findViewById(R.id.adView1);
            final AdRequest ad = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice("FC0A73480AD5F322718D6727EC437766")
                    .addTestDevice("FC0A73480AD5F322718D6727EC437766")
                    .addTestDevice("2EF1CAC376DF57B837001DDA3BDA64D8")
                    .addTestDevice("0E901AE32DC6DB6273A994FD95B74A13")
                    .addTestDevice("2033A863A5D7D1A3517B37445B685675")
                    .addTestDevice("A2BFB66C454550C5AD9422505F53BA39")
                    .addTestDevice("80CD16808DAB62FE16E32CAC00EF0953")
                    .addTestDevice("74787213CBDC03CEFED445EF306E7E85")
                    .addTestDevice("77DCF04A1E996B34360C3A579D795B3F")
                    .addTestDevice("0DA0C97B7E34F5EA478A29F58FE85D89")
                    .addTestDevice("9680F9457176721DA9FA96D11326D117")
                    .addTestDevice("53AC93A1198DF2A328A67CC77CDD21B3")
                    .addTestDevice("8A94CA9171022196B0608087C0B988E1")
                    .addTestDevice("73893F462E2453E4A8EFF91AEB5CC7A6")
                    .addTestDevice("35653FEFADC7EC9C6E4969F2E13AAF9A")
                    .addTestDevice("663766D025507419DFE37130505DEFA4")
                    .addTestDevice("ECFDD59CB043DBE12F1F5BCA2995EA99")
                    .addTestDevice("0E5A0FB9D1EC95CEEE7A3A6D4843470E")
                    .addTestDevice("E1FEAE2AA54376825DF21134BE035F56")
                    .addTestDevice("2D80C64CEF50B04CD53A9C28E8D07759")
                    .addTestDevice("A170654994FDE7353429C73EDCD451D5")
                    .addTestDevice("731092BE107A1973DE1A8BC71EF3699F")
                    .addTestDevice("1123E62C973C9D5A60A0E5D5256B0E14")
                    .addTestDevice("2033A863A5D7D1A3517B37445B685675")
                    .addTestDevice("B94B4A9282204063BBAAA185A6C91CC9")
                    .addTestDevice("0E5A0FB9D1EC95CEEE7A3A6D4843470E")
                    .addTestDevice("E1FEAE2AA54376825DF21134BE035F56")
                    .addTestDevice("AFBF65ED7D7A66AB3E872F8601F777E1")
                    .addTestDevice("9680F9457176721DA9FA96D11326D117")
                    .addTestDevice("E738D0F5077D6E357DC36807D15C3E65")
                    .addTestDevice("80CD16808DAB62FE16E32CAC00EF0953")
                    .addTestDevice("D4A6DA78E335E9371482B3CAC08EE29A")
                    .addTestDevice("D69251176DC39EDF31AC2361D8B7E86E")
                    .addTestDevice("1B9CCFD3C194BF822F0654EF9DBAB895")
                    .addTestDevice("F9701196F3115D65D5AFA961BDCE26EE")
                    .addTestDevice("0E84262E34377D2F76B881E5077E9E4F")
                    .addTestDevice("EEA9DCECBB0B6E25B0901635CFC77799")
                    .addTestDevice("6F18D10DA0DD85B03ECC0476F6FE7B87")
                    .addTestDevice("41C7500B51539A9F5CB0AD3B3A41AD16")
                    .addTestDevice("230bb963b2655b0d5e7873e216d9c2ba")
                    .addTestDevice("51DA1E0EF04EE367C6F04190042028AC")
                    .addTestDevice("E5C66857DC9A61C466D570475B2E8A23")
                    .build();
            mAdView.loadAd(ad);
            mAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    Log.e("onadfaild", "onadfaild");
                    mAdView.setVisibility(View.GONE);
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
                    mAdView.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Nothing to set up while no camera could be opened.
        if (camera == null) return;

        try {
            // Reads the parameters fresh from the camera, sets the orientation key and writes them
            // back. A failure here is ignored and the preview still starts.
            cameraParameters = camera.getParameters();
            // if vertical orientation needed
            cameraParameters.set("orientation", "portrait");
            List supportedPreviewFormats = cameraParameters.getSupportedPreviewFormats();
            Iterator supportedPreviewFormatsIterator = supportedPreviewFormats.iterator();
            while (supportedPreviewFormatsIterator.hasNext()) {
                Integer previewFormat = (Integer) supportedPreviewFormatsIterator.next();
            }
            List previewSizes = cameraParameters.getSupportedPreviewSizes();

            Iterator supportedPreviewSizesIterator = previewSizes.iterator();
            while (supportedPreviewSizesIterator.hasNext()) {
                Camera.Size previewSize = (Camera.Size) supportedPreviewSizesIterator.next();
            }
            camera.setParameters(cameraParameters);

        } catch (Exception e) {

        }

        Camera.Size cameraSize = camera.getParameters().getPreviewSize();

        // The system calls surfaceChanged at least once after surfaceCreated, so this is where the
        // preview starts on a newly made surface.
        camera.startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        try {
            camera.stopPreview();
            camera.release();
            camera = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
