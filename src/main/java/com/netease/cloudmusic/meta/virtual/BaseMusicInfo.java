/*
 * A plain, mutable IMusicInfo holding id, name, translated and alias names, cover URL, artists,
 * comment count and an exclusive flag. Its static getArtistsName joins artist names with "/" and
 * is also used by BaseAlbum.
 */
package com.netease.cloudmusic.meta.virtual;

import android.text.TextUtils;

import com.netease.cloudmusic.meta.SimpleArtist;
import com.netease.cloudmusic.meta.metainterface.IArtist;
import com.netease.cloudmusic.meta.metainterface.IMusicInfo;

import java.util.ArrayList;
import java.util.List;

public class BaseMusicInfo implements IMusicInfo {
    private static final long serialVersionUID = 356401694840037839L;
    private long id;
    private String name;
    private String transName;
    private String coverUrl;
    private List<IArtist> artists;
    private int commentCount;
    private String aliasName;
    /**
     * Backs both isExclusiveSong and isPrivateContent, so setExclusiveSong and setPrivateContent
     * write the same value.
     */
    private boolean exclusiveSong;

    public BaseMusicInfo(long id) {
        this.id = id;
        // The artist list starts empty with room for two, so artist lookups work before setArtists
        // is called.
        artists = new ArrayList<IArtist>(2);
    }

    public BaseMusicInfo() {
        artists = new ArrayList<IArtist>(2);
    }

    public boolean isPrivateContent() {
        return exclusiveSong;
    }

    public void setPrivateContent(boolean exclusiveSong) {
        this.exclusiveSong = exclusiveSong;
    }

    @Override
    public IArtist getArtist() {
        // With no artists this returns a fresh empty BaseArtist on each call rather than null.
        return artists.size() > 0 ? artists.get(0) : new BaseArtist();
    }

    @Override
    public List<IArtist> getArtists() {
        return artists;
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
    public long getId() {
        return id;
    }

    @Override
    public long getMusicLibraryId() {
        // For this type the library id is the same as the song id.
        return getId();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAliasName() {
        return this.aliasName;
    }

    @Override
    public String getTransName() {
        return transName;
    }

    public void setTransName(String transName) {
        this.transName = transName;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    @Override
    public boolean isExclusiveSong() {
        return exclusiveSong;
    }

    public void setArtists(List<IArtist> artists) {
        this.artists = artists;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setExclusiveSong(boolean exclusiveSong) {
        this.exclusiveSong = exclusiveSong;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getArtistsName() {
        return getArtistsName(artists);
    }

    public void setPlayCount(int count) {

    }

    @Override
    public List<SimpleArtist> getSimpleArtists() {
        return null;
    }

    /**
     * Null or empty input returns "". Null elements are skipped, so [A, null, B] gives "A/B", and
     * a list holding only nulls gives "".
     */
    public static String getArtistsName(List<IArtist> artists) {
        if (artists == null || artists.size() < 1) {
            return "";
        }
        List<String> _artists = new ArrayList<String>(artists.size());
        if (artists.size() > 0) {
            for (int i = 0; i < artists.size(); i++) {
                IArtist artist = artists.get(i);
                if (artist != null) {
                    // A non-null artist with a null name is still added, and TextUtils.join
                    // renders it as "null".
                    _artists.add(artist.getName());
                }
            }
        }
        String artistName = TextUtils.join("/", _artists);
        // Together with the early return, this means the method never returns null.
        return TextUtils.isEmpty(artistName) ? "" : artistName;
    }
}
