/*
 * Wraps a MusicInfo with a recommend flag. The constructor copies the source track's fields into
 * this object, and toSimpleMusicInfo passes the flag on to an AISimpleMusicInfo so it survives the
 * conversion.
 */
package com.netease.cloudmusic.meta.virtual;

import com.netease.cloudmusic.meta.MusicInfo;

import java.io.Serializable;

public class AIPlayListMusicInfo extends MusicInfo implements Serializable {
    private static final long serialVersionUID = 6382528039810817524L;

    private boolean recommend;

    public AIPlayListMusicInfo(MusicInfo info, boolean recommend) {
        copyMusicInfo(info, this, true);
        this.recommend = recommend;
    }

    public boolean isRecommend() {
        return recommend;
    }

    @Override
    public SimpleMusicInfo toSimpleMusicInfo() {
        return new AISimpleMusicInfo(this, recommend);
    }
}
