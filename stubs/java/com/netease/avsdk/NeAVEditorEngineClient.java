// Stand-in for the native audio/video editing engine client (no engine library here): timelines are plain objects, playback calls only keep their state, nothing is rendered.
package com.netease.avsdk;

import android.content.Context;
import android.view.Surface;

public class NeAVEditorEngineClient {

    public interface PlaybackCallback {
        void onSeekSync(long position);

        void onUpdate(float progress);

        void onPlaybackEnd();

        void onEncodeStart();

        void onEncodeEnd();

        void onEncodeUpdate(float progress);

        void onEncodeError(int code);

        void onEncodeCancelled();

        void onStatusChanged();
    }

    public interface ExtralCallback {
        void onInfoDisplay(int infoType);

        void onPlaybackError(int resultCode);

        void onPlaybackAction(int actionType, String message);

        void onPlaybackRequest(String resId, String resUrl, int resType);
    }

    public static class NeAudioRes {
        public int sampleRate;
        public int channelCount;
    }

    public static class NeVideoRes {
        public float Fps;
        public int width;
        public int height;
        public int ratioGrade;
    }

    public static class NeTemplateInfo {
        public int flag;
    }

    private static NeAVEditorEngineClient sInstance;

    public static synchronized NeAVEditorEngineClient getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NeAVEditorEngineClient();
        }
        return sInstance;
    }

    /** No engine is present, so no template format is supported: 0. */
    public int getEngineVersion() {
        return 0;
    }

    /** Without the engine no template is read: the flags are empty. */
    public static NeTemplateInfo parserTemplateInfo(String path) {
        return new NeTemplateInfo();
    }

    public NeAVEditorEngineTimeline createTimelineAlign(NeVideoRes video, NeAudioRes audio, boolean align) {
        return new NeAVEditorEngineTimeline(video, audio);
    }

    public void removeTimeline(NeAVEditorEngineTimeline timeline) {
        if (timeline != null) {
            timeline.playing = false;
            timeline.surface = null;
        }
    }

    public void connectTimelineWithLiveWindow(NeAVEditorEngineTimeline timeline, Surface surface) {
        if (timeline != null) {
            timeline.surface = surface;
        }
    }

    public void setPlaybackCallback(NeAVEditorEngineTimeline timeline, PlaybackCallback callback) {
        setPlaybackCallbackEx(timeline, callback, null);
    }

    public void setPlaybackCallbackEx(NeAVEditorEngineTimeline timeline, PlaybackCallback callback,
            ExtralCallback extraCallback) {
        if (timeline != null) {
            timeline.playbackCallback = callback;
            timeline.extraCallback = extraCallback;
        }
    }

    public void startPlaybackEx(NeAVEditorEngineTimeline timeline, boolean loop, boolean encode) {
        resumePlayback(timeline);
    }

    public void seekTimeline(NeAVEditorEngineTimeline timeline, long position) {
        if (timeline != null) {
            timeline.position = Math.max(0, position);
        }
    }

    public void pausePlayback(NeAVEditorEngineTimeline timeline) {
        if (timeline != null) {
            timeline.playing = false;
        }
    }

    public void resumePlayback(NeAVEditorEngineTimeline timeline) {
        if (timeline != null) {
            timeline.playing = true;
        }
    }

    public void setTimerEnable(NeAVEditorEngineTimeline timeline, boolean enable) {
        if (timeline != null) {
            timeline.timerEnabled = enable;
        }
    }
}
