/*
 * Sets an interest on the server on an IO coroutine in GlobalScope. The request carries the given
 * id with fixed interestsType and type values, and any failure is caught by runCatching and its
 * result dropped.
 */
package com.netease.cloudmusic.twinkle

import com.netease.cloudmusic.network.RequestFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object InterestsAuthApi {

    @JvmStatic
    fun setInterestsInBackground(id: Long) {
        GlobalScope.launch(Dispatchers.IO) {
            setInterests(id)
        }
    }

    private fun setInterests(id: Long) {
        kotlin.runCatching {
            RequestFactory.createUrlRequest("vipauth/app/interests/auth/set")
                .addParam("interestsType", 135)
                .addParam("interestsId", id)
                .addParam("type", 3)
                .execute()
        }
    }
}
