// Stand-in for the editing engine's timeline (no engine library here): it keeps its tracks and settings, nothing is rendered.
package com.netease.avsdk;

import android.view.Surface;

import com.netease.avsdk.type.NeAVDataType;

import java.util.ArrayList;
import java.util.List;

public class NeAVEditorEngineTimeline {

    public enum NeAVEditTimelineFillModeType {
        NeAVEditTimelineFillModeAspectRatio,
        NeAVEditTimelineFillModeAspectRatioAndFill
    }

    final NeAVEditorEngineClient.NeVideoRes videoRes;
    final NeAVEditorEngineClient.NeAudioRes audioRes;
    final List<NeAVEditorEngineTrack> tracks = new ArrayList<>();
    NeAVEditorEngineClient.PlaybackCallback playbackCallback;
    NeAVEditorEngineClient.ExtralCallback extraCallback;
    Surface surface;
    long position;
    boolean playing;
    boolean timerEnabled;
    boolean lockRefresh;
    boolean displayInfo;
    boolean fullScreen;
    int weather;
    int animation;
    long duration;
    NeAVEditTimelineFillModeType fillMode = NeAVEditTimelineFillModeType.NeAVEditTimelineFillModeAspectRatio;
    NeAVDataType.NeAudioMediaInfo[] playbackMediaInfo = new NeAVDataType.NeAudioMediaInfo[0];

    NeAVEditorEngineTimeline(NeAVEditorEngineClient.NeVideoRes videoRes, NeAVEditorEngineClient.NeAudioRes audioRes) {
        this.videoRes = videoRes;
        this.audioRes = audioRes;
    }

    public NeAVEditorEngineTrack appendTrack(int trackType) {
        NeAVEditorEngineTrack track = new NeAVEditorEngineTrack(tracks.size() + 1);
        track.mTrackType = trackType;
        tracks.add(track);
        return track;
    }

    /** The timeline lasts as long as the clips of the track with that identifier. */
    public void setDurationByTrack(String trackId) {
        for (NeAVEditorEngineTrack track : tracks) {
            if (track.getIdentifier().equals(trackId)) {
                duration = track.getDuration();
            }
        }
    }

    public void SetNeAVEditTimelineFillModeType(NeAVEditTimelineFillModeType type) {
        fillMode = type;
    }

    public void setLockRefresh(boolean lock) {
        lockRefresh = lock;
    }

    public void setDisplayInfo(boolean show) {
        displayInfo = show;
    }

    public void setFullScreen(boolean isFullScreen) {
        fullScreen = isFullScreen;
    }

    public void setWeather(int weatherType) {
        weather = weatherType;
    }

    public void playAnimation(int direction) {
        animation = direction;
    }

    public void updatePlaybackMediaInfo(NeAVDataType.NeAudioMediaInfo info) {
        for (int i = 0; i < playbackMediaInfo.length; i++) {
            if (playbackMediaInfo[i].m_strId != null && playbackMediaInfo[i].m_strId.equals(info.m_strId)) {
                playbackMediaInfo[i] = info;
            }
        }
    }

    public void setPlaybackMediaInfo(NeAVDataType.NeAudioMediaInfo info1, NeAVDataType.NeAudioMediaInfo info2,
            NeAVDataType.NeAudioMediaInfo info3) {
        playbackMediaInfo = new NeAVDataType.NeAudioMediaInfo[]{info1, info2, info3};
    }
}
