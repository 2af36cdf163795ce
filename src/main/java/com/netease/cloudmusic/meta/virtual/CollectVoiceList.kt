/*
 * Pairs a page of collected voices with a separate recently played list.
 */
package com.netease.cloudmusic.meta.virtual

data class CollectVoiceList(
    val hasMore: Boolean,
    val data: List<CollectVoice>,
    val count: Long?,
    val recentPlayData: List<CollectVoice>
)
