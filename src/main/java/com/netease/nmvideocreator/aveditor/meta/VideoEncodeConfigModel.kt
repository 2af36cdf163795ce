package com.netease.nmvideocreator.aveditor.meta

import com.netease.cloudmusic.INoProguard

import java.io.Serializable

/**
 * 视频编码配置
 */
data class VideoEncodeConfigModel(var shortRange: Pair<Int, Int>, var longRange: Pair<Int, Int>): Serializable, INoProguard
