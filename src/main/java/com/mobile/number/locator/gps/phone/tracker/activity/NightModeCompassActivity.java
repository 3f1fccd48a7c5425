/*
 * Shows a live camera preview behind a compass image and lets the user switch the back camera's
 * flash between off and torch mode. onCreate asks for camera and storage permissions on Android 6
 * and later, starts a CompassSensor bound to the compass ImageView, tries to open the camera, and
 * registers the activity as the preview surface's callback. The surface callbacks open, configure
 * and release the camera. onResume reopens the camera whenever the field is null, and onPause and
 * onStop stop the sensor. The camera and its Parameters are shared fields: the flash click handler
 * edits the Parameters object last read in onCreate, onResume or surfaceChanged, and applies it to
 * the current camera.
 */
package com.mobile.number.locator.gps.phone.tracker.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.mobile.number.locator.gps.phone.tracker.share.AdHelper;
import com.mobile.number.locator.gps.phone.tracker.share.AppConfig;
import com.vbappsthree.locate.number.R;

public class NightModeCompassActivity extends AppCompatActivity implements SurfaceHolder.Callback {
    /**
     * Request code sent with the permission request in requestCameraPermissions, so a result
     * callback can tell this request apart from others.
     */
    public static int permissionRequestCode = 200;
    SurfaceView previewSurface;
    ImageView flashIcon;
    /**
     * In this class it is read in onResume, where it decides whether a reopened camera also starts
     * its preview and autofocus.
     */
    boolean previewRunning;
    /**
     * Settings last read from the camera. The flash handler changes the flash mode on this object
     * and pushes it back with setParameters, so it has to come from the camera instance currently
     * held in the camera field.
     */
    Camera.Parameters parameters;
    Camera.Parameters portraitParameters;
    /**
     * Handed to the camera in surfaceCreated and queued again after every frame by
     * PreviewBufferCallback.
     */
    byte[] previewBuffer;
    /**
     * Starts false. It picks the icon and decides which branch the flash click handler takes.
     */
    private boolean flashOn;
    /**
     * Comes from the package manager's flash feature flag and does not depend on whether the
     * camera actually opened.
     */
    private boolean hasFlash;
    /**
     * Null when no camera is held. surfaceDestroyed releases the camera and nulls the field, and
     * onResume opens a new one only while it is null.
     */
    private Camera camera;
    private CompassSensor compassSensor;
    private boolean cameraOpened = false;
    boolean permissionsAsked = false;
    boolean storagePermitted = false;
    int previewState = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nightmode_compass);
        // This has to follow setContentView, because loadAdView looks up the ad view in the
        // inflated layout. Any failure there is caught inside loadAdView.
        loadAdView(NightModeCompassActivity.this);

        // Runtime permission prompts exist only from API 23. Below that, the manifest permissions
        // are granted at install, so nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Marshmallow+
            if (!hasCameraPermission() || !hasReadStoragePermission() || !hasWriteStoragePermission()) {
                // The request is asynchronous, so the code below runs before the user answers. The
                // Camera.open just after can therefore fail on first launch.
                requestCameraPermissions();
            }
        }

        compassSensor = new CompassSensor(this);
        // The compass view is set here so that it is in place before onResume calls
        // compassSensor.start().
        compassSensor.compassView = (ImageView) findViewById(R.id.compass);

        // Camera.open() with no argument opens the first back-facing camera. The parameters read
        // here are what the flash click handler edits until surfaceChanged reads them again.
        // Until the camera permission is granted the open throws; onResume opens it then.
        try {
            camera = Camera.open();
            parameters = camera.getParameters();
        } catch (RuntimeException e) {
        }
        hasFlash = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        cameraOpened = true;
        ImageView back = (ImageView) findViewById(R.id.back);
        ImageView moreapp = (ImageView) findViewById(R.id.iv_moreapp);

        // The back button goes through onBackPressed, which also calls finish().
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NightModeCompassActivity.this.onBackPressed();
            }
        });

        moreapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The more-apps screen opens only while the AppConfig flag is set. Any
                    // exception is printed, so a failing tap cannot crash the activity.
                    if (AppConfig.moreAppsEnabled)
                        AdHelper.showMoreApps(NightModeCompassActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // bindViews must run before setupFlashButton, which dereferences both previewSurface and
        // flashIcon.
        bindViews();
        setupFlashButton();

        // Without a flash, the dialog's Ok button shows the off icon, and the early return skips
        // toggleFlash.
        if (!hasFlash) {
            android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(NightModeCompassActivity.this);
            alert.setTitle("Error");
            alert.setMessage("Sorry, your device doesn't support flash light!");
            alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    flashIcon.setImageResource(R.drawable.ic_flash_off);
                }
            });
            alert.show();
            return;
        }
        // flashOn is still false at this point, so this call shows the off icon.
        toggleFlash();
    }

    /**
     * If any one of the three permissions is missing, all three are requested together under
     * permissionRequestCode.
     */
    private void requestCameraPermissions() {
        android.support.v4.app.ActivityCompat.requestPermissions(
                this,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                permissionRequestCode);
    }

    /**
     * Builds an ad request that lists registered test-device ids and loads it into adView1. The
     * view's visibility then follows the result: GONE when loading fails, VISIBLE when it
     * succeeds.
     */
    public void loadAdView(Activity activity) {
        try {
            final AdView adView = (AdView) activity.findViewById(R.id.adView1);
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice("FC98C212742B657C94525390BBAF4E30")
                    .addTestDevice("0EE70D6ACDFE38EE517262CA1958CB92")
                    .addTestDevice("FC98C212742B657C94525390BBAF4E30")
                    .addTestDevice("2E8B78A8687E07BB485E75FF9D0D7667")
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
            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    Log.e("onadfaild", "onadfaild");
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
            // A layout without adView1 ends up here, because findViewById returns null and the
            // loadAd call throws.
            e.printStackTrace();
        }
    }


    private boolean hasWriteStoragePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean hasReadStoragePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Each of the three checks returns true only when the permission is currently granted.
     */
    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public void bindViews() {
        previewSurface = (SurfaceView) findViewById(R.id.cv_cemera);
        flashIcon = (ImageView) findViewById(R.id.ic_flash_on);
    }

    /**
     * Only repaints the icon to match flashOn. Both branches leave flashOn as it was.
     */
    private void toggleFlash() {
        if (flashOn) {
            flashIcon.setImageResource(R.drawable.ic_flash_on);
            flashOn = true;
        } else {
            flashIcon.setImageResource(R.drawable.ic_flash_off);
            flashOn = false;
        }
    }

    /**
     * Registers this activity as the surface callback, so surface creation, change and destruction
     * drive the camera. SURFACE_TYPE_PUSH_BUFFERS matters only on old API levels; from API 11 the
     * type is ignored. The click handler switches the flash.
     */
    public void setupFlashButton() {
        SurfaceHolder previewHolder = previewSurface.getHolder();
        previewHolder.addCallback(this);
        previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        flashIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (hasFlash) {
                        if (flashOn) {
                            Log.e("Flash buttone if", "flash onClick::::::: " + flashOn);
                            // turn off flash
                            flashIcon.setImageResource(R.drawable.ic_flash_off);
                            // Editing the Parameters object alone changes nothing. It only takes
                            // effect once setParameters is called on the camera.
                            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            camera.setParameters(parameters);
                            flashOn = false;
                        } else {
                            Log.e("Flash buttone else", "flash onClick: ::::::::" + flashOn);
                            // turn on flash
                            flashIcon.setImageResource(R.drawable.ic_flash_on);
                            // Torch mode keeps the LED lit continuously, whereas FLASH_MODE_ON
                            // fires only during a capture.
                            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                            camera.setParameters(parameters);
                            flashOn = true;
                        }
                    } else {
                        Log.e("", "onClick: " + flashOn);
                        Toast.makeText(NightModeCompassActivity.this, "Flash not allow", Toast.LENGTH_SHORT).show();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // This covers a null camera or parameters and a rejected setParameters. The
                    // reset only touches the local Parameters object, the icon and flashOn; the
                    // camera itself is not called again here.
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    flashIcon.setImageResource(R.drawable.ic_flash_off);
                    flashOn = false;
                    Toast.makeText(NightModeCompassActivity.this, "Flash not allow", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * If this process already holds the camera from onCreate or onResume, Camera.open throws and
     * the earlier instance stays in the field. In either case, whatever camera is held gets bound
     * to this surface.
     */
    @Override
    public void surfaceCreated(SurfaceHolder previewHolder) {
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {

        }
        try {
            camera.setPreviewDisplay(previewHolder);
            camera.addCallbackBuffer(previewBuffer);
            camera.setPreviewCallbackWithBuffer(new PreviewBufferCallback());
        } catch (Exception e) {
            // On failure the camera is released and nulled, so the null check in surfaceChanged
            // skips all setup.
            if (camera != null) {
                camera.release();
                camera = null;
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder previewHolder, int format, int width, int height) {
        // Nothing to set up while no camera could be opened.
        if (camera == null) return;
        try {
            // Replaces the shared parameters with a fresh read from this camera, so later flash
            // clicks edit the current camera's settings.
            parameters = camera.getParameters();
            portraitParameters = camera.getParameters();
            portraitParameters.set("orientation", "portrait");
            parameters.set("orientation", "portrait");
            // Rotates the preview 90 degrees so the back camera's landscape sensor image appears
            // upright in a portrait layout.
            camera.setDisplayOrientation(90);
            for (Integer previewFormat : parameters.getSupportedPreviewFormats()) {
            }

            for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            }
            camera.setParameters(parameters);
        } catch (Exception e) {
            //Handle in case  camera is null
        }
        camera.getParameters().getPreviewSize();
        // The preview display was attached in surfaceCreated, which the camera needs before
        // startPreview.
        camera.startPreview();
    }

    /**
     * With a null camera, the NullPointerException is caught here. Afterwards the field is null,
     * so the next onResume opens a fresh camera.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder previewHolder) {
        try {
            camera.stopPreview();
            camera.release();
            camera = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("CompassActivity", "start compass");
    }

    /**
     * Only the sensor stops here. Releasing the camera is left to surfaceDestroyed.
     */
    @Override
    protected void onPause() {
        super.onPause();
        compassSensor.stop();
    }

    boolean focused = true;
    /**
     * Shared by every autoFocus call started from onResume.
     */
    private Camera.AutoFocusCallback autoFocusCallback = new AutoFocusListener();

    /**
     * The sensor restarts on every resume. A null camera, as on a first launch before the
     * permission was granted or after surfaceDestroyed, is reopened, rotated and attached to the
     * surface holder. Exceptions are swallowed, so the field can stay null, or hold a camera with
     * no display attached.
     */
    @Override
    protected void onResume() {
        super.onResume();
        compassSensor.start();
        if (camera == null) {
            try {
                camera = Camera.open();
                parameters = camera.getParameters();
                // set Camera parameters
                camera.setDisplayOrientation(90);
                camera.setPreviewDisplay(previewSurface.getHolder());
                if (previewRunning) {
                    camera.startPreview();
                    camera.autoFocus(autoFocusCallback);
                }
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

    /**
     * With setPreviewCallbackWithBuffer, each frame uses up a queued buffer, and frames stop once
     * none are left. Re-queuing previewBuffer keeps them coming. The outer field is checked rather
     * than the callback argument, so nothing is queued after surfaceDestroyed has nulled it.
     */
    class PreviewBufferCallback implements Camera.PreviewCallback {

        @Override
        public synchronized void onPreviewFrame(byte[] data, Camera camera) {
            if (NightModeCompassActivity.this.camera != null) {
                NightModeCompassActivity.this.camera.addCallbackBuffer(previewBuffer);
            }
        }
    }

    class AutoFocusListener implements Camera.AutoFocusCallback {

        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            // Set to true whether or not focusing succeeded.
            focused = true;
        }
    }

}
