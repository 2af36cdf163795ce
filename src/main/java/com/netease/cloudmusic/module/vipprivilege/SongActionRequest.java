/*
 * Carries one song action request, made only through Builder. The builder collects values and each
 * build copies them into a new request. Only the song and the action can be set or read; the other
 * fields keep their defaults.
 */
package com.netease.cloudmusic.module.vipprivilege;

import android.content.Context;

import com.netease.cloudmusic.meta.MusicInfo;

/**
 * 歌曲操作请求。包含请求的信息。
 */
public class SongActionRequest {
    /**
     * The context is stored as given and cannot be changed later.
     */
    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public MusicInfo getMusic() {
        return music;
    }

    public int getAction() {
        return action;
    }

    /**
     * 操作: 播放或者下载等
     */
    private int action;
    /**
     * 请求的上下文
     */
    private final Context context;
    /**
     * The builder has no setter for this or the fields below, so they keep their defaults of 0,
     * false or null.
     */
    private int mode;
    /**
     * 操作的歌曲
     */
    private MusicInfo music;
    private int position;
    private boolean checkOnly;
    private String suffix;
    private int quality;
    private boolean forceRefresh;

    /**
     * 构造器。
     *
     * @param builder 构造器
     */
    private SongActionRequest(Builder builder) {
        // Values are copied field by field, so changing the builder afterwards leaves built
        // requests alone; the song object itself is shared, not copied.
        this.context = builder.context;
        this.mode = builder.mode;
        this.music = builder.music;
        this.position = builder.position;
        this.checkOnly = builder.checkOnly;
        this.suffix = builder.suffix;
        this.action = builder.action;
        this.quality = builder.quality;
        this.forceRefresh = builder.forceRefresh;
    }

    /**
     * 构造器。
     */
    public static final class Builder {
        /**
         * Holds values until build; each field starts at Java's default.
         */
        private int mode;
        private MusicInfo music;
        private int position;
        private boolean checkOnly;
        private String suffix;
        private int action;
        private int quality;
        private boolean forceRefresh;

        private final Context context;

        /**
         * Each call returns a new request, so one builder can produce several requests.
         */
        public SongActionRequest build() {
            return new SongActionRequest(this);
        }

        public Builder setMusic(MusicInfo music) {
            this.music = music;
            return this;
        }

        public Builder setAction(int action) {
            this.action = action;
            return this;
        }

        /**
         * Private, so a builder can only be obtained through SongActionRequest.builder.
         */
        private Builder(Context context) {
            this.context = context;
        }
    }
}
