/*
 * Declares a player contract with two halves. Observer registration methods each take a
 * LifecycleOwner and a Kotlin callback for one stream of playback state, such as status, errors,
 * loading, position, track changes, subtitles, play modes, speed and track requests. Control
 * methods forward a Message, mute, start, unbind observers and release.
 */
package com.netease.cloudmusic.audio.player;

import android.os.Message;

import androidx.lifecycle.LifecycleOwner;

import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.playback.AiModeStatus;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public interface PlayerListener {
    /**
     * Callbacks are Kotlin function types returning Unit, so Java implementations of them must
     * return Unit.INSTANCE.
     */
    void observeState(LifecycleOwner owner, Function1<? super AiModeStatus, Unit> observer);

    void observeError(LifecycleOwner owner, Function1<? super String, Unit> observer);

    void observeLoading(LifecycleOwner owner, Function1<? super Boolean, Unit> observer);

    void observePlaying(LifecycleOwner owner, Function1<? super Boolean, Unit> observer);

    void observeDuration(LifecycleOwner owner, Function1<? super Integer, Unit> observer);

    void observePosition(LifecycleOwner owner, Function1<? super Integer, Unit> observer);

    void observeBufferProgress(LifecycleOwner owner, Function1<? super Integer, Unit> observer);

    void observeMusicChange(LifecycleOwner owner, Function1<? super MusicInfo, Unit> observer);

    void observeMusicInfo(LifecycleOwner owner, Function1<? super MusicInfo, Unit> observer);

    void observeNextMusic(LifecycleOwner owner, Function1<? super MusicInfo, Unit> observer);

    /**
     * Subtitle and meta updates arrive as a pair of two strings rather than a dedicated type.
     */
    void observeSubtitle(LifecycleOwner owner, Function1<? super Pair<String, String>, Unit> observer);

    void observeMeta(LifecycleOwner owner, Function1<? super Pair<String, String>, Unit> observer);

    /**
     * Completion and stop carry no payload, so they take a no-argument callback.
     */
    void observeCompletion(LifecycleOwner owner, Function0<Unit> observer);

    void observeUrl(LifecycleOwner owner, Function1<? super String, Unit> observer);

    void observeStop(LifecycleOwner owner, Function0<Unit> observer);

    void observeBuffering(LifecycleOwner owner, Function1<? super Boolean, Unit> observer);

    void observeShuffle(LifecycleOwner owner, Function1<? super Boolean, Unit> observer);

    void observeRepeat(LifecycleOwner owner, Function1<? super Boolean, Unit> observer);

    void observeSpeed(LifecycleOwner owner, Function1<? super Float, Unit> observer);

    /**
     * Requests deliver a TrackColumns, which holds track data as separate arrays per attribute.
     */
    void observeRequest(LifecycleOwner owner, Function1<? super TrackColumns, Unit> observer);

    /**
     * Takes a raw android.os.Message and leaves the handling of each message to the
     * implementation.
     */
    void handleMessage(Message message);

    void setMuted(boolean muted);

    void start();

    void unbindAll();

    void release();
}
