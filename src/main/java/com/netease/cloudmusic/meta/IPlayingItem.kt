package com.netease.cloudmusic.meta

import android.annotation.SuppressLint

import java.io.Serializable

/**
 * 《正在播放》页面所支持的item需要实现的接口
 */
@SuppressLint("SerializableError")
interface IPlayingItem : Serializable {
    /**
     * item id
     *
     * @return item id
     */
    fun getId():Long

    /**
     * item 名称
     *
     * @return item名称
     */
    fun getName(): CharSequence?

    /**
     * 获取item封面
     *
     * @return item封面
     */
    fun getCover(): String?

    /**
     * 获取item的创作者
     *
     * @return item的创作者
     */
    fun getSingerName(): CharSequence?
}
