/*
 * Wraps an AudioTrack for output that native code drives. The construction parameters are kept so
 * that, when a write reports ERROR_DEAD_OBJECT, the track can be rebuilt with the same settings
 * and the last accepted notification period. Position callbacks from each track reach native code
 * through an inner listener that holds a native pointer. After release, the query and write
 * methods return defaults or ERROR_INVALID_OPERATION, while pause, play and stop throw.
 */
package com.netease.cloudmusic.media;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Build;
import android.util.Log;

import androidx.annotation.Nullable;

public class NEAudioDevice {

    private static final String TAG = "NEAudioDevice";

    /**
     * These parameters are stored only so recreateAudioTrack can build an identical track.
     */
    private int mBufferSizeInBytes;
    private int mSessionId;
    private int mSampleRateInHz;
    private int mChannelConfig;
    private int mStreamType;
    private int mMode;
    private int mAudioFormat;
    private long mNativeListener;
    /**
     * Last period the track accepted with SUCCESS, or zero if none was ever set; it is reapplied
     * after recreation.
     */
    private int mPeriodInFrames = 0;
    /**
     * Null before creation and after release; every public method checks it first.
     */
    private AudioTrack mInstance = null;

    /**
     * Passes session id 0 to the full constructor.
     */
    public NEAudioDevice(
            int streamType, int sampleRateInHz, int channelConfig, int audioFormat, int bufferSizeInBytes,
            int mode, long nativeListener) throws IllegalArgumentException {
        this(streamType, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes,
                mode, 0, nativeListener);
    }

    public NEAudioDevice(
            int streamType, int sampleRateInHz, int channelConfig, int audioFormat, int bufferSizeInBytes,
            int mode, int sessionId, long nativeListener) throws IllegalArgumentException {
        // The track is built before the fields are stored, so if creation throws, no object is
        // made.
        createAudioTrack(streamType, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes,
                mode, sessionId, nativeListener);
        mStreamType = streamType;
        mSampleRateInHz = sampleRateInHz;
        mChannelConfig = channelConfig;
        mAudioFormat = audioFormat;
        mBufferSizeInBytes = bufferSizeInBytes;
        mMode = mode;
        mSessionId = sessionId;
        mNativeListener = nativeListener;
    }

