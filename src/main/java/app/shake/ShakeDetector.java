/*
 * Accelerometer listener that turns raw readings into shake callbacks. start registers it with the
 * sensor service, and each reading is scaled to multiples of gravity. A reading strong enough
 * fires the listener unless one was accepted within the last second.
 */
package app.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Tells its listener when the phone is shaken (acceleration well above gravity), at most once a
 * second. Listens only between start() and stop().
 */
public class ShakeDetector implements SensorEventListener {

    public interface OnShakeListener {
        void onShake();
    }

    /**
     * Measured in g, so a phone lying still, at about 1 g, never counts.
     */
    private static final float SHAKE_THRESHOLD_GRAVITY = 2.7f;
    private static final long MIN_INTERVAL_MS = 1000;

    private final SensorManager sensorManager;
    private OnShakeListener listener;
    /**
     * Starts at 0, so the first strong reading is always accepted.
     */
    private long lastShakeAt;

    public ShakeDetector(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setOnShakeListener(OnShakeListener listener) {
        this.listener = listener;
    }

    public void start() {
        // With no sensor service or no accelerometer, start does nothing and no shake is ever
        // reported.
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float gx = event.values[0] / SensorManager.GRAVITY_EARTH;
        float gy = event.values[1] / SensorManager.GRAVITY_EARTH;
        float gz = event.values[2] / SensorManager.GRAVITY_EARTH;
        // Example: readings of about (19.6, 19.6, 9.8) m/s² give (2, 2, 1) g and a force of 3,
        // above the threshold.
        double force = Math.sqrt(gx * gx + gy * gy + gz * gz);
        long now = System.currentTimeMillis();
        if (force > SHAKE_THRESHOLD_GRAVITY && now - lastShakeAt > MIN_INTERVAL_MS) {
            // The time is recorded even when no listener is set, so the one-second gap still
            // applies.
            lastShakeAt = now;
            if (listener != null) {
                listener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
