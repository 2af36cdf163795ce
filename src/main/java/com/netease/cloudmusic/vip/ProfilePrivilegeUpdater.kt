package com.netease.cloudmusic.vip

import app.vip.blackswitch.VipInfoFetcher
import com.netease.cloudmusic.meta.virtual.UserPrivilege
import com.netease.cloudmusic.session2.SessionManager

/**
 * Refreshes the VIP privilege of the signed-in user from the server and stores it with the
 * profile. It makes a request: call it off the main thread.
 */
object ProfilePrivilegeUpdater {

    @JvmStatic
    val instance: ProfilePrivilegeUpdater
        get() = this

    @JvmStatic
    fun updatePrivilege() {
        val session = SessionManager.getInstance()
        val profile = session.profile
        val privilege = profile.userPrivilege ?: UserPrivilege.createDefaultRights(profile.userId)
        profile.userPrivilege = VipInfoFetcher.fillUserPrivilege(privilege)
        session.saveProfile(profile)
    }
}
