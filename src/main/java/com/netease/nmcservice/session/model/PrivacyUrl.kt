/*
 * Content text paired with a URL; Moshi generates its JSON adapter.
 */
package com.netease.nmcservice.session.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PrivacyUrl(
    val content: String,
    val url: String,
)
