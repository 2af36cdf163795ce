/*
 * Describes one immersive-listen candidate: a collection name and id, its ImmerSiveContent, a
 * default cover image, and the biPosition that TVPositionItem requires.
 */
package com.netease.cloudmusic.tv.atmospherelisten.meta

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.ImmerSiveContent
import com.netease.cloudmusic.meta.TVPositionItem

data class ImmersiveListenCandidate(
    var collectionName: String? = null,
    var collectionId: String? = null,
    var immerSiveContent: ImmerSiveContent? = null,
    var defaultCoverImg: String? = null,
    override var biPosition: Int = 0
) : INoProguard, TVPositionItem
