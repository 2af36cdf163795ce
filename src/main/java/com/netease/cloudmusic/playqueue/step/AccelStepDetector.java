/*
 * Counts steps and cadence from raw accelerometer readings. onSensorChanged measures the sensor's
 * event spacing, keeps about one reading per 50 ms, scales it by 100 to integers and hands it to
 * addSample, which processes batches of four. Each reading feeds four PreInfo trackers, for x, y,
 * z and their sum, which confirm alternating peaks and lows. computeStepDelta waits until one
 * channel other than the quietest gathers 8 extremes, then counts only that channel, and
 * selectAxis may later move to another. emitCadence halves the running extreme count into steps
 * and reports cadence to the StepListener.
 */
package com.netease.cloudmusic.playqueue.step;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.netease.cloudmusic.utils.IotLogger;

public class AccelStepDetector implements SensorEventListener, StepCounter {
    private final Context context;
    private float cadence;
    private long lastTimeMillis;
    private float lastAverage;
    private SensorManager sensorManager;
    private Sensor sensor;
    private int stepTotal;
    private boolean started;
    private StepListener listener;
    /**
     * Sensor events per processed sample, -1 until measured from the first two timestamps.
     */
    private int samplePeriod = -1;
    private int sampleCounter = 0;

    /**
     * 5 while no channel has been chosen, 6 while one is counted; computeStepDelta switches
     * between them.
     */
    int mode = 5;
    int prevMode = 5;
    private int maxCount = 0;
    private int[] xs = new int[4];
    private int[] ys = new int[4];
    private int[] zs = new int[4];
    private int sampleIndex;
    private SampleBuffer samples = new SampleBuffer();
    /**
     * Trackers for x, y, z and their sum, in the index order 0 to 3 used by state, sums and the
     * selection methods.
     */
    private PreInfo xPeaks = new PreInfo();
    private PreInfo yPeaks = new PreInfo();
    private PreInfo zPeaks = new PreInfo();
    private PreInfo magPeaks = new PreInfo();
    private int state;
    /**
     * Channel last proposed by selectAxis and how often in a row it has come back; see
     * updateState.
     */
    private int candidateStep;
    private int stableCount;
    /**
     * Samples to process before updateState may run: 160 at first, 200 after a silent stretch.
     */
    private int warmup = 160;
    private int sampleTick = 0;
    /**
     * Extreme counts per channel, summed over batches while mode is 5.
     */
    private int[] sums = {0, 0, 0, 0};
    private int logCount;
    private long firstTimestamp = -1;
    private long secondTimestamp = -1;

    public AccelStepDetector(Context ctx) {
        this.context = ctx;
    }

    /**
     * Stores a reading and, on every fourth call, wraps sampleIndex to 0, processes the batch and
     * returns true.
     */
    private boolean addSample(int x, int y, int z) {
        xs[sampleIndex] = x;
        ys[sampleIndex] = y;
        zs[sampleIndex] = z;
        int idx = sampleIndex + 1;
        sampleIndex = idx;
        if (idx % 4 == 0) {
            sampleIndex = 0;
            processSamples();
            return true;
        }
        return false;
    }

    /**
     * For each reading of the batch, counts the extremes each tracker confirms and stores every
     * tracker's averageInterval in the ring; the four counts then go to emitCadence.
     */
    private void processSamples() {
        int xPeaksCount = 0;
        int yPeaksCount = 0;
        int zPeaksCount = 0;
        int magPeaksCount = 0;
        for (int i = 0; i < 4; i++) {
            int x = xs[i];
            int y = ys[i];
            int z = zs[i];
            // Plain sum of the three axes, not a vector length.
            int mag = x + y + z;
            if (warmup > 0) {
                warmup = warmup - 1;
            }
            xPeaksCount = xPeaksCount + detectPeak(x, xPeaks);
            yPeaksCount = yPeaksCount + detectPeak(y, yPeaks);
            zPeaksCount = zPeaksCount + detectPeak(z, zPeaks);
            magPeaksCount = magPeaksCount + detectPeak(mag, magPeaks);
            SampleBuffer sai = samples;
            sai.xValues[sai.writeIndex] = xPeaks.averageInterval;
            sai.yValues[sai.writeIndex] = yPeaks.averageInterval;
            sai.zValues[sai.writeIndex] = zPeaks.averageInterval;
            sai.magnitudes[sai.writeIndex] = magPeaks.averageInterval;
            sai.writeIndex = sai.writeIndex + 1;
            if (sai.writeIndex == 40) {
                sai.full = true;
                sai.writeIndex = 0;
            }
        }
        emitCadence(xPeaksCount, yPeaksCount, zPeaksCount, magPeaksCount);
    }

