/*
 * Builds on the shared video and MV resource, typed on VideoUrlInfo, with the creator, a play URL
 * info and the offered resolutions. It adds setters for cover, duration, size, state, progress and
 * frame dimensions, so these values can be changed on the object in place.
 */
package com.netease.cloudmusic.meta.metainterface;

import com.netease.cloudmusic.meta.IVideoAndMvResource;
import com.netease.cloudmusic.meta.ResolutionInfo;
import com.netease.cloudmusic.meta.virtual.VideoUrlInfo;

import java.util.List;

/**
 * A user video; the MV counterpart is {@link com.netease.cloudmusic.meta.MV}.
 */
public interface IVideo<T extends IVideo> extends IVideoAndMvResource<T, VideoUrlInfo> {

    IProfile getCreator();

    IPlayUrlInfo getUrlInfo();

    /**
     * This list has the type that IPlayUrlInfo.checkIfGetFromServer takes when it decides whether
     * a URL must be fetched again for a chosen resolution.
     */
    List<ResolutionInfo> getResolutions();

    void setCoverUrl(String coverUrl);

    void setDuration(int duration);

    int getSize();

    void setSize(int size);

    int getState();

    void setState(int state);

    int getProgress();

    void setProgress(int progress);

    int getVideoWidth();

    void setVideoWidth(int videoWidth);

    int getVideoHeight();

    void setVideoHeight(int videoHeight);
}
