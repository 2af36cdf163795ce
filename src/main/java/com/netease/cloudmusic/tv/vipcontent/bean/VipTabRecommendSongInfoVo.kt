/*
 * Carries a list of recommended songs beside a list of reasons, both empty by default. Each reason
 * names its song by songId.
 */
package com.netease.cloudmusic.tv.vipcontent.bean

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.meta.MusicInfo
import java.io.Serializable

data class VipTabRecommendSongInfoVo(
  val songInfoList: List<MusicInfo> = listOf(),
  val reasonList: List<VipTabRecommendSongReasonVo> = listOf()
) : INoProguard, Serializable {

  companion object {
    private const val serialVersionUID = -90000025L
  }
}
