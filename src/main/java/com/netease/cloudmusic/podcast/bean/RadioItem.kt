/*
 * Holds one podcast radio entry with counts and labels; every field is nullable and mutable, and
 * unlike the other beans here it is not Serializable.
 */
package com.netease.cloudmusic.podcast.bean

import com.netease.cloudmusic.INoProguard

data class RadioItem(var id: String?,
                     var name: String?,
                     var picUrl: String?,
                     var label: String?,
                     var programCount: Long?,
                     var playCount: Long?,
                     var labelType :String?,
                     var desc:String?,
                     var activeUrl:String?,
                     var alg:String?):INoProguard{
}
