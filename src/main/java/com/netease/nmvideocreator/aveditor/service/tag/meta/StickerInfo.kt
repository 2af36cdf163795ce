/*
 * Sticker path and id, with a cover Bitmap that may be null.
 */
package com.netease.nmvideocreator.aveditor.service.tag.meta

import android.graphics.Bitmap

data class StickerInfo(
    val path: String,
    val stickerId: String,
    val cover: Bitmap?
)
