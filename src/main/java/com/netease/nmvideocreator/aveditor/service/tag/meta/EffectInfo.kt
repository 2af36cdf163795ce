/*
 * Effect id, resource path and display name, all of them nullable.
 */
package com.netease.nmvideocreator.aveditor.service.tag.meta

data class EffectInfo(
    val effectId: String?,
    val effectPath: String?,
    var name: String?
)
