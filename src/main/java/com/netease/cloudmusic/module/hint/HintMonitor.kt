/*
 * Reports hint events to the Monitor service, but only for the scene and position code named in a
 * remote config and only for a sampled share of users. On first access the object reads the config
 * through ICustomConfig and parses it with Moshi into HintMonitorConfig. It then puts the
 * configured scene and position code into the two lookup sets. log runs shouldReport, builds an
 * event map and lets the caller add fields. It then sends the map under config.dataSource, first
 * setting a RandomSampler(1.0) for that source if none is set.
 */
package com.netease.cloudmusic.module.hint

import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.base.LogUtil
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.common.ServiceRegistry
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.module.hint.meta.Hint
import com.netease.cloudmusic.monitor.Monitor
import com.netease.cloudmusic.monitor.sampler.RandomSampler
import com.netease.cloudmusic.network.retrofit.MoshiProvider
import java.util.Random

object HintMonitor {

    private const val TAG = "HintMonitor"

    private val monitor = ServiceRegistry.get(Monitor::class.java)

    /**
     * Default config, kept when the parser returns null or the init block fails.
     */
    private var config = HintMonitorConfig()

    /**
     * After init each set holds at most the one configured value, and shouldReport checks
     * membership against it.
     */
    private val sceneSet = HashSet<String>()

    private val posCodeSet = HashSet<String>()

    init {
        // runCatching swallows any failure, and the sets are only filled after parsing succeeds.
        // So if the lookup or the parse throws, the sets stay empty and shouldReport rejects every
        // hint.
        runCatching {
            val customConfig = ServiceFacade.get(ICustomConfig::class.java)
            val configStr =
                customConfig?.getAppCustomConfig<JSONObject>(
                    "IuRPVVmc3WWul9fT",
                    JSONObject(),
                    "homePageConfig#config_android_hint_monitor"
                )
                    ?.toJSONString() ?: ""

            config = MoshiProvider.getMoshi().adapter(HintMonitorConfig::class.java).fromJson(configStr) ?: config
            LogUtil.e(TAG, config.toString())
            sceneSet.add(config.scene)
            posCodeSet.add(config.posCode)
        }
    }

    // Random value in 1..100, drawn once per process and compared against the configured sampling ratio
    private val samplerRatio by lazy {
        val random = Random()
        val sampler = random.nextInt(100) + 1
        LogUtil.e(TAG, "randomSampler = $sampler")
        sampler
    }

    /**
     * Each read returns the same lazy value, so a user is either always inside or always outside
     * the sample for the whole process.
     */
    private val randomSampler: Int
        get() {
            return samplerRatio
        }

    // Only configured scenes and position codes are reported, and only for the sampled share of users
    private fun shouldReport(scene: String, hint: Hint): Boolean {
        if (!sceneSet.contains(scene)) {
            LogUtil.e(TAG, "invalid scene = ${scene}, code = ${hint.code}, no scene")
            return false
        }

        // Only strings are ever added to the set, so a hint with no position or no code never
        // passes.
        if (!posCodeSet.contains(hint.position?.code)) {
            LogUtil.e(TAG, "invalid scene = ${scene}, code = ${hint.code}, no posCode")
            return false
        }

        // A ratio outside 0..100 turns reporting off entirely. Otherwise, with a ratio of 30, a
        // draw of 45 is rejected and a draw of 30 is reported. A ratio of 0 rejects every draw and
        // a ratio of 100 accepts every draw.
        if (config.samplerRatio < 0 || config.samplerRatio > 100) {
            LogUtil.e(
                TAG,
                "invalid scene = ${scene}, code = ${hint.code}, error monitorConfig.samplerRatio = ${config.samplerRatio}"
            )
            return false
        } else if (randomSampler > config.samplerRatio) {
            LogUtil.e(
                TAG,
                "invalid scene = ${scene}, code = ${hint.code}, user not hint, randomSampler = $randomSampler, samplerRatio = ${config.samplerRatio}"
            )
            return false
        }
        return true
    }

    fun log(scene: String, hint: Hint, step: String, function: ((MutableMap<String, Any?>) -> Unit)? = null) {
        if (!shouldReport(scene, hint)) {
            return
        }

        val map = mutableMapOf<String, Any?>()
        map["scene"] = scene
        map["pos"] = hint.position?.code ?: "null"
        map["time"] = System.currentTimeMillis()
        map["step"] = step
        map["url"] = HintUtils.getUrl(hint)
        map["data_version"] = config.dataVersion
        // The callback runs after the default fields are set, so it can overwrite any of them.
        function?.invoke(map)
        // The sampler is only set on the first report for a data source; later reports reuse it.
        if (monitor.getSampler(config.dataSource) == null) {
            monitor.setSampler(config.dataSource, RandomSampler(1.0))
        }
        monitor.log(config.dataSource, 1, map)
    }

    fun logAll(scene: String, hints: List<Hint>, step: String, function: ((MutableMap<String, Any?>) -> Unit)? = null) =
        hints.forEach {
            // The same callback is invoked once per hint, each time on that hint's own fresh map.
            log(scene, it, step, function)
        }
}
