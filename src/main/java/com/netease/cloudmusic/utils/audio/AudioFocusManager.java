/*
 * Tracks whether this object holds audio focus and of what type, and mirrors each focus request
 * and release as an app-wide broadcast. requestAudioFocus records the type and always returns
 * GRANTED, broadcasting "audioFocus" with a negative focusChange chosen by type. abandonAudioFocus
 * acts only after a recorded request, and broadcasts "unAudioFocus" only when the recorded type
 * was transient. Calls are expected in request-then-abandon order, since hasFocus and focusType
 * carry the state between them.
 */
package com.netease.cloudmusic.utils.audio;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

public class AudioFocusManager {
    private AudioManager audioManager;
    /**
     * Set by requestAudioFocus and cleared by abandonAudioFocus, whatever the system actually
     * granted.
     */
    private boolean hasFocus;
    private int focusType;
    private Context context;

    public AudioFocusManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.context = context;
    }

    public int abandonAudioFocus(AudioManager.OnAudioFocusChangeListener listener) {
        // With no recorded request it returns FAILED and sends nothing, so a duplicate abandon is
        // a no-op.
        if (!hasFocus) {
            return AudioManager.AUDIOFOCUS_REQUEST_FAILED;
        }

        hasFocus = false;
        audioManager.abandonAudioFocus(listener);
        Intent i = null;
        boolean needSend = false;
        // Only the three transient types lead to a broadcast; abandoning plain AUDIOFOCUS_GAIN
        // sends nothing.
        if (focusType == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT || focusType == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK
                || focusType == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE) {
            needSend = true;
        }
        if (needSend) {
            i = new Intent("unAudioFocus");
            i.putExtra("focusChange", 1);
            context.sendBroadcast(i);
        }
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }


    public int requestAudioFocus(AudioManager.OnAudioFocusChangeListener listener, int streamType, int type) {
        hasFocus = true;
        focusType = type;
        // The system's result is ignored, and hasFocus is already true before this call.
        audioManager.requestAudioFocus(listener, streamType, type);
        Intent i;
        // Example: AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK sends focusChange -3; a type outside these
        // four cases sends nothing but still returns GRANTED.
        switch (type) {
            case AudioManager.AUDIOFOCUS_GAIN:
                i = new Intent("audioFocus");
                i.putExtra("focusChange", -1);
                context.sendBroadcast(i);
                return AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE:
                i = new Intent("audioFocus");
                i.putExtra("focusChange", -2);
                context.sendBroadcast(i);
                return AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                i = new Intent("audioFocus");
                i.putExtra("focusChange", -3);
                context.sendBroadcast(i);
                return AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }
}