    // Switches the tracked axis only after the same choice came up twice in a row
    private void updateState() {
        int target = selectAxis();
        if (target == state) {
            candidateStep = target;
            stableCount = 0;
            return;
        }
        if (target != candidateStep) {
            candidateStep = target;
            stableCount = 0;
            return;
        }
        // Example: with state 0, selectAxis must return 1 three times running: the first sets
        // candidateStep, the second makes stableCount 1, the third makes it 2 and switches. Any
        // other result restarts this.
        stableCount++;
        if (stableCount == 2) {
            state = candidateStep;
            stableCount = 0;
        }
    }

    /**
     * State 3 or any other value selects the sum channel.
     */
    private int pickAxis(int x, int y, int z, int mag) {
        switch (state) {
            case 2:
                return z;
            case 1:
                return y;
            case 0:
                return x;
            default:
                return mag;
        }
    }

    /**
     * Adds the batch's extremes to stepTotal; when more than 9 steps have passed since the last
     * report, computes steps per minute from the step and time differences.
     */
    private void emitCadence(int x, int y, int z, int mag) {
        int stepDelta = computeStepDelta(x, y, z, mag);
        if (stepDelta != 0) {
            stepTotal = stepTotal + stepDelta;
            // A step gives one peak and one low, so half the extremes are steps.
            float average = (float) stepTotal / 2.0f;
            long currentTimeMillis = System.currentTimeMillis();
            if (lastTimeMillis == 0) {
                lastAverage = average;
                lastTimeMillis = currentTimeMillis;
                return;
            }
            // Example: 20 then 30.5 steps after 6000 ms give 60000 * 10.5 / 6000 = 105 per minute;
            // exactly 9 new steps report nothing yet.
            if (average - lastAverage > 9.0f) {
                cadence = (60000.0f * (average - lastAverage)) / (currentTimeMillis - lastTimeMillis);
                if (!started) {
                    // setListener must have run by now; onStarted comes once, before the first
                    // onCadence.
                    listener.onStarted();
                    started = true;
                }
                listener.onCadence((int) cadence);
                lastAverage = average;
                lastTimeMillis = currentTimeMillis;
            }
        }
    }

    /**
     * Returns the channel with the highest count other than the quietest, ties to the lower index,
     * and leaves that count in maxCount, which computeStepDelta reads.
     */
    private int dominantAxis(int[] counts) {
        int quiet = quietestAxis();
        int target = 0;
        int max = 0;
        for (int j = 0; j < 4; j++) {
            if (j != quiet && counts[j] > max) {
                max = counts[j];
                target = j;
            }
        }
        maxCount = max;
        return target;
    }

    /**
     * Picks the channel whose extreme timing is steadiest: per channel, the mean and summed
     * squared deviation of the averageInterval ring, skipping the quietest. Lowest variance wins,
     * unless some channel's mean is at least lowMean / 0.65, about 1.54 times the smallest mean;
     * then the lowest variance among those wins.
     */
    private int selectAxis() {
        float[] values = new float[4];
        float[] variance = new float[4];
        SampleBuffer sai = samples;
        // updateState only runs once warmup is 0, at least 160 samples after start or after the
        // ring was last cleared, so count is 40 here.
        int count = sai.full ? 40 : sai.writeIndex;
        int quiet = quietestAxis();
        float bestVariance = 100000.0f;
        float lowMean = 100000.0f;
        int target = 0;
        float lowVariance = 100000.0f;
        for (int i = 0; i < count; i++) {
            values[0] += sai.xValues[i];
            values[1] += sai.yValues[i];
            values[2] += sai.zValues[i];
            values[3] += sai.magnitudes[i];
        }
        for (int i = 0; i < 4; i++) {
            values[i] = values[i] / ((float) count);
        }
        for (int i = 0; i < count; i++) {
            variance[0] = variance[0] + ((sai.xValues[i] - values[0]) * (sai.xValues[i] - values[0]));
            variance[1] = variance[1] + ((sai.yValues[i] - values[1]) * (sai.yValues[i] - values[1]));
            variance[2] = variance[2] + ((sai.zValues[i] - values[2]) * (sai.zValues[i] - values[2]));
            variance[3] = variance[3] + ((sai.magnitudes[i] - values[3]) * (sai.magnitudes[i] - values[3]));
        }
        for (int i = 0; i < 4; i++) {
            if (i != quiet) {
                if (values[i] < lowMean) {
                    lowMean = values[i];
                }
                if (variance[i] < lowVariance) {
                    lowVariance = variance[i];
                    target = i;
                }
            }
        }
        for (int i = 0; i < 4; i++) {
            // Example: lowMean 4 and a mean of 7 give 0.57, which qualifies; a mean of 6 gives
            // 0.67, which does not.
            if (i != quiet && lowMean / values[i] <= 0.65d && variance[i] < bestVariance) {
                bestVariance = variance[i];
                target = i;
            }
        }
        return target;
    }

