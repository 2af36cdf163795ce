/*
 * Paging state: page size, cursor string and a more flag, all nullable.
 */
package com.netease.cloudmusic.podcast.bean

import com.netease.cloudmusic.INoProguard

data class RequestPage(var size: Int?,
                       var cursor: String?,
                       var more: Boolean?) : INoProguard
