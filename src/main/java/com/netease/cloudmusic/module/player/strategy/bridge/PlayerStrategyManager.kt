/*
 * Fetches a player strategy for a fixed position code from a backend endpoint and keeps it on the
 * device. The channel code, strategy code and a content hash go to a shared preference store,
 * while the raw strategy JSON is written to a file under the app's files directory.
 * requestCachePlayerStrategy is the entry point: when the cache feature is off it deletes the
 * cached file instead of requesting. requestStrategy runs the request through ThreadUtils.execute,
 * checks the response step by step and reports each failure through PlayReporter. Callers read
 * stored values through getStrategyString or getStrategyValue and get the file location from
 * cachePath.
 */
package com.netease.cloudmusic.module.player.strategy.bridge

import android.content.SharedPreferences
import android.text.TextUtils
import android.util.Log
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.common.ThreadUtils
import com.netease.cloudmusic.core.ikv.PersistenceConfig
import com.netease.cloudmusic.core.ikv.PreferenceProvider
import com.netease.cloudmusic.core.ikv.SwitchConfig
import com.netease.cloudmusic.module.player.PlayerLog
import com.netease.cloudmusic.module.player.special.CacheStrategyHelper
import com.netease.cloudmusic.module.player.special.PlayReporter
import com.netease.cloudmusic.network.RequestFactory
import com.netease.cloudmusic.network.callback.JsonParser
import com.netease.cloudmusic.player.base.strategy.interpolation.runSafely
import kotlin.jvm.JvmStatic
import java.io.File
import java.math.BigInteger
import java.security.MessageDigest
import org.json.JSONObject

object PlayerStrategyManager {

    /**
     * Directory that holds the strategy files. init creates it the first time this object is
     * touched, so writeFile can expect the parent directory to exist.
     */
    private val baseDir =
        ApplicationWrapper.getInstance().filesDir.absolutePath + File.separator + "playerStrategy"
    private var strategyConfigPath = baseDir + File.separator + "strategy.config"
    private var strategyCacheConfigPath = baseDir + File.separator + "strategy_cache.config"
    /**
     * Looked up again from PreferenceProvider on every access rather than cached. Because it is a
     * getter, preferenceConfig, declared below, is already initialized by the time this runs.
     */
    private val preference: SharedPreferences
        get() = ServiceFacade.get(PreferenceProvider::class.java)
            .getPreference("audioPlayerStrategy", true, preferenceConfig)

    /**
     * The switch config answers with the same value for every file name it is asked about.
     */
    private val preferenceConfig = PersistenceConfig(object : SwitchConfig {
        override fun getSwitchValue(fileName: String): Int {
            return 6
        }
    })

    init {
        val file = File(baseDir)
        if (!file.exists()) {
            file.mkdirs()
        }
    }


    /**
     * Points to the same file that requestCachePlayerStrategy writes when the feature is on and
     * deletes when it is off.
     */
    val cachePath: String
        get() = strategyCacheConfigPath


    /**
     * Keys and path are passed in, so each posCode stores its channel code, strategy code and hash
     * under its own keys and writes to its own file.
     */
    private fun requestStrategy(
        posCode: String,
        strategyChannelKey: String,
        strategyCodeKey: String,
        md5Key: String,
        strategyPath: String
    ) {

        ThreadUtils.execute {
            // Any throwable raised in the first block goes to the second lambda, which logs it and
            // reports it with the stack trace for this posCode.
            runSafely({

                RequestFactory.createUrlRequest("link/position/show/resource")
                    .addParams(LinkedHashMap<String, String>().apply {
                        put("positionCode", posCode)
                    })
                    .execute4(object : JsonParser<String> {
                        override fun parse(callbackData: JSONObject?): String? {

                            if (callbackData == null) {
                                log("CMPlayerStrategyManager error response==null")
                                PlayReporter.reportPlay(
                                    "dynamicStrategyResponseDataError",
                                    mutableMapOf(
                                        "posCode" to posCode,
                                        "info" to "error response==null"
                                    )
                                )
                                return null
                            }

                            val hints = callbackData.optJSONObject("data")
                                ?.optJSONArray("dataGroupResourceList")

                            if (hints == null || hints.length() == 0) {
                                log("CMPlayerStrategyManager error hints==null or length=0, callbackData=$callbackData")
                                PlayReporter.reportPlay(
                                    "dynamicStrategyResponseDataError",
                                    mutableMapOf(
                                        "posCode" to posCode,
                                        "info" to "hints == null || hints.length() == 0"
                                    )
                                )
                                return null
                            }

                            // Only the first resource in the list is used; any further entries are
                            // ignored.
                            val item = hints.optJSONObject(0)
                            if (item == null) {
                                log("CMPlayerStrategyManager item = null")
                                PlayReporter.reportPlay(
                                    "dynamicStrategyResponseDataError",
                                    mutableMapOf("posCode" to posCode, "info" to "item = null")
                                )
                                return null
                            }

                            val strategyChannelCode = item.optString("channelCode", "") ?: ""
                            if (TextUtils.isEmpty(strategyChannelCode)) {
                                log("CMPlayerStrategyManager channelCode is empty")
                                PlayReporter.reportPlay(
                                    "dynamicStrategyResponseDataError",
                                    mutableMapOf(
                                        "posCode" to posCode,
                                        "info" to "channelCode is empty"
                                    )
                                )
                                // Returns an empty string here rather than null. Either way the
                                // method stops before any preference or file is touched.
                                return ""
                            }
                            // The strategy arrives as a JSON string inside strategyDetail and is
                            // parsed a second time below.
                            val strategyObj = item.optJSONObject("playerStrategy_git")
                            val strategyDetail = strategyObj?.optString("strategyDetail", "") ?: ""

                            if (TextUtils.isEmpty(strategyDetail)) {
                                log("CMPlayerStrategyManager strategyDetail is empty")
                                PlayReporter.reportPlay(
                                    "dynamicStrategyResponseDataError",
                                    mutableMapOf(
                                        "posCode" to posCode,
                                        "info" to "strategyDetail_is_empty"
                                    )
                                )
                                return null
                            }

                            // The JSONObject constructor throws JSONException when strategyDetail
                            // is not valid JSON, so such text never reaches the preferences or the
                            // file.
                            val strategyCode = JSONObject(strategyDetail)
                                .optString("strategyCode", "") ?: ""

                            if (strategyCode.isEmpty()) {
                                log("CMPlayerStrategyManager strategyCode is empty")
                                PlayReporter.reportPlay(
                                    "dynamicStrategyResponseDataError",
                                    mutableMapOf(
                                        "posCode" to posCode,
                                        "info" to "strategyCode_is_empty"
                                    )
                                )
                                return null
                            }
                            // Channel and strategy codes are stored before the file is written.
                            // The hash is saved only after writeFile returns, so if the write
                            // throws, the next request still sees a mismatch and tries again.
                            savePreference(strategyChannelKey, strategyChannelCode)
                            savePreferenceCopy(strategyCodeKey, strategyCode)
                            // Rewrite the strategy file only when its content changed or the file is missing
                            val md5 = md5(strategyDetail)
                            // A missing key reads as "". md5 of the non-empty strategyDetail is at
                            // least "0", never "", so the first valid response always writes the
                            // file.
                            val lastMd5 = readPreference(md5Key)
                            val file = File(strategyPath)
                            if (md5 != lastMd5 || !file.exists()) {
                                log("md5 unmatched $md5")
                                writeFile(strategyPath, strategyDetail)
                                saveStrategyPreference(md5Key, md5)
                            }
                            return ""
                        }
                    })
            }, { tr ->
                log("dynamicStrategyRequestError?posCode=$posCode")
                PlayReporter.reportPlay(
                    "dynamicStrategyRequestError",
                    mutableMapOf("posCode" to posCode, "errorInfo" to Log.getStackTraceString(tr))
                )
            })
        }
    }