    // Returns 1 when a confirmed peak or low ends at this sample
    private int detectPeak(int value, PreInfo pre) {
        // interval counts samples since the last confirmed extreme; reaching 40 resets the tracker
        // to its defaults, with globalCount restarting at 1.
        pre.interval++;
        if (pre.interval >= 40) {
            pre.reset();
            pre.globalCount++;
            return 0;
        }
        int globalCount = pre.globalCount;
        int peakEmitted = 0;
        // Equal values leave the history unchanged, so a flat stretch is read as one point; only
        // the position moves on.
        if (pre.preValue == value) {
            pre.globalCount = globalCount + 1;
            return 0;
        }
        // preValue is a local minimum and becomes the candidate low, with the old one kept in
        // preCandiateLow.
        if (pre.prePreValue > pre.preValue && pre.preValue < value) {
            pre.lowCandidateCount++;
            pre.preCandiateLow = pre.candidateLow;
            pre.preCandidateLowLocation = pre.candidateLowLocation;
            pre.candidateLow = pre.preValue;
            pre.candidateLowLocation = globalCount;
            if (isLow(pre)) {
                updateAverages(pre);
                pre.prePeakValue = pre.candidatePeak;
                pre.peakCandidateCount = 0;
                pre.interval = 0;
                // Status 2 makes isLow refuse, so the next confirmed extreme must be a peak;
                // status 3 does the reverse.
                pre.status = 2;
                peakEmitted = 1;
            } else if (pre.lowCandidateCount > 1 && pre.preCandiateLow < pre.candidateLow) {
                pre.candidateLow = pre.preCandiateLow;
                pre.candidateLowLocation = pre.preCandidateLowLocation;
            }
        } else if (pre.prePreValue < pre.preValue && pre.preValue > value) {
            pre.peakCandidateCount++;
            pre.preCandiatePeak = pre.candidatePeak;
            pre.preCandidatePeakLocation = pre.candidatePeakLocation;
            pre.candidatePeak = pre.preValue;
            pre.candidatePeakLocation = globalCount;
            if (isPeak(pre)) {
                updateAverages(pre);
                pre.preLowValue = pre.candidateLow;
                pre.lowCandidateCount = 0;
                pre.interval = 0;
                pre.status = 3;
                peakEmitted = 1;
            } else if (pre.peakCandidateCount > 1 && pre.candidatePeak < pre.preCandiatePeak) {
                pre.candidatePeak = pre.preCandiatePeak;
                pre.candidatePeakLocation = pre.preCandidatePeakLocation;
            }
        }
        pre.prePreValue = pre.preValue;
        pre.preValue = value;
        pre.globalCount = pre.globalCount + 1;
        return peakEmitted;
    }

    /**
     * Returns the extremes to add to stepTotal. In mode 5 nothing counts until one channel has
     * gathered 8; then that whole backlog is returned at once, and mode 6 counts only the chosen
     * channel.
     */
    private int computeStepDelta(int x, int y, int z, int mag) {
        maxCount = 0;
        sampleTick = sampleTick + 4;
        // No extremes anywhere: the 11th such batch in a row (sampleTick 44 > 40) clears the ring
        // and sums and restarts the search with warmup 200.
        if (x == 0 && y == 0 && z == 0 && mag == 0) {
            if (sampleTick > 40) {
                sampleTick = 0;
                sums[0] = 0;
                sums[1] = 0;
                sums[2] = 0;
                sums[3] = 0;
                samples.writeIndex = 0;
                samples.full = false;
                warmup = 200;
                prevMode = mode;
                mode = 5;
            }
            return 0;
        }
        if (mode == 6) {
            prevMode = mode;
            sampleTick = 0;
            if (warmup <= 0) {
                updateState();
            }
            return pickAxis(x, y, z, mag);
        }
        sums[0] = sums[0] + x;
        sums[1] = sums[1] + y;
        sums[2] = sums[2] + z;
        sums[3] = sums[3] + mag;
        int dominant = dominantAxis(sums);
        // Example: sums 3, 5, 8, 2 with the sum channel quietest choose z and return 8, that is 4
        // steps.
        if (maxCount >= 8) {
            prevMode = mode;
            mode = 6;
            state = dominant;
            candidateStep = dominant;
            sums[0] = 0;
            sums[1] = 0;
            sums[2] = 0;
            sums[3] = 0;
            sampleTick = 0;
            stableCount = 0;
            return maxCount;
        }
        sampleTick = 0;
        return 0;
    }

