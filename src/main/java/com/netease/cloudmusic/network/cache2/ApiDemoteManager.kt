/*
 * Decides, from parsed JSON, how API requests are demoted. Per-API configs name an ordered set of
 * policies: local cache, CDN or a fixed status code. Rollout stages, each with a time window, a
 * bucket and matchers, decide which of those policies are live right now, and SDK windows switch
 * named features on by bucket. The protected parse methods rebuild each list under one shared
 * read-write lock, and the queries read the lists under that same lock, comparing API paths only
 * after the same prefix stripping. Parsing SDK windows marks state dirty, so the next isSdkEnabled
 * call pushes fresh results to every registered SDK listener.
 */
package com.netease.cloudmusic.network.cache2

import com.alibaba.fastjson.JSONObject
import java.text.ParseException
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReadWriteLock
import java.util.concurrent.locks.ReentrantReadWriteLock

open class ApiDemoteManager {
    /**
     * Last result of refreshActiveState; listeners hear only when a new result differs from it.
     */
    @Volatile
    private var wasActive = false
    /**
     * Keyed by the stripped API path, so every lookup must strip its argument the same way.
     */
    private val demoteConfigs = HashMap<String, DemoteConfig>()
    /**
     * Kept in parse order; the first stage whose window contains the current time is the one used.
     */
    private val stages = ArrayList<RolloutStage>()
    private val sdkWindows = ArrayList<SdkWindow>()
    /**
     * One listener per SDK key; adding again under the same key replaces the earlier one.
     */
    private val sdkListeners = ConcurrentHashMap<String, StatusListener>()
    private val stateListeners = ArrayList<BooleanListener>()
    /**
     * Guards all three parsed lists; parsers take the write side and queries take the read side.
     */
    private val lock: ReentrantReadWriteLock = ReentrantReadWriteLock()
    /**
     * Set by parseSdkWindows and cleared by isSdkEnabled just before it notifies the SDK
     * listeners.
     */
    @Volatile
    private var sdkStateDirty = false

    /**
     * Compared against stage buckets and SDK versions; it starts at 0 until a subclass calls
     * updateBucket.
     */
    @Volatile
    private var bucket = 0L

    protected fun updateBucket(bucket: Long) {
        this.bucket = bucket
    }

    /**
     * Runs the block while holding the write lock and releases it on both return and throw.
     */
    fun <T> writeLocked(rwLock: ReadWriteLock, block: () -> T): T {
        try {
            rwLock.writeLock().lock()
            return block()
        } finally {
            rwLock.writeLock().unlock()
        }
    }

    fun <T> readLocked(rwLock: ReadWriteLock, block: () -> T): T {
        try {
            rwLock.readLock().lock()
            return block()
        } finally {
            rwLock.readLock().unlock()
        }
    }

    /**
     * Replaces every occurrence of the matched segment, so "/eapi/song/detail" becomes
     * "/song/detail"; paths with neither leading form come back unchanged.
     */
    private fun stripApiPrefix(api: String): String {
        if (api.startsWith("/eapi/")) {
            return api.replace("/eapi/", "/")
        } else if (api.startsWith("/api/")) {
            return api.replace("/api/", "/")
        }
        return api
    }

    /**
     * Both window ends are exclusive, so a stage is inactive at exactly its start or end time.
     */
    private fun matchesStagePolicy(api: String, item: PolicyBase): Boolean {
        val now = Date(System.currentTimeMillis())
        return readLocked(lock) {
            val stage = stages.firstOrNull {
                now > it.startTime && now < it.endTime
            } ?: return@readLocked false
            if (stripApiPrefix(api) in stage.apiExclusions) {
                return@readLocked false
            }
            // A stage applies only to buckets below its own: stage 50 with bucket 30 passes, while
            // 50 with 50 returns false.
            if (stage.bucket <= this@ApiDemoteManager.bucket) {
                return@readLocked false
            }
            // A policy matches on the pair of its level (the policy name) and its type (the JSON
            // "level"), since both parse paths fill the fields that way.
            stage.policies.any {
                it.level == item.level && it.type == item.type
            }
        }
    }

    fun isAppStartDemoted(api: String): Boolean {
        // No configuration loaded yet
        if (readLocked(lock) { demoteConfigs.isEmpty() }) {
            // Until any config is parsed, every API counts as app-start demoted; once configs
            // exist, an unknown API counts as not demoted.
            return true
        }
        val demoteConfig = readLocked(lock) { demoteConfigs[stripApiPrefix(api)] }
            ?: return false
        return demoteConfig.tags.any { it == TAG_APP_START }
    }

