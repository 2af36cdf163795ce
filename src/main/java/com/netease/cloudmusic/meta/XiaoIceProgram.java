/*
 * The type field picks which fields matter. For TYPE_XIAOICE the XiaoIceMusic parts (prefix,
 * content, suffix, bgm, asides) apply; any other type uses musicInfo. isContentValid,
 * contentNotDownloadSuccess and getContentDuration branch on isXiaoIceType to read the right one.
 * Each XiaoIceMusic holds a part's URL and checksum together with its local filePath once set, and
 * the program's checks read that path.
 */
package com.netease.cloudmusic.meta;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A program of the XiaoIce radio. A XiaoIce-type program is assembled from downloaded parts: an
 * optional prefix and suffix around the content, a background track and asides placed by offset
 * (an aside marked reverse is placed from the end). Any other program plays its own song.
 */
public class XiaoIceProgram implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The only type value treated as XiaoIce; every other value, including the default 0, counts
     * as a program with its own song.
     */
    public static final int TYPE_XIAOICE = 1;

    private String id;
    private int type;
    private String displayName;
    private String coverUrl;
    private XiaoIceMusic prefix;
    private XiaoIceMusic suffix;
    private XiaoIceMusic content;
    private XiaoIceMusic bgm;
    /**
     * Starts empty, and setAsides replaces null with a new empty list, so iterating the result of
     * getAsides needs no null check after either.
     */
    private List<XiaoIceMusic> asides = new ArrayList<>();
    private MusicInfo musicInfo;

    public static class XiaoIceMusic implements Serializable {
        private static final long serialVersionUID = 1L;

        private String url;
        private String md5;
        private int duration;
        /**
         * Where an aside is placed. It is paired with reverse, which counts the offset from the
         * end.
         */
        private int offset;
        private boolean reverse;
        /**
         * Null until the part is on disk; contentNotDownloadSuccess tests the content part's path.
         */
        private String filePath;
        private int startPlayPosition;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public int getDuration() {
            return duration;
        }

        /**
         * Returns this so the call can be chained, unlike the other setters.
         */
        public XiaoIceMusic setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public int getOffset() {
            return offset;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        public boolean isReverse() {
            return reverse;
        }

        public void setReverse(boolean reverse) {
            this.reverse = reverse;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public int getStartPlayPosition() {
            return startPlayPosition;
        }

        public void setStartPlayPosition(int startPlayPosition) {
            this.startPlayPosition = startPlayPosition;
        }

        @Override
        public String toString() {
            // The checksum and start play position are left out of this text.
            return "{url=" + url + ", duration=" + duration + ", offset=" + offset + ", reverse=" + reverse + ", filePath=" + filePath + "}";
        }
    }

    public boolean isXiaoIceType() {
        return type == TYPE_XIAOICE;
    }

    /** A XiaoIce program needs its content part; any other program its song. */
    public boolean isContentValid() {
        return isXiaoIceType() ? content != null && content.getUrl() != null : musicInfo != null;
    }

    /**
     * Always false for a non-XiaoIce program. For a XiaoIce one it is true when the content part
     * is missing or has no file path yet.
     */
    public boolean contentNotDownloadSuccess() {
        return isXiaoIceType() && (content == null || content.getFilePath() == null);
    }

    /**
     * An absent prefix counts as 0; the same holds for the suffix below.
     */
    public int getPrefixDuration() {
        return prefix != null ? prefix.getDuration() : 0;
    }

    /**
     * A XiaoIce program reads the content part, any other its song; either missing gives 0. A
     * XiaoIce program with content of 180000 gives 180000 whatever musicInfo holds.
     */
    public int getContentDuration() {
        if (isXiaoIceType()) {
            return content != null ? content.getDuration() : 0;
        }
        return musicInfo != null ? musicInfo.getDuration() : 0;
    }

    public int getSuffixDuration() {
        return suffix != null ? suffix.getDuration() : 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public XiaoIceMusic getPrefix() {
        return prefix;
    }

    public void setPrefix(XiaoIceMusic prefix) {
        this.prefix = prefix;
    }

    public XiaoIceMusic getSuffix() {
        return suffix;
    }

    public void setSuffix(XiaoIceMusic suffix) {
        this.suffix = suffix;
    }

    public XiaoIceMusic getContent() {
        return content;
    }

    public void setContent(XiaoIceMusic content) {
        this.content = content;
    }

    public XiaoIceMusic getBgm() {
        return bgm;
    }

    public void setBgm(XiaoIceMusic bgm) {
        this.bgm = bgm;
    }

    public List<XiaoIceMusic> getAsides() {
        return asides;
    }

    public void setAsides(List<XiaoIceMusic> asides) {
        this.asides = asides != null ? asides : new ArrayList<>();
    }

    public MusicInfo getMusicInfo() {
        return musicInfo;
    }

    public void setMusicInfo(MusicInfo musicInfo) {
        this.musicInfo = musicInfo;
    }

    @Override
    public String toString() {
        // The cover URL and musicInfo are left out of this text.
        return "XiaoIceProgram{id=" + id + ", type=" + type + ", name=" + displayName + ", prefix=" + prefix
                + ", content=" + content + ", suffix=" + suffix + ", bgm=" + bgm + ", asides=" + asides + "}";
    }
}