    /**
     * Moving averages weighting the new value by 1/5: averageInterval 4 and interval 9 give (16 +
     * 9) / 5 = 5.
     */
    private void updateAverages(PreInfo pre) {
        pre.averageInterval = ((4.0f * pre.averageInterval) + ((float) pre.interval)) / 5.0f;
        pre.averageAmplitude = ((4.0f * pre.averageAmplitude) + pre.prePeakValue - pre.preLowValue) / 5.0f;
    }

    private boolean isPeak(PreInfo pre) {
        // Confirms a peak that rises more than 350 units (3.5 m/s²), and more than half the
        // average swing, above the candidate low and comes after it, unless the last confirmed
        // extreme was a peak. Example: low -200 at 10, peak 300 at 12: 500 > 350 and 500 > 175, so
        // with status 1 it counts.
        if (pre.candidatePeak - pre.candidateLow > 350 && ((double) (pre.candidatePeak - pre.candidateLow)) > (pre.averageAmplitude * 0.5d) && (pre.candidatePeakLocation - pre.candidateLowLocation) >= 1.0f) {
            int i = pre.status;
            if (i == 1 || i == 2) {
                return true;
            }
        }
        return false;
    }

    private boolean isLow(PreInfo pre) {
        if (pre.candidatePeak - pre.candidateLow > 350 && ((double) (pre.candidatePeak - pre.candidateLow)) > (pre.averageAmplitude * 0.5d) && (pre.candidateLowLocation - pre.candidatePeakLocation) >= 1.0f) {
            int i = pre.status;
            if (i == 1 || i == 3) {
                return true;
            }
        }
        return false;
    }

    /**
     * Truncated: 7 extremes give 3 steps.
     */
    @Override
    public int getStepCount() {
        return stepTotal / 2;
    }

    @Override
    public float getCadence() {
        return cadence;
    }

    @Override
    public void setListener(StepListener l) {
        this.listener = l;
    }

    /**
     * Channel with the smallest averageAmplitude, ties to the lower index; returns 0 if all are
     * 100000 or more.
     */
    public int quietestAxis() {
        float[] averages = new float[4];
        averages[0] = xPeaks.averageAmplitude;
        averages[1] = yPeaks.averageAmplitude;
        averages[2] = zPeaks.averageAmplitude;
        averages[3] = magPeaks.averageAmplitude;
        int quiet = 0;
        float quietValue = 100000.0f;
        for (int i = 0; i < 4; i++) {
            if (averages[i] >= quietValue) {
                continue;
            } else {
                quietValue = averages[i];
                quiet = i;
            }
        }
        return quiet;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // 1 is the accelerometer sensor type
        if (event.sensor.getType() == 1) {
            if (logCount < 5) {
                IotLogger.debug("StepDetector", "timestamp========>" + event.timestamp);
                IotLogger.debug("StepDetector", "currentTime========>" + System.currentTimeMillis());
                IotLogger.debug("StepDetector", "event.values[0]========>" + event.values[0]);
                IotLogger.debug("StepDetector", "event.values[1]========>" + event.values[1]);
                IotLogger.debug("StepDetector", "event.values[2]========>" + event.values[2]);
                logCount++;
            }
            if (firstTimestamp == -1) {
                firstTimestamp = event.timestamp;
                return;
            }
            if (secondTimestamp == -1) {
                if (firstTimestamp != event.timestamp) {
                    secondTimestamp = event.timestamp;
                    return;
                }
                return;
            }
            // Downsample so that roughly one sample per 50 ms is processed
            if (samplePeriod == -1) {
                // Timestamps are in nanoseconds; a gap under 1 ms truncates to 0, so measuring
                // restarts instead of dividing by zero.
                long firstSampleTime = (secondTimestamp - firstTimestamp) / 1000000;
                if (firstSampleTime == 0) {
                    firstTimestamp = -1;
                    secondTimestamp = -1;
                    return;
                }
                // Example: events 5 ms apart give 10, so every 10th event is used; 60 ms gives 0,
                // clamped to 1.
                samplePeriod = (int) (50 / firstSampleTime);
                samplePeriod = samplePeriod < 1 ? 1 : samplePeriod;
            }
            sampleCounter++;
            if (sampleCounter == samplePeriod) {
                sampleCounter = 0;
                // Values in m/s² times 100, truncated; the 350 in isPeak and isLow is in these
                // units.
                addSample((int) (event.values[0] * 100.0f), (int) (event.values[1] * 100.0f), (int) (event.values[2] * 100.0f));
            }
        }
    }

