package com.netease.cloudmusic.music.audioeffect

import com.netease.cloudmusic.INoProguard

/**
 * 音频特效动效FFT数据
 */
data class FFTData(
    val fft: List<Float>,
    /**
     * fft数据对应的采样率
     */
    val sampleRate: Int,
    /**
     * 每秒取样次数
     */
    val frameRate: Int
) : INoProguard
