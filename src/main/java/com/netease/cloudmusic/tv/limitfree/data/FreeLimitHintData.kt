/*
 * Immutable, Java-serializable value holding hint texts, an action link and an image URL, each
 * defaulting to an empty string, plus an optional nested ExtraMap of style settings such as
 * colors, countdown, content type and business type.
 */
package com.netease.cloudmusic.tv.limitfree.data

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class FreeLimitHintData(
    val title: String = "",
    val actionUrl: String = "",
    val subTitle: String = "",
    val actionTitle: String = "",
    val subActionTitle: String = "",
    val imgUrl: String = "",
    val s_ctrp: String = "",
    val extraMap: ExtraMap? = null
) : Serializable, INoProguard {

    companion object {
        /**
         * A fixed UID stops Java serialization from deriving one from the class shape. Changing it
         * makes previously serialized instances fail to deserialize.
         */
        private const val serialVersionUID = 7277000229665974291L
    }
    /**
     * 额外展示类型 做样式区分
     */
    data class ExtraMap(
        val coundDown: Long? = null,
        val contentType: Int = 0,
        val trialEndTime: Long = 0L,
        val soundType: Int = 0,
        val focusBgColor: String = "",
        val focusTextColor: String = "",
        val bgColor: String = "",
        val textColor: String = "",
        val extraImgUrl: String = "",
        val businessType: Int = 0,
    ) : Serializable, INoProguard {
        companion object {
            private const val serialVersionUID = -5476896162426482786L

            //文字
            const val RICH_TEXT = 1
            /**
             * These are the codes for ExtraMap.contentType. Its default of 0 matches none of them.
             */
            const val ONLY_TEXT = 2
            const val ONLY_PIC = 3
            const val IMMERSIVE_PIC = 4
        }
    }

}
