package com.netease.cloudmusic.music.biz.voice.home.common

/**
 * The payload of one block of the voice home page; each kind of block extends it.
 */
open class VoiceBlock
