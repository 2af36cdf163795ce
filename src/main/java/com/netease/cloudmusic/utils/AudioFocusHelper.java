/*
 * Connects system audio focus changes and the becoming-noisy broadcast to an AudioFocusCallback.
 * start() registers the receiver on the application context and requests full focus on the music
 * stream. release() unregisters the receiver and abandons focus through the same focusListener.
 * Focus events go through onFocusChanged, which pauses on loss, ducks on a duckable loss and
 * resumes on gain. It uses resumeOnFocus to remember whether playback was running when a transient
 * loss began. The registered flag keeps register and unregister from acting twice.
 */
package com.netease.cloudmusic.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import androidx.annotation.NonNull;

import com.netease.cloudmusic.utils.audio.AudioFocusManager;

import logging.core.Logger;

/**
 * 抽象声音焦点的播放控制
 */
public class AudioFocusHelper {
    // 用来监听系统音频焦点
    protected AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            onFocusChanged(focusChange);
        }
    };
    protected boolean paused;
    protected boolean resumeOnFocus;
    private boolean registered;
    private AudioFocusManager focusManager;


    /**
     * Pauses playback through the callback when audio output is about to switch away, such as when
     * headphones are unplugged.
     */
    protected BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                listener.onAudioPause();
            }
        }
    };

    @NonNull
    protected AudioFocusCallback listener;
    private Context context;

    public AudioFocusHelper(Context context, @NonNull AudioFocusCallback mAudioFocusChangeListener) {
        // listener is assigned before the null check, so a null callback makes the constructor
        // throw before any focus manager is created.
        this.listener = mAudioFocusChangeListener;
        if (mAudioFocusChangeListener == null) {
            throw new RuntimeException("mAudioFocusChangeListener == null");
        }
        this.context = context;
        focusManager = new AudioFocusManager(context);
    }

    /**
     * Abandons the focus held by focusListener through the focus manager; release() calls this
     * after unregistering the receiver.
     */
    public void attachFocusListener() {
        focusManager.abandonAudioFocus(focusListener);
    }

    protected void onFocusChanged(int focusChange) {

        Logger.Companion.log("AudioFocusChanged realAudioFocusChanged " + focusChange);

        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // The callback learns whether this gain follows a transient loss that happened
                // during playback. The flag is then cleared so a later gain does not resume again.
                listener.onAudioResume(resumeOnFocus);
                if (resumeOnFocus) {
                    resumeOnFocus = false;
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                paused = false;
                // A permanent loss clears resumeOnFocus so that a future gain will not restart
                // playback.
                resumeOnFocus = false;
                listener.onAudioPause();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                paused = false;
                // Once set, the flag stays true across repeated transient losses. A first loss
                // while playing sets it and playback pauses. A second loss then sees
                // isAudioPlaying() false but keeps the flag true, so the next gain still resumes.
                resumeOnFocus = !resumeOnFocus ? listener.isAudioPlaying() : true;
                listener.onAudioPause();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Ducking leaves the resume flag untouched; the callback decides how to lower the
                // volume.
                listener.onAudioDuck();
                break;
            default:
                break;
        }

    }


    public interface AudioFocusCallback {
        boolean isAudioPlaying();

        void onAudioPause();

        void onAudioResume(boolean shouldPlay);

        void onAudioDuck();

        boolean isSilent();
    }

    public void start() {
        registerNoisyReceiver();
        requestAudioFocus();
    }

    /**
     * 注册监听声音输出设备变化的广播接收器
     */
    public void registerNoisyReceiver() {
        if (!registered) {
            // Registered on the application context so the receiver is not tied to the lifetime of
            // an activity context.
            context.getApplicationContext().registerReceiver(noisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
            registered = true;
        }
    }

    public void requestAudioFocus() {
        // Requests permanent focus (AUDIOFOCUS_GAIN) on STREAM_MUSIC with the same listener that
        // attachFocusListener later abandons.
        focusManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }


    public void unregisterNoisyReceiver() {
        if (registered) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; the exception is printed and the flag is still cleared.
            try {
                context.getApplicationContext().unregisterReceiver(noisyReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            registered = false;
        }
    }

    public void release() {
        unregisterNoisyReceiver();
        attachFocusListener();
    }
}
