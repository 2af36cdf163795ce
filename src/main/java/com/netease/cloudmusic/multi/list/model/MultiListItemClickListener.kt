/*
 * Callback that receives the clicked MultiListVo together with its position.
 */
package com.netease.cloudmusic.multi.list.model

interface MultiListItemClickListener {
    fun onMultiListItemCLickListener(multiListVo: MultiListVo, position:Int)
}