    /**
     * Decides on each call whether to fetch or to clear. Turning the feature off therefore removes
     * the stale cache file on the next call.
     */
    @JvmStatic
    fun requestCachePlayerStrategy() {
        if (!CacheStrategyHelper.instance.isCacheStrategyOpen()) {

            log("requestCachePlayerStrategy/featureOff")
            deleteFile(strategyCacheConfigPath)
            return
        }

        log("requestCachePlayerStrategy/posCode?" + "audioPlayerStrategy_cache_iot")
        requestStrategy(
            "audioPlayerStrategy_cache_iot",
            "playerStrategyCacheChannelCode",
            "playerCacheStrategyCode",
            "playerStrategyCacheMD5",
            strategyCacheConfigPath
        )
    }


    private fun deleteFile(filePath: String) {
        runSafely({
            // The file is removed right away, so it no longer exists after this call.
            File(filePath).delete()
        }, {
            PlayReporter.reportPlay(
                "dynamicFileDelError",
                mutableMapOf("path" to filePath, "errorInfo" to Log.getStackTraceString(it))
            )
        })
    }

    @JvmStatic
    fun getStrategyString(key: String): String {
        // Returns "" both for a missing key and for a stored null.
        return preference.getString(key, "") ?: ""
    }

    @JvmStatic
    fun getStrategyValue(key: String): String {
        // Reads the same store in the same way as getStrategyString, so both give the same result
        // for the same key.
        return preference.getString(key, "") ?: ""
    }

    private fun savePreference(key: String, value: String) {
        val editor = preference.edit()
        // commit blocks until the value is written; its boolean result is not checked.
        editor.putString(key, value).commit()
    }

    private fun savePreferenceCopy(key: String, value: String) {
        val editor = preference.edit()
        editor.putString(key, value).commit()
    }

    private fun saveStrategyPreference(key: String, value: String) {
        val editor = preference.edit()
        editor.putString(key, value).commit()
    }

    private fun readPreference(key: String): String {
        // An empty result here never equals a fresh hash, which forces a rewrite in
        // requestStrategy.
        return preference.getString(key, "") ?: ""
    }

    private fun writeFile(filePath: String, content: String) {
        val file = File(filePath)
        // Creating the file needs baseDir to exist. init makes it once, so if it is removed later,
        // createNewFile throws IOException.
        if (!file.exists()) {
            file.createNewFile()
        }
        // writeText replaces the whole content with UTF-8 text, so an older, longer strategy
        // leaves no trailing bytes.
        file.writeText(content)
    }

    private fun md5(data: String): String {
        // Empty input returns "" without hashing.
        if (TextUtils.isEmpty(data)) {
            return ""
        }
        val instance = MessageDigest.getInstance("MD5")
        val digest = instance.digest(data.toByteArray(Charsets.UTF_8))
        // Signum 1 makes the 16-byte digest read as a positive number. toString(16) drops leading
        // zeros, so a digest starting with a zero byte gives fewer than 32 hex digits. The stored
        // hash and the fresh one both come from this function, so the comparison stays consistent.
        val bigInt = BigInteger(1, digest)
        return bigInt.toString(16)
    }

    private fun log(msg: String) {
        // All messages go out under the CMPlayerStrategyManager tag, whatever prefix the message
        // itself carries.
        PlayerLog.impl.logRaw("CMPlayerStrategyManager", msg)
    }
}
