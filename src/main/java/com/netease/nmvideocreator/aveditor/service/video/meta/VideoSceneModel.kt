package com.netease.nmvideocreator.aveditor.service.video.meta

import java.io.Serializable

/**
 * <p>
 * 场景list封装类，包含sceneid和对应的场景封装类
 */
data class VideoSceneModel(
    var id: String,
    var sceneId: String,
    var scenePath: String,
    var sceneType: Int,
    var sceneContent: SceneContent? = null,
    var duration: Long,
):Serializable
