/*
 * Picks a step source for the device: the hardware step counter when both the device check and a
 * default sensor agree, then the hardware step detector under the same two conditions, and
 * otherwise AccelStepDetector.
 */
package com.netease.cloudmusic.playqueue.step;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.netease.cloudmusic.utils.DeviceUtils;
import com.netease.cloudmusic.utils.IotLogger;

public class SensorFactory {
    public static StepCounter createStepSensor(Context context) {
        SensorManager sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        if (DeviceUtils.hasStepCounter(context)) {
            IotLogger.debug("StepDetector","========>new CounterSensor ");
            // If hasStepCounter is true but no default counter sensor exists, the detector branch
            // is tried next before the accelerometer fallback is used.
            if(sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)!=null){
                return new StepCounterSensor(context);
            }
        }
        // Reached when no counter is usable; a detector without a default sensor also falls
        // through.
        if (DeviceUtils.hasStepDetector(context)) {
            IotLogger.debug("StepDetector","========>new DetectorSensor ");
            if(sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR)!=null){
                return new StepDetector(context);
            }
        }
        // The last resort, returned without any sensor check.
        IotLogger.debug("StepDetector","========>new DetectorByAlgorithm ");
        return new AccelStepDetector(context);
    }

}
