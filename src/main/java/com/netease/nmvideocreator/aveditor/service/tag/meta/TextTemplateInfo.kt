/*
 * Holds a text template's file path, template id and cover URL.
 */
package com.netease.nmvideocreator.aveditor.service.tag.meta

data class TextTemplateInfo(
    val path: String,
    val templateId: String,
    val coverUrl: String
)
