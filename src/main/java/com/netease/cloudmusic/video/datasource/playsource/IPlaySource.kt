/*
 * Describes a playable resource by id, type and URL, with defaults so implementers only need
 * getId, getType and getUrl. The UUID, the proxy URL and the log text are derived from those
 * three. For example, type opus with id 1234 gives the UUID opus_1234, and a null type gives
 * null_1234.
 */
package com.netease.cloudmusic.video.datasource.playsource

import com.netease.cloudmusic.media.player.IMetaData
import com.netease.cloudmusic.video.utils.MusicProxyUtils

/**
 * 播放资源
 *
 */
interface IPlaySource : IMetaData {

    /**
     * 资源是否要重定向后缓存(重定向链接做为缓存key)
     *
     * 若该方法返回false， 则会使用传入的原始url作为key缓存
     */
    fun needReplay() = false

    /**
     * 获取资源的id（必须唯一）
     *
     * 必须唯一，一般使用歌曲id、视频id、direct video id
     */
    fun getId(): String

    /**
     * Defaults to getId, so the proxy URL's refresh parameter is the same id unless an implementer
     * overrides this property.
     */
    val refreshUrlApiParamId: String
        get() = getId()

    /**
     * 获取type
     */
    fun getType(): String?

    /**
     * 资源的唯一标识符
     */
    val UUID: String
        get() = "${getType()}_${getId()}"

    /**
     * 播放地址，若为音乐播放要使用代理服务器后才能播放
     */
    fun getUrl(): String

    /**
     * 代理url
     */
    fun toProxyUrl(): String {
        return MusicProxyUtils.getProxyUrl(getUrl(), getType(), refreshUrlApiParamId)
    }

    /**
     * 播放文件
     *
     * 若文件下载完成后，返回资源位置
     */
    fun cacheFilePath(): String? = null

    /**
     * 播放的区间, 若为null播放整首
     */
    fun playRange(): Pair<Int, Int>? {
        return null
    }

    /**
     * 播放标记
     */
    fun playFlag(): Int {
        return 1
    }

    /**
     * 转换为log文本
     */
    fun toLog() = "id: ${UUID} , url: ${toProxyUrl()}, path: ${cacheFilePath()}"

    /**
     * 清理播放资源
     */
    override fun clear() {}
}