    private void createAudioTrack(
            int streamType, int sampleRateInHz, int channelConfig, int audioFormat, int bufferSizeInBytes,
            int mode, int sessionId, long nativeListener) throws IllegalArgumentException
    {
        // Releases any current track first, so recreation never leaves two tracks alive; on the
        // first call there is nothing to release.
        release();
        // Below Lollipop the legacy stream-type constructor is used; from Lollipop on, the same
        // values go into AudioAttributes and AudioFormat, with channelConfig used as the channel
        // mask.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mInstance = new AudioTrack(
                    streamType, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes,
                    mode, sessionId);
        }
        else {
            mInstance = new AudioTrack(
                    new AudioAttributes.Builder()
                            .setLegacyStreamType(streamType)
                            .build(),
                    new AudioFormat.Builder()
                            .setChannelMask(channelConfig)
                            .setEncoding(audioFormat)
                            .setSampleRate(sampleRateInHz)
                            .build(),
                    bufferSizeInBytes,
                    mode,
                    sessionId);
        }
        // The listener is attached to each new track, so a recreated track still sends callbacks
        // to the same native pointer.
        mInstance.setPlaybackPositionUpdateListener(new NEAudioDeviceOnPlaybackPositionUpdateListener(nativeListener));
    }

    public static float getMaxVolume() {
        return AudioTrack.getMaxVolume();
    }

    public static int getMinBufferSize(int sampleRateInHz, int channelConfig, int audioFormat) {
        return AudioTrack.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
    }

    public static float getMinVolume() {
        return AudioTrack.getMinVolume();
    }

    public static int getNativeOutputSampleRate(int streamType) {
        return AudioTrack.getNativeOutputSampleRate(streamType);
    }

    private void recreateAudioTrack() throws IllegalArgumentException {
        createAudioTrack(mStreamType, mSampleRateInHz, mChannelConfig, mAudioFormat, mBufferSizeInBytes,
                mMode, mSessionId, mNativeListener);
        // Restores the period on the new track; if none was ever accepted, zero is passed.
        setPositionNotificationPeriod(mPeriodInFrames);
    }

    public int getAudioSessionId() {
        return (mInstance != null) ? mInstance.getAudioSessionId() : 0;
    }

    public int getPlayState() {
        return (mInstance != null) ? mInstance.getPlayState() : AudioTrack.PLAYSTATE_STOPPED;
    }

    public long getPlaybackHeadPosition() {
        // The head position is an unsigned 32-bit frame counter that wraps, so masking with
        // 0xffffffff keeps it non-negative: an int of -1 becomes 4294967295.
        return (mInstance != null) ? ((long) mInstance.getPlaybackHeadPosition() & 0xffffffffL) : 0;
    }

    public void release() {
        if (mInstance != null) {
            mInstance.release();
            mInstance = null;
        }
    }

    public int setPositionNotificationPeriod(int periodInFrames) {
        int result = AudioTrack.ERROR_INVALID_OPERATION;
        if (mInstance != null)
        {
            result = mInstance.setPositionNotificationPeriod(periodInFrames);
            // The period is recorded only on success, so recreation reuses the last value the
            // track accepted rather than a rejected one.
            if (result == AudioTrack.SUCCESS)
                mPeriodInFrames = periodInFrames;
        }
        return result;
    }

    public int setVolume(final float vol) {
        int result = AudioTrack.ERROR_INVALID_OPERATION;
        if (mInstance != null)
        {
            // Older APIs lack the single-gain setVolume, so the same gain goes to both left and
            // right.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                result = mInstance.setStereoVolume(vol, vol);
            }
            else {
                result = mInstance.setVolume(vol);
            }
        }
        return result;
    }

    public int write(@Nullable float[] audioData, int offsetInFloats, int sizeInFloats, int writeMode)
    {
        int result = AudioTrack.ERROR_INVALID_OPERATION;
        // The float overload of write needs Lollipop; on older APIs, or with null data or no
        // track, ERROR_INVALID_OPERATION comes back and nothing is written.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                mInstance != null &&
                audioData != null)
        {
            result = mInstance.write(audioData, offsetInFloats, sizeInFloats, writeMode);
            // After a dead object the track is rebuilt and SUCCESS, which is zero, is returned, so
            // the caller sees no floats written and must resend them. The new track is not started
            // here. If recreation throws IllegalStateException, the error is logged and
            // ERROR_DEAD_OBJECT is returned.
            if (result == AudioTrack.ERROR_DEAD_OBJECT)
            {
                Log.e(TAG, "Dead AudioTrack Object, re-create AudioTrack");
                try
                {
                    recreateAudioTrack();
                    result = AudioTrack.SUCCESS;
                }
                catch (IllegalStateException e)
                {
                    Log.e(TAG, "Re-create AudioTrack failed" + e.getMessage());
                }
            }
        }
        return result;
    }

    public int write(@Nullable byte[] audioData, int offsetInByte, int sizeInBytes) {
        int result = AudioTrack.ERROR_INVALID_OPERATION;
        if (mInstance != null && audioData != null)
        {
            result = mInstance.write(audioData, offsetInByte, sizeInBytes);
            // Same recovery as the float write: rebuild, report zero bytes written, and leave the
            // data for the caller to send again.
            if (result == AudioTrack.ERROR_DEAD_OBJECT)
            {
                Log.e(TAG, "Dead AudioTrack Object, re-create AudioTrack");
                try
                {
                    recreateAudioTrack();
                    result = AudioTrack.SUCCESS;
                }
                catch (IllegalStateException e)
                {
                    Log.e(TAG, "Re-create AudioTrack failed" + e.getMessage());
                }
            }
        }
        return result;
    }

    public void flush() {
        if (mInstance != null) {
            mInstance.flush();
        }
    }

    /**
     * Unlike flush, which does nothing without a track, pause, play and stop throw
     * IllegalStateException once the track is released.
     */
    public void pause() throws IllegalStateException {
        if (mInstance != null) {
            mInstance.pause();
        }
        else {
            throw new IllegalStateException("pause() called on empty AudioTrack.");
        }
    }

    public void play() throws IllegalStateException {
        if (mInstance != null) {
            mInstance.play();
        }
        else {
            throw new IllegalStateException("play() called on empty AudioTrack.");
        }
    }

    public void stop() throws IllegalStateException {
        if (mInstance != null) {
            mInstance.stop();
        }
        else {
            throw new IllegalStateException("stop() called on empty AudioTrack.");
        }
    }


    /**
     * Forwards marker and periodic callbacks to native code and ignores the AudioTrack argument. A
     * pointer of zero turns both callbacks into no-ops.
     */
    private class NEAudioDeviceOnPlaybackPositionUpdateListener implements AudioTrack.OnPlaybackPositionUpdateListener {

        private long mNativeInstance = 0;

        public NEAudioDeviceOnPlaybackPositionUpdateListener(long nativeListener) {
            mNativeInstance = nativeListener;
        }

        @Override
        public void onMarkerReached(@Nullable AudioTrack audioTrack) {
            if (mNativeInstance != 0) {
                onMarkerReachedNative(mNativeInstance);
            }
        }

        @Override
        public void onPeriodicNotification(@Nullable AudioTrack audioTrack) {
            if (mNativeInstance != 0) {
                onPeriodicNotificationNative(mNativeInstance);
            }
        }

        /**
         * Native entry points that receive the pointer given at construction.
         */
        private native void onMarkerReachedNative(long nativeInstance);

        private native void onPeriodicNotificationNative(long nativeInstance);

    }

}
