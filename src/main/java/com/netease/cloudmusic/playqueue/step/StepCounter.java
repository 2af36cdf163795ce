/*
 * Common contract for step sources: start and stop sensing, read steps and cadence, and get
 * onStarted then cadence updates through StepListener.
 */
package com.netease.cloudmusic.playqueue.step;

public interface StepCounter {
    interface StepListener {
        void onStarted();

        void onCadence(int cadence);
    }

    float getCadence();

    int getStepCount();

    void setListener(StepCounter.StepListener stepListener);

    void start();

    void stop();
}
