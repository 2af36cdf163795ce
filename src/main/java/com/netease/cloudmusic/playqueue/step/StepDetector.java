/*
 * Counts steps from the hardware step detector and derives a cadence in steps per minute. start
 * registers for step-detector events, and each event adds to the count. Once enough steps have
 * built up since the last checkpoint, the cadence is recomputed and passed to the listener, which
 * must be set before events arrive. stop unregisters the listener but keeps the counts.
 */
package com.netease.cloudmusic.playqueue.step;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.netease.cloudmusic.utils.IotLogger;

public class StepDetector implements SensorEventListener, StepCounter {

    /**
     * Cadence is recomputed only when more than 9 steps have passed since the last checkpoint,
     * that is at least 10.
     */
    private static final short MIN_STEP_RATE = 9;

    private Context context;
    /**
     * Limits the debug logging to the first five events.
     */
    private int logCount;

    private int stepCount;
    private int lastStepCount;
    private long lastTime;
    private float stepRate;

    private StepListener callback;

    private boolean notified;

    public StepDetector(Context context) {
        this.context = context;
    }

    @Override
    public int getStepCount() {
        return stepCount;
    }

    @Override
    public float getCadence() {
        return stepRate;
    }

    @Override
    public void setListener(StepListener listener) {
        this.callback = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_STEP_DETECTOR) {
            return;
        }
        if(logCount<5){
            IotLogger.debug("StepDetector", "timestamp========>" + event.timestamp);
            IotLogger.debug("StepDetector", "currentTime========>" + System.currentTimeMillis());
            IotLogger.debug("StepDetector", "event.values.length" + event.values.length);
            logCount++;
        }
        long currentTime = System.currentTimeMillis();
        // Each value in the event counts as one step.
        stepCount += event.values.length;

        // The first event only sets the baseline time and count, so no cadence comes from it.
        if (lastTime == 0) {
            lastTime = currentTime;
            lastStepCount = stepCount;
            return;
        }
        // Wall-clock time is used, not event.timestamp. For example, 12 steps over 6,000 ms give
        // 12 × 60,000 / 6,000 = 120.
        if (stepCount - lastStepCount > MIN_STEP_RATE) {
            // steps per minute since the last update
            stepRate = (float)((stepCount - lastStepCount) * 60 * 1000L) / (currentTime - lastTime);

            // onStarted fires once per instance, before the first onCadence, and the cadence is
            // truncated to an int.
            if (!notified) {
                callback.onStarted();
                notified = true;
            }
            callback.onCadence((int) stepRate);

            // The checkpoint moves only here, so each rate covers the whole span since the last
            // update.
            lastStepCount = stepCount;
            lastTime = currentTime;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void start() {
        SensorManager sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        // SENSOR_DELAY_GAME sets the requested delivery rate for the events.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR),
                SensorManager.SENSOR_DELAY_GAME);
        IotLogger.debug("StepDetector", "========>start");
    }

    @Override
    public void stop() {
        SensorManager sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        // Removes this listener from every sensor it was registered on; the counts, the rate and
        // the checkpoint remain.
        sensorManager.unregisterListener(this);
        IotLogger.debug("StepDetector", "========>stop");
    }

}
