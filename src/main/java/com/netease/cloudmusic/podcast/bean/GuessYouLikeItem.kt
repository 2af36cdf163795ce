/*
 * Immutable podcast recommendation entry whose fields may all be null, written with Java
 * serialization.
 */
package com.netease.cloudmusic.podcast.bean

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class GuessYouLikeItem(val id: String?,
                            val name: String?,
                            val picUrl: String?,
                            val desc: String?,
                            val radioType :Int?,
                            /**
                             * 最新期节目名
                             */
                            val latestProgramName :String?) : INoProguard,Serializable{
    companion object {
        /**
         * Java serialization checks this fixed value instead of one computed from the class shape.
         */
        private const val serialVersionUID: Long = -47
    }
}
