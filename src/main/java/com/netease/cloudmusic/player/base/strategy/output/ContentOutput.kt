/*
 * Carries a single content duration that defaults to 0, as a serializable value whose equality and
 * toString cover only that field.
 */
package com.netease.cloudmusic.player.base.strategy.output

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

/**
 * 内容输出
 */
data class ContentOutput(
    /**
     * 内容时长
     * */
    val duration: Long = 0
) : Serializable, INoProguard {

    override fun toString(): String {
        return "ContentOutput(duration=$duration)"
    }

    companion object {
        private const val serialVersionUID = -90000003L
    }
}
