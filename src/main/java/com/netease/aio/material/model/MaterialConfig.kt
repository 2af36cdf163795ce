/*
 * Groups scene, SDK version and cache settings for the material library; its getters read the
 * current sub-configs on each access, so reassigning one changes their results.
 */
package com.netease.aio.material.model

/**
 * 素材库配置信息.
 */
data class MaterialConfig(var sceneConfig: MaterialSceneConfig,
                          var sdkVersionConfig: MaterialSdkVersionConfig,
                          var cacheConfig: MaterialCacheConfig) {
    val sdkVersion: List<SdkVersionVO>
        get() = sdkVersionConfig.versions
    val appName: String
        get() = sceneConfig.app
    val business: String
        get() = sceneConfig.business
    val scene: String
        get() = sceneConfig.scene
    val vipFilter: Boolean
        get() = sceneConfig.vipFilter
}
