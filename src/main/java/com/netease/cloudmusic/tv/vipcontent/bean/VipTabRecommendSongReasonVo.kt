/*
 * Attaches a text reason to a song id. songId has no default and must be supplied, while reason
 * defaults to empty.
 */
package com.netease.cloudmusic.tv.vipcontent.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class VipTabRecommendSongReasonVo(val songId: Long, val reason: String = "") : INoProguard, Serializable {

  companion object {
    private const val serialVersionUID = -90000102L
  }
}
