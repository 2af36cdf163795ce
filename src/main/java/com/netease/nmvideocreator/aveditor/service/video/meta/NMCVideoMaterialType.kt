package com.netease.nmvideocreator.aveditor.service.video.meta

/**
 * Kind of source a material clip is read from.
 */
enum class NMCVideoMaterialType {
    VIDEO
}
