/*
 * Shows live light readings in a TextView. start stores the view, gets the system SensorManager
 * and registers this listener for the default light sensor. Each onSensorChanged writes the
 * reading to whichever view is stored at that moment, and stop unregisters the listener and drops
 * the view. All callers share one instance, so a second start replaces the target view.
 */
package com.tallatro.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.widget.TextView;

/**
 * Listens to the light sensor between start and stop and writes each value, in lux, to the given
 * TextView. A device without a light sensor gets no updates.
 */
public class LightSensorManager implements SensorEventListener {

    private static LightSensorManager instance;
    private SensorManager sensorManager;
    private TextView tvData;

    private LightSensorManager() {
    }

    public static synchronized LightSensorManager getInstance() {
        if (instance == null) {
            instance = new LightSensorManager();
        }
        return instance;
    }

    public void start(Context context, TextView textView) {
        this.tvData = textView;
        // The system service is fetched through the application context rather than the caller's
        // context.
        sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        if (lightSensor != null) {
            sensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void stop() {
        // Calling stop before any start does nothing here, because sensorManager is still null.
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        // Clearing the view after unregistering lets the null check in onSensorChanged drop any
        // reading that is already queued, instead of writing it to a screen that has gone.
        tvData = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
            if (tvData != null) {
                // For TYPE_LIGHT, values[0] holds the light level in lux.
                tvData.setText("当前光照强度：" + event.values[0] + " lux");
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
