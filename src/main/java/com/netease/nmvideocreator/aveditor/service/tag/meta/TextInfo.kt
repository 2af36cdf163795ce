package com.netease.nmvideocreator.aveditor.service.tag.meta

import java.io.Serializable

/**
 * One editable text of a multi-text material: the text shown now, the material's own default, and
 * whether an empty text is to be flagged to the user.
 */
data class TextInfo(
    var text: String? = null,
    var defaultText: String? = null,
    var needShowHint: Boolean = false
) : Serializable
