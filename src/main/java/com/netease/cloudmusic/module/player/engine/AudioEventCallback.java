/*
 * Carries an audio player's events to one listener. Ten methods are abstract and must be
 * implemented; four defaults pass an alternately named event on to one of them, and the rest have
 * empty bodies, so an implementer receives those events only by overriding them. Overriding a
 * forwarding default cuts it off from its target, so an override of onStatusChanged, for example,
 * means onPlaybackStatus no longer sees that route.
 */
package com.netease.cloudmusic.module.player.engine;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The events of an IAudioPlayer. The players report some events under other names; those forward
 * to the event they are, and the ones nothing listens to do nothing.
 */
public interface AudioEventCallback {

    void onPrepared(@NonNull IAudioPlayer player);

    void onPlaybackStatus(@NonNull IAudioPlayer player, int what);

    void onCompletion(@NonNull IAudioPlayer player);

    void onBufferProgress(@NonNull IAudioPlayer player, long position, long bufferedUrlProgress);

    void onBlock(int durationMs, int beginTimeMs, int endTimeMs);

    void onSeekComplete(@NonNull IAudioPlayer player);

    void onTrackChanged(@NonNull IAudioPlayer player, long position);

    boolean onInterceptEvent(@NonNull IAudioPlayer player, int what, int extra);

    boolean onInfo(@NonNull IAudioPlayer player, int what, int extra);

    /**
     * Unlike the other player events, the player may be null here, so an implementation must check
     * it before using it.
     */
    boolean onError(@Nullable IAudioPlayer player, int what, int errorType, int extra);

    /**
     * Both this and onPlayerStatusUpdate end in onPlaybackStatus, so a single override of that
     * method sees status from either route.
     */
    default void onStatusChanged(@NonNull IAudioPlayer player, int status) {
        onPlaybackStatus(player, status);
    }

    default void onPlayerStatusUpdate(@NonNull IAudioPlayer player, int status) {
        onPlaybackStatus(player, status);
    }

    default void onTrackChange(@NonNull IAudioPlayer player, long position) {
        onTrackChanged(player, position);
    }

    /**
     * The int position and buffered progress widen to long without loss before they reach
     * onBufferProgress.
     */
    default void onBufferingInfo(@NonNull IAudioPlayer player, int position, int bufferedProgress) {
        onBufferProgress(player, position, bufferedProgress);
    }

    default void onBufferingStatus(@NonNull IAudioPlayer player, int status) {
    }

    default void onBufferingUpdate(@NonNull IAudioPlayer player, int percent) {
    }

    default void onPositionChanged(@NonNull IAudioPlayer player, long musicId, long position) {
    }

    default void onFirstFrame(@NonNull IAudioPlayer player) {
    }

    default void onAudioFormat(@NonNull IAudioPlayer player, int format, int extra) {
    }

    default void onDuration(@NonNull IAudioPlayer player, int durationMs) {
    }

    default void onFragmentPrepared(@NonNull IAudioPlayer player, long musicId, long level) {
    }

    default void onUSBAudioStatus(@NonNull IAudioPlayer player, int status, int extra, @Nullable Object info) {
    }

    default void onAudioInterfaceStatus(@NonNull IAudioPlayer player, int status, int extra) {
    }

    default void onEvent(int what, int arg1, int arg2) {
    }

    default void onNativeEvent(int what, int arg1, int arg2) {
    }
}
