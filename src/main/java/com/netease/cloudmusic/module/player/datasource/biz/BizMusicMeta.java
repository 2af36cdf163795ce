package com.netease.cloudmusic.module.player.datasource.biz;

import com.netease.cloudmusic.module.player.datasource.MusicMeta;

/**
 * The meta a data source plays, carrying the business object behind it (a song, a program).
 * isPrefetch marks a meta whose url was fetched ahead of its turn.
 */
public abstract class BizMusicMeta<T> implements MusicMeta {

    public boolean isPrefetch;

    public abstract T getOuterData();

    /** "MUSIC" for a song, "PROGRAM" for a program (CdnTagHelper). */
    public abstract String getMusicBizMetaType();

    @Override
    @SuppressWarnings("unchecked")
    public BizMusicMeta<T> clone() {
        try {
            return (BizMusicMeta<T>) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
