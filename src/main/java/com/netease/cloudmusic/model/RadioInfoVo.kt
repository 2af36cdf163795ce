/*
 * Pairs a radio list with its paging state. Both are nullable and default to null, so readers must
 * handle either missing.
 */
package com.netease.cloudmusic.model

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class RadioInfoVo(val radioList: List<RadioDetailVo>? = null , val page: FallsPageVo? = null): Serializable, INoProguard {
    companion object {
        private const val serialVersionUID = -127228942330512L
    }
}
