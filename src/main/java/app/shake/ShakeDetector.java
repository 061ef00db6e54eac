/*
 * Turns sensor readings into shake events. Each sample's x, y and z values are converted to
 * multiples of standard gravity. A magnitude of at least 3 g emits the string "Shake" on a
 * subject, at most once per 500 ms.
 */
package app.shake;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class ShakeDetector implements SensorEventListener {

    // Gravity rates
    private static final float SHAKE_THRESHOLD_G = 3.0f;

    private static final int SHAKE_WINDOW_MS = 3000;
    /**
     * A shake within 500 ms of the last emitted one is ignored. For example, shakes at 1000 and
     * 1400 ms give one event, and a shake at 1600 ms gives another.
     */
    private static final int SHAKE_COOLDOWN_MS = 500;

    private Subject<String> shakeSubject;

    public ShakeDetector() {
        this.shakeSubject = PublishSubject.create();
    }

    /**
     * Starts at 0, so the first reading that passes the threshold always emits.
     */
    private long lastShakeTime;

    public Subject<String> observeShakes() {
        return this.shakeSubject;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        float gX = x / SensorManager.GRAVITY_EARTH;
        float gY = y / SensorManager.GRAVITY_EARTH;
        float gZ = z / SensorManager.GRAVITY_EARTH;

        // gForce will be a close to 1 when there is no movement.
        float gForce = (float) Math.sqrt(gX * gX + gY * gY + gZ * gZ);

        // The reading (0, 30, 0) gives about 3.06 g and passes; (0, 29.4, 0) gives about 2.998 g
        // and is ignored.
        if (gForce < SHAKE_THRESHOLD_G) {
            return;
        }

        long now = System.currentTimeMillis();
        if (lastShakeTime + SHAKE_COOLDOWN_MS > now) {
            return;
        }

        lastShakeTime = now;
        shakeSubject.onNext("Shake");
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
