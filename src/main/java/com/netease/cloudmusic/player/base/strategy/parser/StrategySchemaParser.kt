/*
 * Turns a strategy schema JSON string into a StrategySchema object, and gives back null when the
 * input is missing or cannot be parsed. A lazily built JsonBridge carries an adapter for
 * StrategyRule. That adapter reads each rule's "param" field and picks the concrete rule class to
 * deserialize into. parseSchema is the entry point: it hands the whole string to that bridge, so
 * every nested StrategyRule goes through the adapter. All state lives in the single object, and
 * the bridge is created on its first use.
 */
package com.netease.cloudmusic.player.base.strategy.parser

import android.annotation.SuppressLint
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONException
import com.netease.cloudmusic.core.json.JsonBridge
import com.netease.cloudmusic.core.json.wrapper.JsonWrapper
import com.netease.cloudmusic.module.player.log.LoggerHolder
import com.netease.cloudmusic.player.base.strategy.StrategyRule
import com.netease.cloudmusic.player.base.strategy.StrategySchema
import com.netease.cloudmusic.player.base.strategy.constant.RuleType
import com.netease.cloudmusic.player.base.strategy.rule.ActivitySongRule
import com.netease.cloudmusic.player.base.strategy.rule.AudioTypeRule
import com.netease.cloudmusic.player.base.strategy.rule.AvailableBufferRule
import com.netease.cloudmusic.player.base.strategy.rule.BackgroundStatusRule
import com.netease.cloudmusic.player.base.strategy.rule.BufferPercentRule
import com.netease.cloudmusic.player.base.strategy.rule.CacheDirSizeRule
import com.netease.cloudmusic.player.base.strategy.rule.ChangeSongNumRule
import com.netease.cloudmusic.player.base.strategy.rule.DateRule
import com.netease.cloudmusic.player.base.strategy.rule.DeviceAvailableSizeRule
import com.netease.cloudmusic.player.base.strategy.rule.EqualSetCellularQualityRule
import com.netease.cloudmusic.player.base.strategy.rule.EqualSetWifiQualityRule
import com.netease.cloudmusic.player.base.strategy.rule.InPlaylistRule
import com.netease.cloudmusic.player.base.strategy.rule.InPlaylistSpaceBetweenRule
import com.netease.cloudmusic.player.base.strategy.rule.JankNumRule
import com.netease.cloudmusic.player.base.strategy.rule.LikeSongRule
import com.netease.cloudmusic.player.base.strategy.rule.NPURule
import com.netease.cloudmusic.player.base.strategy.rule.NearlyExpiredRule
import com.netease.cloudmusic.player.base.strategy.rule.NetQualityRule
import com.netease.cloudmusic.player.base.strategy.rule.NetStatusRule
import com.netease.cloudmusic.player.base.strategy.rule.PlayCountRule
import com.netease.cloudmusic.player.base.strategy.rule.PlayLikePercentRule
import com.netease.cloudmusic.player.base.strategy.rule.PowerSavingRule
import com.netease.cloudmusic.player.base.strategy.rule.PreloadRule
import com.netease.cloudmusic.player.base.strategy.rule.ProgressRule
import com.netease.cloudmusic.player.base.strategy.rule.QualityRule
import com.netease.cloudmusic.player.base.strategy.rule.SceneRule
import com.netease.cloudmusic.player.base.strategy.rule.TimeRule
import com.netease.cloudmusic.player.base.strategy.rule.UnknownRule
import java.lang.reflect.Type

object StrategySchemaParser {
    /** The parser under the name its callers reach it by. */
    val instance: StrategySchemaParser
        get() = this