    fun getCdnPolicy(api: String): DemoteConfig.CdnPolicy? {
        val demoteConfig = readLocked(lock) { demoteConfigs[stripApiPrefix(api)] }
            ?: return null
        if (demoteConfig.policyMap.isEmpty()) {
            return null
        }
        // The cast holds because parsePolicy builds a CdnPolicy for the "cdn" entry, and policyMap
        // keys are the same names passed to it as types.
        return demoteConfig.policyMap[POLICY_TYPE_CDN] as DemoteConfig.CdnPolicy?
    }

    /**
     * Returns the config's policies in its declared order, keeping only those the active rollout
     * stage matches; it gives null instead of an empty list.
     */
    fun getPolicies(api: String): List<PolicyBase>? {
        val stripped = stripApiPrefix(api)
        val demoteConfig = readLocked(lock) { demoteConfigs[stripped] } ?: return null
        if (demoteConfig.order.isEmpty()) {
            return null
        }
        // Sized for the three policy kinds parsePolicy can build.
        val policies = ArrayList<PolicyBase>(3)
        demoteConfig.order.forEach { key ->
            demoteConfig.policyMap[key]?.let { item ->
                if (matchesStagePolicy(stripped, item)) {
                    policies.add(item)
                }
            }
        }
        if (policies.isEmpty()) {
            return null
        }
        return policies
    }

    fun getLocalCachePolicy(api: String): DemoteConfig.LocalCachePolicy? {
        val demoteConfig = readLocked(lock) { demoteConfigs[stripApiPrefix(api)] }
            ?: return null
        if (demoteConfig.policyMap.isEmpty()) {
            return null
        }
        return demoteConfig.policyMap[POLICY_TYPE_LOCAL] as DemoteConfig.LocalCachePolicy?
    }

    /**
     * getPolicies strips again, which leaves an already stripped path as it is.
     */
    fun hasPolicies(api: String): Boolean {
        return !getPolicies(stripApiPrefix(api)).isNullOrEmpty()
    }

    fun refreshActiveState(): Boolean {
        val now = Date(System.currentTimeMillis())
        val isActive = readLocked(lock) {
            stages.any { now > it.startTime && now < it.endTime }
        }
        // Listeners fire only on a change, so repeated calls within one window notify once.
        if (isActive != wasActive) {
            stateListeners.forEach { it.onResult(isActive) }
        }
        wasActive = isActive
        return isActive
    }

    /**
     * True only when an SDK window is active, lists this key with a bucket, and that bucket is at
     * least the manager's; for example, version 40 with bucket 40 gives true.
     */
    fun isSdkEnabled(sdkKey: String): Boolean {
        val now = Date(System.currentTimeMillis())
        val sdkEnabled = readLocked(lock) {
            val window = sdkWindows.firstOrNull { now > it.startTime && now < it.endTime }
                ?: return@readLocked false
            val version = window.sdkVersions[sdkKey]
            if (version == null) {
                return@readLocked false
            }
            // This is the opposite direction from stages, which need their bucket strictly above
            // the manager's.
            return@readLocked version >= bucket
        }
        if (sdkStateDirty) {
            // The flag is cleared before the loop, so the nested isSdkEnabled calls below do not
            // notify again or recurse without end.
            sdkStateDirty = false
            sdkListeners.forEach { (key, listener) ->
                listener.onResult(key, isSdkEnabled(key))
            }
        }
        return sdkEnabled
    }

    /**
     * Null when the key is absent; null elements are dropped and the rest are turned to strings.
     */
    private fun parseStringArray(key: String, obj: JSONObject): Array<String>? {
        return if (!obj.containsKey(key)) {
            null
        } else {
            obj.getJSONArray(key)
                ?.toArray()
                ?.filterNotNull()
                ?.map { it.toString() }
                ?.toTypedArray()
        }
    }

    /**
     * Reads obj[key].bucket; a missing key or a missing inner bucket gives null, which makes that
     * SDK key read as disabled.
     */
    private fun parseBucket(key: String, obj: JSONObject): Long? {
        return if (!obj.containsKey(key)) {
            null
        } else {
            obj.getJSONObject(key)?.run {
                if (!containsKey(KEY_BUCKET)) {
                    return@run null
                }
                getLongValue(KEY_BUCKET)
            }
        }
    }

    /**
     * The returns inside apply leave parsePolicy itself, so any missing required field gives null
     * for the whole policy, as does an unknown type.
     */
    private fun parsePolicy(type: String, data: JSONObject): PolicyBase? {
        val base = when (type) {
            POLICY_TYPE_LOCAL -> DemoteConfig.LocalCachePolicy().apply {
                keys = data.getString(KEY_KEYS) ?: return null
                invalidOnAppUpdate = (data.getBoolean(KEY_INVALID_ON_APP_UPDATE) ?: false)
            }
            POLICY_TYPE_CDN -> DemoteConfig.CdnPolicy().apply {
                keys = data.getString(KEY_KEYS) ?: return null
                domain = data.getString(KEY_DOMAIN) ?: return null
            }
            POLICY_TYPE_STATIC_CODE -> DemoteConfig.StaticCodePolicy().apply {
                code = data.getInteger(KEY_CODE) ?: return null
            }
            else -> null
        }
        if (base != null) {
            // The JSON "level" goes into type and the policy name into level, the same crossing
            // that the stage matchers use.
            base.type = data.getString(KEY_LEVEL) ?: return null
            base.level = type
            return base
        }
        return null
    }

