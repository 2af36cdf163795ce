/*
 * Holds a sign-in dialog's background, title texts, activity id and list of sign-in items, which
 * may be null.
 */
package com.netease.cloudmusic.tv.singin

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class SignInDialogData(val bgImg:String = "",
                            val title:String = "",
                            val subTitle:String = "",
                            val activityId:String = "",
                            val signs:List<SignInItem>? = null,
                            var code:String = ""): Serializable, INoProguard
{
    companion object {
        private const val serialVersionUID:Long = -90000057
    }
}
