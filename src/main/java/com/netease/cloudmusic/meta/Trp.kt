package com.netease.cloudmusic.meta

/**
 * Plain holder; all three fields are required and non-null.
 */
class Trp(
    /**
     * 资源类型
     */
    val type: String,
    /**
     * 资源 id
     */
    val id: String,
    /**
     * 标记
     */
    val value: String
)
