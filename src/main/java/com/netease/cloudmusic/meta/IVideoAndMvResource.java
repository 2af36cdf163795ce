/*
 * Declares the shared contract for video and MV items: read accessors for display, counters and
 * logging, setters for user state and counters, and copy for pulling in another item's state. S is
 * the implementing type accepted by copy. T is the play-URL type passed through getPlayUrlInfo and
 * setPlayUrlInfo.
 */
package com.netease.cloudmusic.meta;

import com.netease.cloudmusic.meta.metainterface.IPlayUrlInfo;
import com.netease.cloudmusic.meta.virtual.VideoTag;

import java.io.Serializable;
import java.util.ArrayList;

public interface IVideoAndMvResource<S extends IVideoAndMvResource, T extends IPlayUrlInfo> extends Serializable {


    /**
     * Resolution levels in ascending order, from NORMAL to SUPER_HIGH.
     */
    interface Resolution {
        int NORMAL = 240;
        int HIGH = 480;
        int VERY_HIGH = 720;
        int SUPER_HIGH = 1080;
    }

    boolean isLiked();

    String getPublishTime();

    T getPlayUrlInfo();

    String getDesc();

    String getTitle();

    ArrayList<String> getAvatars();

    String getCreatorName();

    String getCoverUrl();

    int getCommentCount();

    int getPlayCount();

    int getDuration();

    int getResType();

    int getVideoAndMvType();

    int getShareCount();

    int getLikeCount();

    int getSubCount();

    String getScm();

    String getAlg();

    boolean isSubscribed();

    boolean isDownloaded();

    long getId();

    String getUuId();

    ArrayList<VideoTag> getGroup();

    String getThreadId();

    String getLogType();

    String getLogId();

    void copy(S other);

    void setLiked(boolean liked);

    void setPlayUrlInfo(T urlInfo);

    void setSubscribed(boolean subscribed);

    void setCommentCount(int counts);

    void setLikeCount(int likeCount);

    void setShareCount(int shareCount);

    void setSubCount(int subCount);

    void setId(long id);

    void setAlg(String videoAlg);

    void setScm(String scm);

    /**
     * Two ways to test identity: against another resource, or against a uuId and resource type
     * pair.
     */
    boolean sameResource(IVideoAndMvResource other);

    boolean sameResource(String uuId, int resType);
}
