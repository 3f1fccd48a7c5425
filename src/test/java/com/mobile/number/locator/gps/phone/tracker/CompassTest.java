/*
 * Drives the compass screens under Robolectric and checks how they turn their dial, hold their
 * sensor listeners, and handle the camera and the torch. Most mode screens are reached by clicking
 * a tile on the compass hub and then building the screen from the intent it fired, so the hub's
 * routing is checked along the way. rotationFor feeds one accelerometer event and one magnetometer
 * event through the shared SensorManager and reads the rotation of the compass view. Every heading
 * assertion rests on that helper. The camera tests call the surface callbacks by hand and read
 * each screen's private field "camera" by reflection.
 */
package com.mobile.number.locator.gps.phone.tracker;

import static android.Manifest.permission.CAMERA;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.support.v7.app.AlertDialog;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;

import com.mobile.number.locator.gps.phone.tracker.activity.*;
import com.vbappsthree.locate.number.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CompassTest {
    private SensorManager sm;
    private Sensor accel, magnet;

    @Before
    public void setUp() {
        // Registers one accelerometer and one magnetometer before any screen is built. A screen
        // that asks for those sensor types then finds them, and its listener appears in the
        // shadow's listener list.
        sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        magnet = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sm).addSensor(accel);
        shadowOf(sm).addSensor(magnet);
    }

    /** Opens the mode from CompassActivity's tile, as GPSTrackerActivity's compass tile leads there. */
    private static <T extends Activity> ActivityController<T> fromCompass(int tile, Class<T> mode) {
        // The hub is set up first so that its tiles exist. The component assertion stops the test
        // if the tile routes elsewhere. The mode is built from that same intent so that any extras
        // the hub adds reach it.
        CompassActivity hub = Robolectric.buildActivity(CompassActivity.class).setup().get();
        hub.findViewById(tile).performClick();
        Intent intent = shadowOf(hub).getNextStartedActivity();
        assertEquals(mode.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(mode, intent).setup();
    }

    /** Device lying flat; the horizontal field points to magnetic north in device x/y. */
    private float rotationFor(Activity mode, float northX, float northY) {
        // Gravity along +z means the device lies flat, so only the x and y of the field decide the
        // heading. Example: (-20, 0) puts north at the device's left, so the top faces east (90
        // degrees) and the dial, turning against the heading, reads -90.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, new float[]{0, 0, 9.81f}).build(), accel);
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnet, new float[]{northX, northY, -40}).build(), magnet);
        return mode.findViewById(R.id.compass).getRotation();
    }

    private static int icon(Activity a) {
        // Compares by the resource id the drawable was created from, so callers match it against
        // R.drawable ids.
        return shadowOf(((ImageView) a.findViewById(R.id.ic_flash_on)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void standardFacingEastTurnsTheDialBackBy90() {
        StandardCompassActivity mode = fromCompass(R.id.id_layout_standard, StandardCompassActivity.class).get();
        // top of the device points east: north is to its left (-x)
        assertEquals(-90f, rotationFor(mode, -20, 0), 0.5f);
    }

    @Test
    public void sensorsListenOnlyWhileTheScreenIsResumed() {
        ActivityController<StandardCompassActivity> c = Robolectric.buildActivity(StandardCompassActivity.class).setup();
        // One listener object serves both sensors. It is kept so that the check after resume can
        // find that very object registered again.
        assertEquals(1, shadowOf(sm).getListeners().size());
        SensorEventListener compass = shadowOf(sm).getListeners().get(0);
        assertTrue(shadowOf(sm).hasListener(compass, accel) && shadowOf(sm).hasListener(compass, magnet));

        c.pause();
        assertTrue(shadowOf(sm).getListeners().isEmpty());
        // With no listener after the pause, the event reaches nobody and the dial keeps its
        // starting rotation of 0.
        assertEquals("no turn while paused", 0f, rotationFor(c.get(), -20, 0), 0f);
        c.resume();
        assertTrue(shadowOf(sm).hasListener(compass, accel) && shadowOf(sm).hasListener(compass, magnet));
        c.pause().stop();  // stop() twice in a row
        assertTrue(shadowOf(sm).getListeners().isEmpty());
        // After restart and resume the screen must register again. A field of (20, 0) puts north
        // at the right, so the top faces west and the dial reads 90.
        c.restart().resume();
        assertEquals(90f, rotationFor(c.get(), 20, 0), 0.5f);
    }

    @Test
    public void cameraModeTurnsItsCompassOverThePreview() {
        CameraModeCompassActivity mode = fromCompass(R.id.id_layout_camera, CameraModeCompassActivity.class).get();
        // facing west
        assertEquals(90f, rotationFor(mode, 20, 0), 0.5f);

        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) mode.findViewById(R.id.cv_cemera)).getFakeSurfaceHolder();
        // The surface is created and then changed to 480 by 640 by hand. After that the camera
        // must be previewing into this holder with a display orientation of 90.
        mode.surfaceCreated(holder);
        holder.emitSurfaceChanged(0, 480, 640);
        // Reflection on the private field "camera": renaming that field in the screens breaks this
        // test and the torch test.
        Camera camera = ReflectionHelpers.getField(mode, "camera");
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(holder, shadowOf(camera).getPreviewDisplay());
        assertEquals(90, shadowOf(camera).getDisplayOrientation());
    }

    /** The device's camera service: it refuses to open the camera until CAMERA is granted. */
    @Implements(Camera.class)
    public static class PermittedCamera extends ShadowCamera {
        /**
         * Applies only where a test names this shadow in Config. Camera.open throws until CAMERA
         * is granted, so any screen that opens the camera before the grant fails.
         */
        @Implementation
        protected static Camera open() {
            if (RuntimeEnvironment.getApplication().checkSelfPermission(CAMERA) != PackageManager.PERMISSION_GRANTED) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            return ShadowCamera.open();
        }
    }

    @Test
    @Config(shadows = PermittedCamera.class)
    public void cameraModesOpenTheCameraOnceItIsPermitted() {
        for (Class<? extends Activity> mode : Arrays.asList(CameraModeCompassActivity.class,
                TelescopeCompassActivity.class, NightModeCompassActivity.class)) {
            // Denied again on each pass, because the previous mode's grant would otherwise carry
            // over.
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(CAMERA);
            ActivityController<? extends Activity> c = Robolectric.buildActivity(mode).setup();
            // Setup must request CAMERA first. The surface is then created and changed while the
            // permission is still denied.
            assertEquals(CAMERA, shadowOf(c.get()).getLastRequestedPermission().requestedPermissions[0]);
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) c.get().findViewById(R.id.cv_cemera)).getFakeSurfaceHolder();
            ((SurfaceHolder.Callback) c.get()).surfaceCreated(holder);
            holder.emitSurfaceChanged(0, 480, 640);

            // granted in the system's dialog, then back on the screen
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
            // Pause and resume stand in for returning from the system dialog. Afterwards the
            // screen must have opened the camera onto the holder created earlier. The mode's
            // simple name in the message tells which screen failed.
            c.pause().resume();
            Camera camera = ReflectionHelpers.getField(c.get(), "camera");
            assertEquals(mode.getSimpleName(), holder, shadowOf(camera).getPreviewDisplay());
        }
    }

    @Test
    public void telescopeModeTurnsItsCompass() {
        // (-20, 20) puts north halfway between the left and the front, so the top faces 45 degrees
        // and the dial reads -45.
        TelescopeCompassActivity mode = fromCompass(R.id.id_layout_telescope, TelescopeCompassActivity.class).get();
        // facing north-east
        assertEquals(-45f, rotationFor(mode, -20, 20), 0.5f);
    }

    @Test
    public void nightModeTorchTogglesBothWays() {
        // The flash feature must be reported before the screen is built; otherwise the screen
        // takes the no-flash path tested below.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        NightModeCompassActivity mode = fromCompass(R.id.id_layout_night, NightModeCompassActivity.class).get();
        assertEquals(-90f, rotationFor(mode, -20, 0), 0.5f);
        // The camera is already open after setup. Each click is checked through the camera's flash
        // mode and through the icon's resource id.
        Camera camera = ReflectionHelpers.getField(mode, "camera");
        assertEquals(R.drawable.ic_flash_off, icon(mode));

        mode.findViewById(R.id.ic_flash_on).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertEquals(R.drawable.ic_flash_on, icon(mode));

        mode.findViewById(R.id.ic_flash_on).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertEquals(R.drawable.ic_flash_off, icon(mode));
    }

    @Test
    public void nightModeWithoutFlashAlertsAndRefusesTheTorch() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
        // Without the flash feature, setup shows the alert at once. The alert is dismissed with
        // its positive button, and the torch click then only shows a toast.
        NightModeCompassActivity mode = Robolectric.buildActivity(NightModeCompassActivity.class).setup().get();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertNotNull(TestUtil.findByText(alert.getWindow().getDecorView(), "Sorry, your device doesn't support flash light!"));
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        mode.findViewById(R.id.ic_flash_on).performClick();
        assertEquals("Flash not allow", ShadowToast.getTextOfLatestToast());
    }
}
