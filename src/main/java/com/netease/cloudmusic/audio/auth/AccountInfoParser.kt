/*
 * Parses the account-info response by handing the whole JSON object to HonorLogin.parseLoginResult
 * and returning its pair unchanged; a JSONException propagates to the caller.
 */
package com.netease.cloudmusic.audio.auth

import android.util.Pair
import com.netease.cloudmusic.login.honor.HonorLogin
import com.netease.cloudmusic.network.callback.JsonParser
import org.json.JSONException
import org.json.JSONObject

object AccountInfoParser : JsonParser<Pair<Int, Any>> {

    @Throws(JSONException::class)
    override fun parse(response: JSONObject?): Pair<Int, Any> {
        return HonorLogin.parseLoginResult(response)
    }
}
