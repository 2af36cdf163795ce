/*
 * One sign-in day: a title, a mutable state and a today flag; it is serialized inside the dialog's
 * arguments.
 */
package com.netease.cloudmusic.tv.singin

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class SignInItem(
    val title: String,
    var state: SignInProgressView.State,
    val today: Boolean
) : Serializable, INoProguard {
    companion object {
        private const val serialVersionUID = -90004828L
    }
}
