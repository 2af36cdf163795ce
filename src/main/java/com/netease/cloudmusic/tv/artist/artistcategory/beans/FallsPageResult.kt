/*
 * A serializable page of results that pairs an optional Page with a list of ArtistSimpleInfoVO.
 */
package com.netease.cloudmusic.tv.artist.artistcategory.beans

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.tv.artist.common.bean.Page

import java.io.Serializable

data class FallsPageResult(
        val page: Page? = null,
        val artists: List<ArtistSimpleInfoVO> = listOf()
) : INoProguard, Serializable {
    companion object {
        private const val serialVersionUID = -98310403L
    }
}
