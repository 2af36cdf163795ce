// Stand-in for the editing engine's track (no engine library here): it keeps its clips in order with their time ranges.
package com.netease.avsdk;

import java.util.ArrayList;
import java.util.List;

public class NeAVEditorEngineTrack {

    protected int mTrackType;
    private final long mNativeTrackHandle;
    private final List<NeAVEditorEngineClip> mClips = new ArrayList<>();
    private final List<long[]> mRanges = new ArrayList<>();

    public NeAVEditorEngineTrack(long inNativeTrackHandle) {
        mNativeTrackHandle = inNativeTrackHandle;
    }

    public long getNativeTrackHandle() {
        return mNativeTrackHandle;
    }

    public String getIdentifier() {
        return "track_" + mNativeTrackHandle;
    }

    public void appendClip(NeAVEditorEngineClip clip, long start, long end) {
        mClips.add(clip);
        mRanges.add(new long[]{start, end});
    }

    public void removeClip(NeAVEditorEngineClip clip, boolean keepSpace) {
        int index = mClips.indexOf(clip);
        if (index >= 0) {
            mClips.remove(index);
            mRanges.remove(index);
        }
    }

    long getDuration() {
        long end = 0;
        for (long[] range : mRanges) {
            end = Math.max(end, range[1]);
        }
        return end;
    }
}
