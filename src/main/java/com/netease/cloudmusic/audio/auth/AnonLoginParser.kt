/*
 * Parses the anonymous device login response. On code 200 with a data object, it stores a profile
 * holding the returned userId and the localized anonymous nickname. It also caches the anonymous
 * user id, refreshes Libra AB data for that id and saves an account with the same id. It then
 * reports client activity with 3 and returns true. Any other code, or a missing data object,
 * returns false and saves nothing.
 */
package com.netease.cloudmusic.audio.auth

import com.netease.cloudmusic.MusicConfig
import com.netease.cloudmusic.NeteaseMusicApplication
import com.netease.cloudmusic.ResourceIds
import com.netease.cloudmusic.abtest2.IABTestManager
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.iot.base.vip.meta.Account
import com.netease.cloudmusic.meta.Profile
import com.netease.cloudmusic.network.callback.JsonParser
import com.netease.cloudmusic.session2.SessionManager
import com.netease.cloudmusic.utils.ActiveReporter
import org.json.JSONException
import org.json.JSONObject

object AnonLoginParser : JsonParser<Boolean> {
    @Throws(JSONException::class)
    override fun parse(root: JSONObject): Boolean {
        val code = root.getInt("code")
        val data = root.optJSONObject("data")
        if (code == 200 && data != null) {
            val profile = Profile()
            // A missing or non-numeric userId throws a JSONException here, before any session data
            // is written.
            profile.userId = data.getLong("userId")
            profile.nickname = NeteaseMusicApplication.getInstance().resources.getString(ResourceIds.anonymousNickname)
            SessionManager.getInstance()
                .putCache(MusicConfig.PrefKeys.anonymousUserIdKey, profile.userId)
            SessionManager.getInstance().saveProfile(profile)
            ServiceFacade.get(IABTestManager::class.java).refreshLibra(profile.userId)
            val account = Account()
            account.id = data.getLong("userId")
            SessionManager.getInstance().saveAccount(account)
            ActiveReporter.reportActiveClient(3)
            return true
        }
        return false
    }
}
