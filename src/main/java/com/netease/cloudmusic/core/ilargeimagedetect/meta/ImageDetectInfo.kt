/*
 * Mutable record of one detected image: source url, page and trace context, encoded and view
 * dimensions, byte sizes, format, bitmap config, frame count and view details. Moshi generates a
 * JSON adapter for it from the annotation. Fields start at empty strings, zeros or null and are
 * filled in later, for example by ImageDetectInfoFactory.parseExtras. The record has two text
 * renderings: toLogInfo for human-readable logs, and toString for a raw dump of every field.
 */
package com.netease.cloudmusic.core.ilargeimagedetect.meta

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ImageDetectInfo : INoProguard {

    /**
     * 网络图片url
     */
    var url: String = ""

    /**
     * 页面信息 sync
     */
    var page: String? = null

    /**
     * 页面阶段信息 sync
     */
    var traceInfo: String? = null

    /**
     * 宽度(绘制缩放之前宽度），单位px sync
     */
    var width: Int = 0

    /**
     * 高度（绘制缩放之前高度），单位px sync
     */
    var height: Int = 0

    /**
     * 控件宽度 sync
     */
    var viewWidth: Int = 0

    /**
     * 控件高度 sync
     */
    var viewHeight: Int = 0

    /**
     * 大小(网络图片大小) sync
     */
    var fileSize: Int = 0

    /**
     * 内存占用量 sync
     */
    var memorySize: Int = 0

    /**
     * 编码格式 sync
     */
    var format: String = ""

    /**
     * Bitmap.Config sync
     */
    var bitmapConfig: String = ""

    /**
     * 帧数量
     */
    var frameCount: Int = 0

    /**
     * 图片控件详情 sync
     */
    var viewInfo: String? = null

    /**
     * Puts the trace info first, followed by a blank line, and prints a null trace as nothing.
     * Sizes are passed through ConvertUtils and labelled KB and MB instead of being shown as raw
     * integers. The page field is left out.
     */
    fun toLogInfo(): String {
        return buildString {
            append(traceInfo ?: "")
            append("\n\n")
            append("url=$url")
            append("\n")
            append("format=$format, ")
            append("bitmapConfig=$bitmapConfig, ")
            append("frameCount=$frameCount")
            append("\n")
            append("width=$width, ")
            append("height=$height, ")
            append("viewWidth=$viewWidth, ")
            append("viewHeight=$viewHeight")
            append("\n")
            append("fileSize=${ConvertUtils.convert2Kb(fileSize)}KB, ")
            append("memorySize=${ConvertUtils.convert2Mb(memorySize)}MB")
            append("\n")
            append("viewInfo=$viewInfo")
        }
    }

    /**
     * Unlike toLogInfo, this prints fileSize and memorySize unconverted and includes page. The
     * trace comes last, and a null page, view info or trace is printed as the text "null".
     */
    override fun toString(): String {
        return buildString {
            append("url=$url")
            append("\n")
            append("format=$format, ")
            append("bitmapConfig=$bitmapConfig, ")
            append("frameCount=$frameCount")
            append("\n")
            append("width=$width, ")
            append("height=$height, ")
            append("viewWidth=$viewWidth, ")
            append("viewHeight=$viewHeight")
            append("\n")
            append("fileSize=$fileSize, ")
            append("memorySize=$memorySize")
            append("\n")
            append("page=$page")
            append("\n")
            append("viewInfo=$viewInfo")
            append("\n")
            append("trace=$traceInfo")
        }
    }
}
