package com.netease.cloudmusic.music.biz.voice.home.common.block

/**
 * The title a voice home block shows above its items.
 */
class BlockTitle
