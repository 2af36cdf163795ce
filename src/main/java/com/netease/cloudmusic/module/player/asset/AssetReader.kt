package com.netease.cloudmusic.module.player.asset

import android.content.Context

/**
 * Reads a whole asset as text, reading the stream to its end.
 */
object AssetReader {
  public fun readAsset(context: Context, fileName: String): String {
    val inputStream = context.assets.open(fileName)
    val buffer = inputStream.readBytes()
    inputStream.close()
    // Bytes are decoded with the platform default charset.
    return String(buffer);
  }
}
