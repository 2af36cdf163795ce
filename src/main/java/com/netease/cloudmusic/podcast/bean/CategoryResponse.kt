/*
 * Wraps the list of top-level categories and can be written with Java serialization.
 */
package com.netease.cloudmusic.podcast.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class CategoryResponse(var parentCategoryVoList: List<CategoryItem>?):INoProguard,Serializable{
    companion object {
        private const val serialVersionUID: Long =  -9978
    }
}
