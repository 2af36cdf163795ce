/*
 * Derives steps and cadence from the Android step counter sensor, whose value is a running total
 * since boot. The first reading sets baseValue, and later readings give stepCount relative to it.
 * Whenever more than 9 steps have accrued since the last report, cadence is computed over the
 * elapsed wall-clock time and sent to the listener, with onStarted once before the first report.
 */
package com.netease.cloudmusic.playqueue.step;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.netease.cloudmusic.utils.IotLogger;

public class StepCounterSensor implements SensorEventListener, StepCounter {
    private int baseValue;
    private float cadence;
    private final Context context;
    private long lastTimeMillis;
    private StepCounter.StepListener listener;
    private int stepCount;
    private boolean started;
    private int logCount;
    private int lastSteps;

    public StepCounterSensor(Context ctx) {
        this.context = ctx;
    }

    @Override
    public int getStepCount() {
        return stepCount;
    }

    @Override
    public float getCadence() {
        return cadence;
    }

    @Override
    public void setListener(StepCounter.StepListener l) {
        this.listener = l;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int acc) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // 19 is the step counter sensor type
        if (event.sensor.getType() == 19) {
            if (logCount < 5) {
                IotLogger.debug("StepDetector", "timestamp========>" + event.timestamp);
                IotLogger.debug("StepDetector", "currentTime========>" + System.currentTimeMillis());
                IotLogger.debug("StepDetector", "event.values[0]" + event.values[0]);
                logCount = logCount + 1;
            }
            // A first reading of 0 leaves baseValue at 0, so the next event is taken as the
            // baseline instead.
            if (baseValue < 1) {
                baseValue = (int) event.values[0];
                lastTimeMillis = System.currentTimeMillis();
                lastSteps = 0;
                return;
            }
            long currentTimeMillis = System.currentTimeMillis();
            stepCount = ((int) event.values[0]) - baseValue;
            if (stepCount - lastSteps > 9) {
                // Example: 12 new steps over 8000 ms give 12 * 60000 / 8000 = 90 steps per minute.
                cadence = (float) ((stepCount - lastSteps) * 60000L) / (currentTimeMillis - lastTimeMillis);
                if (!started) {
                    // setListener must have been called before the first report, which needs at
                    // least 10 counted steps.
                    listener.onStarted();
                    started = true;
                }
                listener.onCadence((int) cadence);
                lastSteps = stepCount;
                lastTimeMillis = currentTimeMillis;
            }
        }
    }

    @Override
    public void start() {
        SensorManager sm = (SensorManager) context.getSystemService("sensor");
        Sensor counter = sm.getDefaultSensor(19);
        // Rate 1 is SENSOR_DELAY_GAME.
        sm.registerListener(this, counter, 1);
        IotLogger.debug("StepDetector", "========>start");
    }

    @Override
    public void stop() {
        ((SensorManager) context.getSystemService("sensor")).unregisterListener(this);
        IotLogger.debug("StepDetector", "========>stop");
    }
}