    /**
     * An empty object keeps the current configs; any other object replaces them all, even if no
     * entry parses.
     */
    protected fun parseDemoteConfigs(obj: JSONObject) {
        if (obj.isEmpty()) {
            return
        }
        writeLocked(lock) {
            demoteConfigs.clear()
            configs@ for (key in obj.keys) {
                try {
                    val data = obj.getJSONObject(key)
                        ?: continue
                    val demoteConfig = DemoteConfig().apply {
                        tags = parseStringArray(KEY_TAGS, data) ?: emptyArray()
                    }
                    // An entry without an order array is skipped.
                    demoteConfig.order = parseStringArray(KEY_ORDER, data) ?: continue
                    // An api whose policies cannot all be parsed is skipped entirely
                    for (name in demoteConfig.order) {
                        val valueObj = data.getJSONObject(name) ?: continue@configs
                        val item = parsePolicy(name, valueObj) ?: continue@configs
                        demoteConfig.policyMap[name] = item
                    }
                    demoteConfigs[stripApiPrefix(key)] = demoteConfig
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }
    }

    /**
     * A missing or empty list keeps the current windows; otherwise they are rebuilt from scratch.
     */
    protected fun parseSdkWindows(obj: JSONObject) {
        if (!obj.containsKey(KEY_LIST)) {
            return
        }
        val array = obj.getJSONArray(KEY_LIST)
        if (!array.isNotEmpty()) {
            return
        }
        writeLocked(lock) {
            sdkWindows.clear()
            for (i in 0 until array.size) {
                val item = array.getJSONObject(i)!!
                if (item.isEmpty()) {
                    continue
                }
                val sdk = SdkWindow()
                // Entries lacking either time are skipped.
                val startTime = item.getLong(KEY_START_TIME) ?: continue
                val endTime = item.getLong(KEY_END_TIME) ?: continue
                try {
                    sdk.startTime = Date(startTime)
                    sdk.endTime = Date(endTime)
                } catch (e: ParseException) {
                    e.printStackTrace()
                    continue
                }
                // A window is kept only when it has a data object; each key in it maps to its
                // bucket, or to null.
                if (item.containsKey(KEY_DATA)) {
                    item.getJSONObject(KEY_DATA)?.also { data ->
                        data.keys.forEach { key ->
                            sdk.sdkVersions[key] = parseBucket(key, data)
                        }
                        sdkWindows.add(sdk)
                        // Marks the SDK state dirty so the next isSdkEnabled call re-notifies all
                        // SDK listeners.
                        this@ApiDemoteManager.sdkStateDirty = true
                    }
                }
            }
        }
    }

    /**
     * Keeps a stage only when it has both times, an apiExclusions array, a bucket key and at least
     * one matcher with both type and level.
     */
    protected fun parseRolloutStages(obj: JSONObject) {
        if (!obj.containsKey(KEY_LIST)) {
            return
        }
        val rawList = obj.getJSONArray(KEY_LIST)
        if (!rawList.isNotEmpty()) {
            return
        }
        writeLocked(lock) {
            stages.clear()
            for (i in 0 until rawList.size) {
                rawList.getJSONObject(i).also { rawStage ->
                    if (rawStage.isEmpty()) {
                        return@also
                    }
                    val stage = RolloutStage()
                    val startTime = rawStage.getLong(KEY_START_TIME)
                        ?: return@also
                    val endTime = rawStage.getLong(KEY_END_TIME)
                        ?: return@also
                    try {
                        stage.startTime = Date(startTime)
                        stage.endTime = Date(endTime)
                    } catch (e: ParseException) {
                        e.printStackTrace()
                        return@also
                    }
                    val exclusions = parseStringArray(KEY_API_EXCLUSIONS, rawStage)
                        ?: return@also
                    // Exclusions are stripped so they compare directly with the stripped paths in
                    // matchesStagePolicy.
                    stage.apiExclusions = exclusions.map { stripApiPrefix(it) }.toTypedArray()
                    if (rawStage.containsKey(KEY_BUCKET)) {
                        // A bucket key holding null becomes 0, which no manager bucket of 0 or
                        // more gets under.
                        stage.bucket = rawStage.getLong(KEY_BUCKET) ?: 0L
                        if (!rawStage.containsKey(KEY_MATCHERS)) {
                            return@also
                        }
                        rawStage.getJSONArray(KEY_MATCHERS).also { rawMatchers ->
                            if (rawMatchers.isNotEmpty()) {
                                val size = rawMatchers.size
                                val policies = ArrayList<PolicyBase>(size)
                                for (j in 0 until size) {
                                    rawMatchers.getJSONObject(j).also inner@{ rawMatcher ->
                                        if (!rawMatcher.containsKey(KEY_TYPE) || !rawMatcher.containsKey(KEY_LEVEL)) {
                                            return@inner
                                        }
                                        PolicyBase().also { matcher ->
                                            matcher.level = rawMatcher.getString(KEY_TYPE)
                                            matcher.type = rawMatcher.getString(KEY_LEVEL)
                                            policies.add(matcher)
                                        }
                                    }
                                }
                                if (policies.isNotEmpty()) {
                                    stage.policies = policies
                                    stages.add(stage)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Registered listeners hear results only through the dirty-flag pass in isSdkEnabled.
     */
    fun addSdkListener(sdkKey: String, listener: StatusListener) {
        sdkListeners[sdkKey] = listener
    }

    /** A cloud switch: the SDK key's window is on. */
    fun isEnabled(sdkKey: String): Boolean = isSdkEnabled(sdkKey)

    /** Hears a switch's state each time the SDK windows are parsed. */
    fun addStatusListener(sdkKey: String, listener: StatusListener) = addSdkListener(sdkKey, listener)

    /** The batch executor runs a batch request's children one by one while its window is on. */
    fun isBatchExecutorEnabled(): Boolean = isSdkEnabled("batchExecutor")

    /** An API whose current demotion answers a fixed code instead of reaching the server. */
    fun isApiDisabled(api: String): Boolean =
        getPolicies(api)?.any { it is DemoteConfig.StaticCodePolicy } == true

    /**
     * Built by parseDemoteConfigs; order lists policy names, and policyMap holds the parsed policy
     * for each of them.
     */
    class DemoteConfig {
        var tags: Array<String> = emptyArray()
        var order: Array<String> = emptyArray()
        val policyMap = HashMap<String, PolicyBase>(4)

        open class LocalCachePolicy : PolicyBase() {
            var keys: String = ""
            var invalidOnAppUpdate: Boolean = false
            // Splits keys on commas and keeps the part after the dot only for two-part entries:
            // "a.b,c,d.e.f" gives ["b"].
            val keyList: List<String>
                get() = keys.split(",").map {
                    return@map it.split(".")
                }.filter { it.size == 2 }.map { it[1] }

            init {
                level = POLICY_TYPE_LOCAL
            }
        }

        /**
         * LocalCachePolicy's init runs first, then this one, so level ends as "cdn".
         */
        class CdnPolicy : LocalCachePolicy() {
            var domain: String = ""

            init {
                level = POLICY_TYPE_CDN
            }
        }

        class StaticCodePolicy : PolicyBase() {
            /**
             * Defaults to 500 when built through create rather than parsed.
             */
            var code = 500

            init {
                level = POLICY_TYPE_STATIC_CODE
            }

            companion object {
                fun create(): StaticCodePolicy {
                    return StaticCodePolicy()
                }
            }
        }
    }

    class SdkWindow {
        var startTime = Date()
        var endTime = Date()
        /**
         * A null value means the key was listed without a bucket.
         */
        val sdkVersions = HashMap<String, Long?>(4)
    }

    class RolloutStage {
        var bucket = 0L
        var startTime = Date()
        var endTime = Date()
        var policies = emptyList<PolicyBase>()
        var apiExclusions: Array<String> = emptyArray()
    }

    /**
     * In parsed policies, level holds the policy name and type holds the JSON "level" value.
     */
    open class PolicyBase {
        var type = ""
        var level = ""
    }

    /**
     * JSON field names and policy names that the parsers and lookups share.
     */
    companion object {
        private const val TAG_APP_START = "app_start"

        private const val POLICY_TYPE_LOCAL = "localCache"
        private const val POLICY_TYPE_CDN = "cdn"
        private const val POLICY_TYPE_STATIC_CODE = "staticCode"

        private const val KEY_BUCKET = "bucket"
        private const val KEY_KEYS = "keys"
        private const val KEY_DOMAIN = "domain"
        private const val KEY_CODE = "code"
        private const val KEY_LEVEL = "level"
        private const val KEY_TAGS = "tags"
        private const val KEY_ORDER = "order"
        private const val KEY_INVALID_ON_APP_UPDATE = "invalidOnAppUpdate"
        private const val KEY_LIST = "list"
        private const val KEY_START_TIME = "startTime"
        private const val KEY_END_TIME = "endTime"
        private const val KEY_MATCHERS = "matchers"
        private const val KEY_DATA = "data"
        private const val KEY_TYPE = "type"
        private const val KEY_API_EXCLUSIONS = "apiExclusions"
    }
}
