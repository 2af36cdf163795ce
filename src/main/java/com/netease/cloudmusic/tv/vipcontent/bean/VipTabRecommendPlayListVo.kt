/*
 * Describes one recommended playlist by its id, play count, title and cover URL. Unset values fall
 * back to zero or empty strings, and biPosition stays mutable.
 */
package com.netease.cloudmusic.tv.vipcontent.bean

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.meta.TVPositionItem
import java.io.Serializable

data class VipTabRecommendPlayListVo(
  val id: Long = 0,
  val playCount: Long = 0,
  val title: String = "",
  val coverUrl: String = "",
  override var biPosition: Int = 0,
) : INoProguard, Serializable, TVPositionItem {

  companion object {
    private const val serialVersionUID = -90000024L
  }
}
