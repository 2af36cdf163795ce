/*
 * Serializable pair of a type code and a SimpleMusicInfo, with package-visible fields and plain
 * accessors. It implements INoProguard as well.
 */
package com.netease.cloudmusic.meta.virtual;

import com.netease.cloudmusic.INoProguard;

import java.io.Serializable;

public class PlaylistItem implements Serializable, INoProguard {


    /**
     * Java serialization checks this value, so keep it fixed while serialized items must still
     * load.
     */
    private static final long serialVersionUID = -285481293854553849L;

    /**
     * Package-private, so code in the same package can read and write it directly.
     */
    int type;

    SimpleMusicInfo musicInfo;

    public PlaylistItem() {
    }

    public PlaylistItem(int type, SimpleMusicInfo musicInfo) {
        this.type = type;
        this.musicInfo = musicInfo;
    }

    public SimpleMusicInfo getMusicInfo() {
        return musicInfo;
    }

    public int getType() {
        return type;
    }

    public void setMusicInfo(SimpleMusicInfo musicInfo) {
        this.musicInfo = musicInfo;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "PlaylistItem{" +
                "type=" + type +
                ", musicInfo=" + musicInfo +
                '}';
    }
}
