/*
 * Carries an operation id and an optional instruction string; each takes its default when absent
 * from the JSON.
 */
package com.netease.cloudmusic.core.logsalvage

import com.netease.cloudmusic.INoProguard
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal class Instruction(
    val operationId: Long = 0,

    /**
     * 操作指令
     */
    val instruction: String? = null
) : INoProguard
