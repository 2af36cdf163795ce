package com.netease.cloudmusic.module.player.audioeffect.download;

/**
 * An effect whose file is on disk, as AudioEffectManager applies it: type 1 is a cloudmusic effect,
 * any other a device effect; a themeId above 0 makes it a theme with its animation.
 */
public class DownloadedAudioEffect {
    public long id;
    public int type;
    public String name;
    public String md5;
    public Object device;
    public int vip;
    public long themeId;
    public int themeVip;
    public long animId;
    public String animName;
}
