/*
 * Id and name of one subcategory nested in CategoryItem, serializable with a fixed version id.
 */
package com.netease.cloudmusic.podcast.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class SubCategoryVO(var id: String?,
                         var name: String?):INoProguard,Serializable{
    companion object {
        private const val serialVersionUID: Long =  -506537150351
    }
}
