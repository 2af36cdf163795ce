package com.netease.cloudmusic.module.player.asset

import android.content.Context

/**
 * Reads a whole asset as text, sized by the stream's available() count.
 */
object AssetReader {
  public fun readAsset(context: Context, fileName: String): String {
    val inputStream = context.assets.open(fileName)
    val buffer = ByteArray(inputStream.available())
    inputStream.read(buffer)
    inputStream.close()
    // Bytes are decoded with the platform default charset.
    return String(buffer);
  }
}
