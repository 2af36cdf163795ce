/*
 * Holds an optional artist summary, null by default, as a serializable value object that can be
 * built without arguments.
 */
package com.netease.cloudmusic.tv.mycollect.bean

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.tv.artist.artistcategory.beans.ArtistSimpleInfoVO
import java.io.Serializable

data class Record(val artistInfo: ArtistSimpleInfoVO? = null) : Serializable, INoProguard {

    companion object {
        private const val serialVersionUID: Long = -90000054
    }
}
