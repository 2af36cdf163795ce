/*
 * An action handler that answers login and membership questions by querying the Session singleton
 * on each call. isEnabled always returns false.
 */
package com.netease.cloudmusic.session

import com.netease.cloudmusic.consumer.ActionHandler
import com.netease.cloudmusic.session2.Session

open class UserStateChecker : ActionHandler() {
    override val modularName = "neteaseMusicModular"

    fun isLoggedIn() = Session.getInstance().isLogin()

    fun isSVip() = Session.getInstance().getUserPrivilege().isSVip()

    fun isTvOrSvip() = Session.getInstance().getUserPrivilege().isTvOrSvip()

    fun isEnabled() = false
}
