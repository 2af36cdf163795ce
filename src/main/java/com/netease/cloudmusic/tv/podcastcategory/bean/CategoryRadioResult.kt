/*
 * Serializable result for one page of category radios; both the paging state and the radio list
 * may be null.
 */
package com.netease.cloudmusic.tv.podcastcategory.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

class CategoryRadioResult(val page: Page? = null,
                          val radioList: List<CategoryRadioVo>? = null):Serializable, INoProguard {

    companion object {
        private const val serialVersionUID: Long = 4887099518627038918L
    }
}
