/*
 * The shared step named common, tagged with platform android at creation, to which callers can add
 * a scene.
 */
package com.netease.cloudmusic.vc.aveditor.progressinfo.meta

class VideoStepInfoCommon : AbsVideoStepInfo() {

    init {
        setParam("platform", "android")
    }

    fun setScene(scene: String) {
        setParam("scene", scene)
    }

    override fun isCommonInfo() = true

    override fun stepName() = "common"
}
