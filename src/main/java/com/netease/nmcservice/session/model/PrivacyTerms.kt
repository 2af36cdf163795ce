/*
 * Privacy-policy terms with their linked PrivacyUrl entries, converted to and from JSON by a
 * Moshi-generated adapter.
 */
package com.netease.nmcservice.session.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PrivacyTerms(
    val content: String,
    val needPop: Boolean,
    val policyId: Int,
    val title: String,
    val urlList: List<PrivacyUrl>
)
