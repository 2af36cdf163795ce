/*
 * Holds one podcast category with its optional subcategories; all fields are nullable and mutable,
 * and it can be written with Java serialization.
 */
package com.netease.cloudmusic.podcast.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class CategoryItem(var id: String?,
                        var name: String?,
                        var desc: String?,
                        var coverUrl: String?,
                        var subCategoryVO: List<SubCategoryVO>?) :INoProguard,Serializable{
    companion object {
        private const val serialVersionUID: Long = -18687
    }
}
