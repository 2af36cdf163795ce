/*
 * Parses a hint's position object into an optional position code and the target container to
 * render into.
 */
package com.netease.cloudmusic.module.hint.meta

import com.netease.cloudmusic.INoProguard
import org.json.JSONObject

/**
 * @param code optional，位置编码
 * @param target 要渲染的容器
 */
data class HintPosition(
        val code: String? = null,
        val target: String? = null,
): INoProguard {
    companion object {
        private const val serialVersionUID = -8395L

        fun fromJson(json: JSONObject?): HintPosition? {
            // A null object yields null; otherwise each field is null when its key is missing or
            // JSON null.
            if (json == null) return null

            val code = json.parseString("code")
            val target = json.parseString("target")

            return HintPosition(code, target)
        }
    }
}
