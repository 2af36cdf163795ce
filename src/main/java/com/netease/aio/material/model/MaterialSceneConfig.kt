package com.netease.aio.material.model

/**
 * 素材场景配置信息.
 */
data class MaterialSceneConfig(val app: String = "",
                               val business: String = "",
                               val scene: String = "",
                               val vipFilter: Boolean = false)
