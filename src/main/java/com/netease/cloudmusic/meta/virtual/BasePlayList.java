/*
 * A plain, mutable IPlaylist with id, name, cover URL, creator profile, comment and play counts, a
 * high-quality flag and an alg string. It reports no track list through hasMusicinfos.
 * MyRecentPlaylistData.create reads its creator's nickname, so setCreator must be called before
 * that.
 */
package com.netease.cloudmusic.meta.virtual;

import com.netease.cloudmusic.meta.metainterface.IPlaylist;
import com.netease.cloudmusic.meta.metainterface.IProfile;

public class BasePlayList implements IPlaylist {
    private static final long serialVersionUID = 1616400315077381972L;
    private long id;
    private String name;
    private String coverUrl;
    /**
     * Stays null until setCreator is called, since neither constructor sets it.
     */
    private IProfile creator;
    private int commentCount;
    private boolean isHighQuality;
    private long playCount;
    /**
     * Carried into recent-play records by MyRecentPlaylistData.create; it is null unless setAlg is
     * called.
     */
    private String alg;

    public BasePlayList(long id) {
        this.id = id;
    }

    /**
     * Leaves id at 0 and every reference field null.
     */
    public BasePlayList() {
    }

    @Override
    public boolean hasMusicinfos() {
        // Always false: this type holds only summary fields and no track list.
        return false;
    }

    public String getAlg() {
        return alg;
    }

    public void setAlg(String alg) {
        this.alg = alg;
    }

    @Override
    public int getCommentCount() {
        return commentCount;
    }

    @Override
    public String getCoverUrl() {
        return coverUrl;
    }

    @Override
    public IProfile getCreator() {
        return creator;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public long getPlayCount() {
        return playCount;
    }

    @Override
    public boolean isHighQuality() {
        return isHighQuality;
    }

    @Override
    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;

    }

    @Override
    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;

    }

    @Override
    public void setPlayCount(long playCount) {
        this.playCount = playCount;

    }

    public void setCreator(IProfile creator) {
        this.creator = creator;
    }

    public void setId(long id) {
        this.id = id;

    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHighQuality(boolean isHighQuality) {
        this.isHighQuality = isHighQuality;
    }

}