    /**
     * The bridge is built once, on first access, whether that access comes from parseSchema or
     * from a direct caller, and the same instance is reused afterwards.
     */
    val jsonBridge: JsonBridge by lazy {
        JsonBridge {
            it.addAdapter(StrategyRule::class.java) {
                // Rules are written with fastjson directly. A JSONException turns into the literal
                // text "null" instead of propagating.
                setSerializer { obj, _, _ ->
                    try {
                        JSON.toJSONString(obj)
                    } catch (e: JSONException) {
                        "null"
                    }
                }
                // Picks the concrete rule class from the "param" field; unmatched types become UnknownRule
                setDeserializer { json: String, _: Type, jsonBridge ->
                    val wrapper = JsonWrapper.parse(json)
                    // If JsonWrapper.parse returns null, param is also null, so both an
                    // unparseable rule and a rule without "param" fall into the early return
                    // below.
                    val param = wrapper?.getString("param")
                    // A missing or empty "param" yields a null rule, not an UnknownRule, so the
                    // schema holds a null entry at that position.
                    if (param == null || param.isEmpty()) {
                        return@setDeserializer null
                    }
                    // Each branch compares param with one RuleType value, and the first equal one
                    // wins. For example, a param equal to RuleType.QUALITY.value selects
                    // QualityRule. Adding a new rule type needs a new branch here, or it will be
                    // read as UnknownRule.
                    var clazz: Class<out StrategyRule>? = null
                    if (param == RuleType.TIME.value) {
                        clazz = TimeRule::class.java
                    } else if (param == RuleType.PROGRESS.value) {
                        clazz = ProgressRule::class.java
                    } else if (param == RuleType.ACTIVITY_SONG.value) {
                        clazz = ActivitySongRule::class.java
                    } else if (param == RuleType.NET_QUALITY.value) {
                        clazz = NetQualityRule::class.java
                    } else if (param == RuleType.BACKGROUND.value) {
                        clazz = BackgroundStatusRule::class.java
                    } else if (param == RuleType.POWER_SAVING.value) {
                        clazz = PowerSavingRule::class.java
                    } else if (param == RuleType.CHANGE_SONG_NUM.value) {
                        clazz = ChangeSongNumRule::class.java
                    } else if (param == RuleType.LIKE.value) {
                        clazz = LikeSongRule::class.java
                    } else if (param == RuleType.NEARLY_EXPIRED.value) {
                        clazz = NearlyExpiredRule::class.java
                    } else if (param == RuleType.PLAY_LIKE_PERCENT.value) {
                        clazz = PlayLikePercentRule::class.java
                    } else if (param == RuleType.IN_PLAYLIST.value) {
                        clazz = InPlaylistRule::class.java
                    } else if (param == RuleType.IN_PLAYLIST_SPACE_BETWEEN.value) {
                        clazz = InPlaylistSpaceBetweenRule::class.java
                    } else if (param == RuleType.PLAY_COUNT.value) {
                        clazz = PlayCountRule::class.java
                    } else if (param == RuleType.JANK_NUM.value) {
                        clazz = JankNumRule::class.java
                    } else if (param == RuleType.QUALITY.value) {
                        clazz = QualityRule::class.java
                    } else if (param == RuleType.NPU.value) {
                        clazz = NPURule::class.java
                    } else if (param == RuleType.NET_STATUS.value) {
                        clazz = NetStatusRule::class.java
                    } else if (param == RuleType.DEVICE_AVAILABLE_SIZE.value) {
                        clazz = DeviceAvailableSizeRule::class.java
                    } else if (param == RuleType.SCENE.value) {
                        clazz = SceneRule::class.java
                    } else if (param == RuleType.DATE.value) {
                        clazz = DateRule::class.java
                    } else if (param == RuleType.AUDIO_TYPE.value) {
                        clazz = AudioTypeRule::class.java
                    } else if (param == RuleType.PRELOAD.value) {
                        clazz = PreloadRule::class.java
                    } else if (param == RuleType.EQUAL_SET_WIFI_QUALITY.value) {
                        clazz = EqualSetWifiQualityRule::class.java
                    } else if (param == RuleType.EQUAL_SET_CELLULAR_QUALITY.value) {
                        clazz = EqualSetCellularQualityRule::class.java
                    } else if (param == RuleType.CACHE_DIR_SIZE.value) {
                        clazz = CacheDirSizeRule::class.java
                    } else if (param == RuleType.BUFFER_PERCENT.value) {
                        clazz = BufferPercentRule::class.java
                    } else if (param == RuleType.AVAILABLE_BUFFERING.value) {
                        clazz = AvailableBufferRule::class.java
                    }
                    // The same full JSON text is deserialized again, this time into the chosen
                    // subclass, so fields specific to that subclass are filled in.
                    if (clazz != null) {
                        jsonBridge.fromJson(json, clazz)
                    } else {
                        // An unrecognised param still produces a non-null rule object, but none of
                        // the JSON's fields are copied into it.
                        UnknownRule()
                    }
                }
            }
        }
    }

    /**
     * Parses the schema text, returning null for null or empty input and for any failure, so
     * callers cannot tell malformed input from absent input.
     */
    @SuppressLint("TryCatchExceptionError")
    fun parseSchema(s: String?): StrategySchema? {
        if (s == null || s.isEmpty()) {
            return null
        }
        try {
            // The nested rules inside the schema are resolved by the StrategyRule adapter
            // registered in jsonBridge.
            return jsonBridge.fromJson(s, StrategySchema::class.java)
        } catch (e: Throwable) {
            e.printStackTrace()
            // The failure is both printed to the standard error stream and sent to the player
            // logger under the "StrategySchemaParser" tag, together with the exception.
            LoggerHolder.instance.logger.e(
                "StrategySchemaParser", "parse strategy schema failed", null, e
            )
        }
        // This return is reached only after a caught failure, because a successful parse returns
        // inside the try block.
        return null
    }

}
