/*
 * Serializable holder with a type, text and two color hex strings, all nullable.
 */
package com.netease.aio.material.model

import java.io.Serializable

class CornerMarkVO(
        var type: String? = null,
        var text :String? = null,
        var colorRgbHexStart: String? = null,
        var colorRgbHexEnd: String? = null
) : Serializable
