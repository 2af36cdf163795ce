package com.netease.nmvideocreator.aveditor.meta

import com.netease.avsdk.type.NeAVDataType

/**
 * @Description 变换信息
 *
 * @param scaleX X轴缩放
 * @param scaleY Y轴缩放
 * @param posX X轴位置
 * @param posY Y轴位置
 * @param rotation 旋转角度
 * @param opacity 不透明度
 * @param anchorX 锚点X轴位置
 * @param anchorY 锚点Y轴位置
 */
data class NMCVideoTransform(
    var posX:Float = 0f,
    var posY:Float = 0f,
    var anchorX:Float = 0f,
    var anchorY:Float = 0f,
    var scaleX:Float = 0f,
    var scaleY:Float = 0f,
    var rotation:Float = 0f,
    var opacity:Int = 0
) {
    /**
     * Defaults leave scaleX and scaleY at 0, not 1, unless set before converting.
     */
    fun toSDKTransform(): NeAVDataType.NeAVTransform{

        // Argument order is position, anchor, scale, rotation, opacity, not the doc's order.
        return NeAVDataType.NeAVTransform(posX,
            posY,
            anchorX,
            anchorY,
            scaleX,
            scaleY,
            rotation,
            opacity)
    }
}
