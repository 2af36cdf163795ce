/*
 * Wraps the login-related HTTP calls: fetching a QR login key, polling the QR login state for a
 * key, shortening a URL, reading account info and anonymous device login. The two QR methods log
 * each call through HonorLoginViewModel.log with the request params plus the response or error
 * text. On failure they return "" or AuthState.ERROR instead of throwing. getAccountInfo,
 * checkAnonLogin and anonLogin also catch every Throwable and return null or false. shortenUrl
 * catches nothing.
 */
package com.netease.cloudmusic.audio.auth

import android.util.Pair
import com.netease.cloudmusic.MusicConfig
import com.netease.cloudmusic.NeteaseMusicApplication
import com.netease.cloudmusic.ResourceIds
import com.netease.iot.base.vip.meta.Account
import com.netease.cloudmusic.meta.Profile
import com.netease.cloudmusic.network.RequestFactory as CloudMusicHttpFactory
import com.netease.cloudmusic.network.callback.JsonParser
import com.netease.cloudmusic.session2.SessionManager
import org.json.JSONException
import org.json.JSONObject

object LoginApi {

    @JvmStatic
    fun requestLoginKey(): String {

        val request = CloudMusicHttpFactory.createUrlRequest("login/qrcode/unikey")
            .addObjectParams("type", 2)
        // The params are captured as a string before the request runs, so both the parse path and
        // the catch path log the same request parameters.
        val params = request.params.toString()
        return try {
            request.parseResponse(object : JsonParser<String> {
                @Throws(JSONException::class)
                override fun parse(root: JSONObject): String {
                    // A null or absent xHeaderTraceId becomes an empty trace id.
                    val traceId =
                        if (root.isNull("xHeaderTraceId")) "" else root.getString("xHeaderTraceId")
                    HonorLoginViewModel.log(
                        "qrcode_login_getkey",
                        params,
                        root.toString(),
                        "login/qrcode/unikey",
                        traceId
                    )
                    // Only code 200 yields the unikey; optString also returns "" when unikey is
                    // absent. An empty result therefore covers a non-200 code, a missing key and a
                    // thrown error alike.
                    return if (root.optInt("code") == 200) root.optString("unikey") else ""
                }
            }, true)
        } catch (t: Throwable) {
            HonorLoginViewModel.log(
                "qrcode_login_getkey",
                params,
                t.message,
                "login/qrcode/unikey"
            )
            ""
        }
    }

    @JvmStatic
    fun shortenUrl(currentUrl: String): String {
        val request = CloudMusicHttpFactory.createUrlRequest("middle/shorturl/generate")
            .addObjectParams("url", currentUrl)
        // Exceptions from execute4 are not caught here and reach the caller; a non-200 response
        // yields "" through ShortUrlParser.
        return request.execute4(ShortUrlParser) as String
    }

    @JvmStatic
    fun getAccountInfo(): Pair<Int?, Any?>? {
        return try {
            // The cast widens the parser's Pair<Int, Any> to nullable type arguments; any failure,
            // including a JSONException from the parser, is printed and turns into null.
            CloudMusicHttpFactory.createUrlRequest("nuser/account/get")
                .execute4(AccountInfoParser) as Pair<Int?, Any?>
        } catch (t: Throwable) {
            t.printStackTrace()
            null
        }
    }

    @JvmStatic
    fun checkAnonLogin(): Boolean {
        return try {
            // Both timeouts are set to 2000, and any failure, including a parse error, is printed
            // and reported as false.
            CloudMusicHttpFactory.createUrlRequest("login/anon/device")
                .setReadTimeout(2000)
                .setConnectTimeout(2000).execute4(AnonLoginParser) as Boolean
        } catch (t: Throwable) {
            t.printStackTrace()
            false
        }
    }

    @JvmStatic
    fun anonLogin(callback: () -> Unit): Boolean {
        return try {
            // Writes the same profile, cached id and account as AnonLoginParser, but skips the
            // Libra refresh and the activity report, and calls callback only on success.
            CloudMusicHttpFactory.createUrlRequest("login/anon/device")
                .setReadTimeout(2000)
                .setConnectTimeout(2000)
                .execute4(object : JsonParser<Boolean> {
                    @Throws(JSONException::class)
                    override fun parse(root: JSONObject): Boolean {
                        val code = root.getInt("code")
                        val data = root.optJSONObject("data")
                        if (code == 200 && data != null) {
                            val profile = Profile()
                            profile.userId = data.getLong("userId")
                            profile.nickname = NeteaseMusicApplication.getInstance().resources.getString(ResourceIds.anonymousNickname)
                            SessionManager.getInstance().putCache(
                                MusicConfig.PrefKeys.anonymousUserIdKey,
                                profile.userId
                            )
                            SessionManager.getInstance().saveProfile(profile)
                            val account = Account()
                            account.id = data.getLong("userId")
                            SessionManager.getInstance().saveAccount(account)
                            // callback runs inside the parser, before execute4 returns. If it
                            // throws, the catch below returns false even though the session data
                            // is already saved.
                            callback.invoke()
                            return true
                        }
                        return false
                    }
                }) as Boolean
        } catch (t: Throwable) {
            t.printStackTrace()
            false
        }
    }

    @JvmStatic
    fun checkQrLoginState(key: String?): AuthState {
        val request = CloudMusicHttpFactory.createUrlRequest("login/qrcode/client/login")
            .addObjectParams("type", 2)
            .addObjectParams("key", key)
        val params = request.params.toString()
        return try {
            request.parseResponse(object : JsonParser<AuthState> {
                @Throws(JSONException::class)
                override fun parse(response: JSONObject): AuthState {
                    val traceId =
                        if (response.isNull("xHeaderTraceId")) "" else response.getString("xHeaderTraceId")
                    // Codes map as follows: 800 is timeout, 801 waiting, 802 in progress, 803
                    // success, and 400 or any unknown code is ERROR. Only 400, 803 and unknown
                    // codes are logged, so a poll answered with 801 returns AUTH_WAIT without a
                    // log entry.
                    return when (response.optInt("code")) {
                        800 -> AuthState.TIME_OUT
                        801 -> AuthState.AUTH_WAIT
                        802 -> AuthState.AUTH_ING
                        400 -> {
                            HonorLoginViewModel.log(
                                "qrcode_login_client_end",
                                params,
                                response.toString(),
                                "login/qrcode/client/login",
                                traceId
                            )
                            AuthState.ERROR
                        }
                        803 -> {
                            HonorLoginViewModel.log(
                                "qrcode_login_client_end",
                                params,
                                response.toString(),
                                "login/qrcode/client/login",
                                traceId
                            )
                            AuthState.AUTH_SUCCESS
                        }
                        else -> {
                            HonorLoginViewModel.log(
                                "qrcode_login_client_end",
                                params,
                                response.toString(),
                                "login/qrcode/client/login",
                                traceId
                            )
                            AuthState.ERROR
                        }
                    }
                }
            }, true, 800, 801, 802, 803, 400)
        } catch (t: Throwable) {
            // A thrown error is logged without a trace id and reported as ERROR, the same result
            // as a 400 response.
            HonorLoginViewModel.log(
                "qrcode_login_client_end",
                params,
                t.message,
                "login/qrcode/client/login"
            )
            AuthState.ERROR
        }
    }
}
