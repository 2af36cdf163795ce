package com.netease.cloudmusic.meta.metainterface;

import com.netease.cloudmusic.meta.ResolutionInfo;

import java.util.List;

/**
 * The play URL of a video or an MV as the server hands it out.
 */
public interface IPlayUrlInfo {

    String getPlayUrl();

    long getVideoId();

    String getVideoUUId();

    String getVideoType();

    String getThreadId();

    int getResType();

    int getCode();

    int getBr();

    void setBr(int br);

    long getLength();

    long getUrlTime();

    boolean isLocal();

    boolean isValidate();

    boolean shouldPay();

    boolean isHasRetry();

    void setHasRetry(boolean hasRetry);

    /**
     * Whether the URL has to be fetched again for the resolution {@code targetBr} among
     * {@code resolutions}.
     */
    boolean checkIfGetFromServer(List<ResolutionInfo> resolutions, int targetBr);
}
