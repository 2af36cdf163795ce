/*
 * Loads the splash screen config and turns it into a SplashScreenResultVO. The raw JSON comes from
 * SplashScreenPreloader, which hands over a preloaded response or runs the direct request passed
 * here as its fallback. The loader then reads data.splashScreenType and parses
 * data.splashScreenRes into the model that type needs. The shared timer is restarted for each load
 * and logs once when the JSON arrives and again after parsing.
 */
package com.netease.cloudmusic.tv.commentcalender.source

import com.netease.cloudmusic.common.state.LoadResult
import com.netease.cloudmusic.core.livedata.remote.SequentLoader
import com.netease.cloudmusic.core.livedata.remote.fetchLiveData
import com.netease.cloudmusic.network.retrofit.RetrofitProvider
import com.netease.cloudmusic.network.retrofit.createMoshi
import com.netease.cloudmusic.tv.commentcalender.bean.ActivityVO
import com.netease.cloudmusic.tv.commentcalender.bean.AdVO
import com.netease.cloudmusic.tv.commentcalender.bean.CommentCalendarContentVO
import com.netease.cloudmusic.tv.commentcalender.bean.ExtJson
import com.netease.cloudmusic.tv.commentcalender.bean.SplashScreenResultVO
import com.netease.cloudmusic.utils.ElapsedTimeLogger
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

class SplashScreenLoader(scope: CoroutineScope) :
    SequentLoader<LoadResult<Unit, SplashScreenResultVO>>(scope) {

    /**
     * Called only through the fallback, when no usable preloaded response exists.
     */
    private val service =
        RetrofitProvider.createDefaultRetrofit().create(SplashScreenApi::class.java)
    /**
     * Restarted at the start of each load, so both logged durations are measured from that call.
     */
    private val timer = ElapsedTimeLogger()

    fun loadSplashScreen() {
        timer.restart()
        loadSequent {
            fetchLiveData(Unit) {
                loadDataConvert(
                    input = Unit,
                    block = {
                        SplashScreenPreloader.awaitPreloadOrFallback {
                            // Runs only when no preload is pending, the preload is older than 30
                            // seconds, or its result is null.
                            service.getSplashScreenSrc()
                        }!!
                    },
                    convert = { json ->
                        timer.logElapsed("COMMENTDATA", "拿到日历")
                        val data = json?.optJSONObject("data")
                        val splashScreenType = data?.optString("splashScreenType")
                        when (splashScreenType) {
                            // This is null only when the response or its data object is missing,
                            // because optString returns an empty string for an absent key; that
                            // empty string falls to the else branch. This branch logs no parse
                            // time.
                            null -> SplashScreenResultVO()
                            "COMMENT_CALENDAR" -> {
                                // The nested commentCalendarData object is turned into a string
                                // and then parsed back into a new JSONObject for
                                // CommentCalendarContentVO; if that object is missing, the payload
                                // is null.
                                SplashScreenResultVO(
                                    splashScreenType, data?.optJSONObject("splashScreenRes")
                                        ?.optJSONObject("commentCalendarData")?.toString()
                                        ?.let { CommentCalendarContentVO.fromJson(JSONObject(it)) }
                                ).also { timer.logElapsed("COMMENTDATA", "JSON解析") }
                            }
                            "CREATIVE" -> {
                                // For CREATIVE the whole splashScreenRes object is parsed, not a
                                // nested child.
                                SplashScreenResultVO(
                                    splashScreenType, data?.optJSONObject("splashScreenRes")
                                        ?.toString()?.let { ActivityVO.fromJson(JSONObject(it)) })
                                    .also { timer.logElapsed("COMMENTDATA", "JSON解析") }
                            }
                            "AD" -> {
                                SplashScreenResultVO(
                                    splashScreenType,
                                    data?.optJSONObject("splashScreenRes")?.toString()?.let {
                                        // Moshi parses splashScreenRes as AdVO, and extJson inside
                                        // it is a string that holds a second JSON document. A
                                        // missing or empty extJson sets extJsonInfo to null.
                                        createMoshi().adapter(AdVO::class.java).fromJson(it)?.apply {
                                            this.extJsonInfo = data?.optJSONObject("splashScreenRes")
                                                ?.optString("extJson")?.takeIf { ext -> ext.isNotEmpty() }
                                                ?.let { ext -> createMoshi().adapter(ExtJson::class.java).fromJson(ext) }
                                        }
                                    }).also { timer.logElapsed("COMMENTDATA", "JSON解析") }
                            }
                            else ->
                                SplashScreenResultVO().also { timer.logElapsed("COMMENTDATA", "JSON解析") }
                        }
                    })
            }
        }
    }
}