    @Override
    public void start() {
        this.sensorManager = (SensorManager) context.getSystemService("sensor");
        sensor = sensorManager.getDefaultSensor(1);
        // Rate 0 is SENSOR_DELAY_FASTEST; samplePeriod thins the stream.
        sensorManager.registerListener(this, sensor, 0);
        IotLogger.debug("StepDetector", "========>start");
    }

    @Override
    public void stop() {
        sensorManager = (SensorManager) context.getSystemService("sensor");
        sensorManager.unregisterListener(this);
        IotLogger.debug("StepDetector", "========>stop");
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int acc) {
    }

    private class SampleBuffer {
        boolean full;
        int writeIndex;
        float[] xValues = new float[40];
        float[] yValues = new float[40];
        float[] zValues = new float[40];
        float[] magnitudes = new float[40];

        private SampleBuffer() {
        }
    }

    public class PreInfo {
        int prePeakValue;
        int preLowValue;
        float amplitudeLowBound;
        float amplitudeHighBound;
        float candidatePeakLocation;
        int preCandiatePeak;
        float candidateLowLocation;
        float preCandidateLowLocation;
        int globalCount = 0;
        float averageInterval = 4.0f;
        int prePreValue = 0;
        int preValue = 0;
        float averageAmplitude = 350.0f;
        int interval = 0;
        int lowCandidateCount = 0;
        int peakCandidateCount = 0;
        /**
         * While candidatePeak and candidateLow keep these sentinels, their int difference wraps to
         * -1, so nothing is confirmed.
         */
        int preCandiateLow = Integer.MAX_VALUE;
        int candidateLow = Integer.MIN_VALUE;
        int candidatePeak = Integer.MAX_VALUE;
        float preCandidatePeakLocation = -2.14748365E9f;
        /**
         * 1 before any confirmed extreme, 2 after a low, 3 after a peak.
         */
        int status = 1;

        public PreInfo() {
        }

        public void reset() {
            this.globalCount = 0;
            this.averageInterval = 4.0f;
            this.prePreValue = 0;
            this.preValue = 0;
            this.averageAmplitude = 350.0f;
            this.interval = 0;
            this.lowCandidateCount = 0;
            this.peakCandidateCount = 0;
            this.preCandiateLow = Integer.MAX_VALUE;
            this.candidateLow = Integer.MIN_VALUE;
            this.candidatePeak = Integer.MAX_VALUE;
            this.preCandidatePeakLocation = -2.14748365E9f;
            this.status = 1;
        }

        @Override
        public String toString() {
            return "PreInfo{, globalCount=" + this.globalCount + ", preValue=" + this.preValue + ", prePreValue=" + this.prePreValue + ", prePeakVaule=" + this.prePeakValue + ", preLowValue=" + this.preLowValue + ", interval=" + this.interval + ", averageInterval=" + this.averageInterval + ", averageAmplitude=" + this.averageAmplitude + ", amplitudeLowBound=" + this.amplitudeLowBound + ", amplitudeHighBound=" + this.amplitudeHighBound + ", candidatePeak=" + this.candidatePeak + ", candidatePeakLocation=" + this.candidatePeakLocation + ", preCandiatePeak=" + this.preCandiatePeak + ", preCandidatePeakLocation=" + this.preCandidatePeakLocation + ", candidateLow=" + this.candidateLow + ", candidateLowLocation=" + this.candidateLowLocation + ", preCandiateLow=" + this.preCandiateLow + ", preCandidateLowLocation=" + this.preCandidateLowLocation + ", peakCandidateCount=" + this.peakCandidateCount + ", lowCandidateCount=" + this.lowCandidateCount + ", status=" + this.status + "}";
        }
    }
}
