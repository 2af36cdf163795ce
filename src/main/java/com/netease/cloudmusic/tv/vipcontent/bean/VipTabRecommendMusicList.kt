/*
 * Pairs a nullable track MusicInfo with its nullable recommendation reason for one list row. type
 * defaults to NORMAL_ITEM and, like biPosition, can be changed after construction.
 */
package com.netease.cloudmusic.tv.vipcontent.bean

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.meta.TVPositionItem
import java.io.Serializable

data class VipTabRecommendMusicList(
  val musicInfo: MusicInfo?,
  val recommendReason: VipTabRecommendSongReasonVo?,
  var type: ItemType = ItemType.NORMAL_ITEM,
  override var biPosition: Int = 0,
) : INoProguard, Serializable, TVPositionItem {

  companion object {
    private const val serialVersionUID = -90000091L
  }
}
