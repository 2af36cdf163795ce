package com.netease.cloudmusic.service;

import android.content.Context;

import java.io.Serializable;

/**
 * 播放器Service接口，项目模块间通过该接口使用播放器
 */
public interface IPlayService {

    /**
     * Audio Focus IO
     */
    void onAudioPause();

    /**
     * Audio Focus IO
     */
    void onAudioFocusPlay();

    /**
     * Get {@link Context}
     */
    Context context();

    /**
     * run on Player Thread immediately
     */
    void runOnPlayerHandler(Runnable runnable);

    /**
     * run on Player Thread delay (ms)
     */
    void runOnPlayerHandlerDelay(Runnable runnable, int delay);

    /**
     * whether force close audio effect
     */
    boolean isForceCloseAudioEffect();

    /**
     * current player is in background
     */
    boolean isBackground();

    /**
     * send Message to client
     */
    void sendMessageToClient(int what, int arg1, int arg2, Serializable obj);

    /**
     * 获取当前音乐的播放speed
     *
     * @return speed
     */
    float getPlaySpeed();

    /**
     * get FFTData from player
     */
    void onFFTDataCaptureCallback(float[] fftData, int sampleRate, int channelCount);

    /**
     * get Beat data from player
     */
    void onAudioBeatCallback(boolean isBeat, float energy, int scene);

    /**
     * get Audio media duration in millisecond
     */
    long getCurrentMusicDuration();
}
