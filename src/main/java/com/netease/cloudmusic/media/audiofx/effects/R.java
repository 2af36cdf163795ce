package com.netease.cloudmusic.media.audiofx.effects;

public final class R {
    private R() {

    }
}
