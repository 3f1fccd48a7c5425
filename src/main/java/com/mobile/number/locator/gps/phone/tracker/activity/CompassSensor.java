/*
 * Listens to the accelerometer and the magnetometer and keeps the latest reading of each. On every
 * event it rebuilds the device orientation from both readings and rotates compassView by the
 * negative azimuth. The caller must assign compassView before start and pair start with stop. No
 * rotation happens until both sensors have reported at least once.
 */
package com.mobile.number.locator.gps.phone.tracker.activity;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.widget.ImageView;

/**
 * Turns compassView so that north points up, from the accelerometer and magnetic-field sensors.
 */
public class CompassSensor implements SensorEventListener {
    public ImageView compassView;
    private SensorManager sensorManager;
    /**
     * Latest readings, copied so that later events cannot change the stored values; each stays
     * null until its sensor reports.
     */
    private float[] gravity;
    private float[] geomagnetic;

    public CompassSensor(Activity activity) {
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
    }

    public void start() {
        // Both sensors report to this same object, and onSensorChanged tells them apart by sensor
        // type.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_GAME);
    }

    /**
     * Safe to call twice: unregistering a listener that is not registered does nothing.
     */
    public void stop() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            gravity = event.values.clone();
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            geomagnetic = event.values.clone();
        }
        // getRotationMatrix returns false when the readings cannot give a matrix, for example in
        // free fall, and the dial then keeps its last angle.
        float[] rotation = new float[9];
        if (gravity != null && geomagnetic != null
                && SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
            float[] orientation = new float[3];
            SensorManager.getOrientation(rotation, orientation);
            // orientation[0] is the azimuth: the angle from magnetic north to where the top of
            // the device points, so turning the dial back by it keeps its north up.
            compassView.setRotation(-(float) Math.toDegrees(orientation[0]));
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
