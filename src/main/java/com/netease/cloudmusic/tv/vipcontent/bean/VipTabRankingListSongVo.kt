/*
 * Holds one ranking list for display: its background and title colors, cover image, name and id,
 * and nullable content and song-id lists that default to empty. biPosition can still be reassigned
 * as TVPositionItem requires.
 */
package com.netease.cloudmusic.tv.vipcontent.bean

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.meta.TVPositionItem
import java.io.Serializable

data class VipTabRankingListSongVo(
  val backgroundColor: String = "",
  val contentList: List<Content>? = listOf(),
  val rankListCoverImgId: Int = 0,
  val rankListCoverImgUrl: String = "",
  val rankingListId: Long = 0,
  val rankingListName: String = "",
  val songIds: List<Int>? = listOf(),
  val titleColor: String = "",
  override var biPosition: Int = 0
) : INoProguard, Serializable, TVPositionItem {

  companion object {
    /**
     * A fixed serialVersionUID keeps Java-serialized copies readable while the fields stay
     * compatible.
     */
    private const val serialVersionUID = -32246206230232793L
  }
}
