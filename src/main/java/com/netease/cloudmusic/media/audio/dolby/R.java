package com.netease.cloudmusic.media.audio.dolby;

public final class R {
    private R() {

    }
}
