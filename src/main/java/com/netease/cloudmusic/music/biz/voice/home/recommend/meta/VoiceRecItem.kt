package com.netease.cloudmusic.music.biz.voice.home.recommend.meta

/**
 * One item of the voice recommendation list; each kind of block row extends it.
 */
open class VoiceRecItem
