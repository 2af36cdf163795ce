/*
 * Holds the player animation mode groups and the current mode selection in one object that lives
 * for the whole process. On first use it loads the groups cached for the current user. After that,
 * it fetches again each time the network-state live data emits. A fetch first builds an optional
 * lyric-effect group from material data and per-resource rights, then asks the server for its
 * group list, and the parser merges the two, caches the result and publishes it. Every assignment
 * to groups is posted to groupList, and the lookup methods read groups, so they see whatever the
 * last load or fallback stored.
 */
package com.netease.cloudmusic.tv.capability

import androidx.lifecycle.LifeLiveData
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.material.cache.MaterialManager
import app.vip.blackswitch.BlackVipSwitch
import app.vip.icon.ThemeVipIcons
import com.netease.aio.material.model.DataSource
import com.netease.aio.material.model.GroupVO
import com.netease.aio.material.model.MaterialSceneConfig
import com.netease.cloudmusic.music.audioeffect.AudioEffectManager
import com.netease.cloudmusic.music.audioeffect.AudioEffectType
import com.netease.cloudmusic.network.RequestFactory
import com.netease.cloudmusic.network.callback.JsonParser
import com.netease.cloudmusic.network.retrofit.MoshiProvider
import com.netease.cloudmusic.network.retrofit.RetrofitProvider
import com.netease.cloudmusic.session2.Session
import com.netease.cloudmusic.timer.LiveEvents
import com.netease.cloudmusic.tv.activity.newplayer.TvDiscVideoPlayerFragment
import com.netease.cloudmusic.tv.activity.newplayer.TvImmersiveVideoPlayerFragment
import com.netease.cloudmusic.tv.functionblock.FunctionBlockManager
import com.netease.cloudmusic.tv.quality.UserRightApi
import com.netease.cloudmusic.tv.ui.TvSpUtils
import com.netease.cloudmusic.utils.CacheManager2
import com.netease.cloudmusic.utils.IotLogger as LogUtils2
import com.netease.cloudmusic.utils.PreferenceHelper
import com.netease.iot.base.limitfree.meta.AuthResult
import com.netease.iot.base.limitfree.meta.TrialDto
import com.netease.iot.base.limitfree.meta.VipRespItem
import com.netease.iot.base.playeranimmode.data.PlayerAnimMode
import com.netease.iot.base.playeranimmode.data.PlayerModeGroup
import com.squareup.moshi.Types
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.Locale

object PlayerAnimModeManager {

    private const val TAG = "PlayerAnimModeManager"

    /**
     * Its id comes from AudioEffectType.NULL, so a stored effect id with that value resolves to
     * this mode through findModeById once it is in groups; it is prepended to the first server
     * group and is the only mode in the fallback.
     */
    val defaultMode = PlayerAnimMode(
        id = AudioEffectType.NULL.value.toLong(),
        title = "默认效果",
        coverUrl = "https://img.example/player-mode/default-cover.png",
        videoCoverUrl = "https://img.example/player-mode/default-selected.png",
        specialType = "origin"
    )
    /**
     * Fallback stored and returned whenever fetching or parsing throws or yields no data; it is
     * never written to the cache.
     */
    private val builtinGroups = listOf(
        PlayerModeGroup(
            groupName = "主题皮肤",
            groupKey = "tvSkin",
            list = mutableListOf(defaultMode)
        )
    )
    /** The current groups, for the mode pages that list them. */
    val groupList = MutableLiveData<List<PlayerModeGroup>>()

    /**
     * The setter uses postValue, so groups can be assigned from IO or main threads; observers
     * receive the value later on the main thread, and of several quick posts only the latest may
     * be delivered.
     */
    private var groups: List<PlayerModeGroup> = emptyList()
        set(value) {
            field = value
            groupList.postValue(value)
        }

    fun getModeGroupList(): LiveData<List<PlayerModeGroup>> = groupList
    init {
        // A cache entry of any other type gives null through the safe cast, and any throw is
        // swallowed, so startup always goes on to register the network observer.
        GlobalScope.launch(Dispatchers.Main) {
            val cacheManager = CacheManager2.getInstance()
            val key = cacheKey()
            // The key is registered when absent, as it is again before each put in
            // GroupListParser.
            cacheManager.ensureCacheEntry(key);
            try {
                @Suppress("UNCHECKED_CAST")
                val cachedGroups =
                    CacheManager2.getInstance().get(key) as? List<PlayerModeGroup>
                if (null != cachedGroups) {
                    groups = cachedGroups
                }
            } catch (e: Throwable) {
                // a cache entry that can't be read is ignored
            }
            // Each emission runs refreshGroups, which fetches on IO; the observer is never
            // removed, which matches an object that lives for the process.
            LiveEvents.NetworkState.stateLiveData.observeForeverWithNoStick {
                PlayerAnimModeManager.refreshGroups()
            }
        }
    }

    val statusLiveData = LifeLiveData<Map<String, String>>()
    private fun CacheManager2.ensureCacheEntry(cacheKey: String) {
        if (!contains(cacheKey)) {
            register(cacheKey, 0, PlayerModeGroup::class.java, true)
        }
    }

    /**
     * The user id prefixes the key so each account keeps its own cached groups, e.g. user id 42
     * gives "42PlayerAniMode".
     */
    fun cacheKey(): String {
        return "${Session.getInstance().userId2}PlayerAniMode"
    }

    /**
     * A receiver that is not a JSON object, or any other parse error, yields null instead of
     * throwing.
     */
    private fun String?.resourceIdOf(): String? {
        return try {
            JSONObject(this).optString("resourceId")
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * A flag of "SVIP" in any letter case selects tab 15; any other flag, including null, selects
     * tab 6.
     */
    private fun buildMemberTabUrl(vipFlag: String?): String {
        val tab = if (vipFlag?.lowercase(Locale.getDefault()) == "svip") 15 else 6
        return "nmcloudmusictv://ng/membership/MemberRightActivity?tab=$tab"
    }

    /**
     * Lowercases the flag and maps "vip" in any case to "black_vip", e.g. "SVIP" gives "svip" and
     * "Vip" gives "black_vip"; null stays null.
     */
    private fun mapVipFlag(vipFlag: String?): String? {
        return when (vipFlag?.lowercase(Locale.getDefault())) {
            "vip" -> "black_vip"
            else -> vipFlag?.lowercase(Locale.getDefault())
        }
    }

    /**
     * The lyric stage runs on Main because LiveData.observeForever must be called on the main
     * thread. If the lyric effect is blocked, the server list is used alone. If either stage
     * throws, groups is reset to builtinGroups, which are returned. On success the parser has
     * already assigned groups.
     */
    suspend fun fetchGroups(): List<PlayerModeGroup> {
        val lyricGroup = try {
            withContext(Dispatchers.Main) {
                if (FunctionBlockManager.isLyricEffectBlocked()) null else fetchLyricGroup()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            groups = builtinGroups
            return builtinGroups
        }

        return try {
            // The parser receives lyricGroup, assigns and caches the merged list, and its return
            // value becomes this method's result.
            RequestFactory.createUrlRequest("playermode/group/list")
                .addObjectParams("newVipStrategy", BlackVipSwitch.isBlackVipOn())
                .execute4(GroupListParser(lyricGroup))
        } catch (e: Exception) {
            e.printStackTrace()
            groups = builtinGroups
            return builtinGroups
        }
    }

    // 另外 data 一定是null 如果加载素材失败了
    private fun loadMaterialSource(): LiveData<DataSource<GroupVO>>? {
        // Any throw from observeGroup gives null, and fetchLyricGroup then returns null, so no
        // lyric group is shown.
        return try {
            MaterialManager.downloader.observeGroup(
                MaterialSceneConfig("music", "vip", "tvAnnimation", true),
                "909002"
            )
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Suspends until the material source reaches success or failure, then looks up rights for the
     * materials' resource ids on IO, then maps each material to a mode with those rights attached.
     */
    private suspend fun fetchLyricGroup(): PlayerModeGroup? {
        val source = loadMaterialSource() ?: return null

        // The observer resumes only once, on a terminal state, and removes itself; cancellation
        // removes it too, so the source keeps no reference to a dead continuation.
        val data = suspendCancellableCoroutine<DataSource<GroupVO>> { cont ->
            val observer = GroupDataObserver(source, cont)
            source.observeForever(observer)
            cont.invokeOnCancellation { source.removeObserver(observer) }
        }

        // Null when there is no material, no resource id or the request throws; every mode then
        // gets canUse false and an expire time of 0.
        val vipInfo = withContext(Dispatchers.IO) {
            try {
                val material = data.data?.materialList ?: return@withContext null
                val resourceIds = material.mapNotNull { it.extInfo.resourceIdOf() }
                if (resourceIds.isEmpty()) return@withContext null
                val authApi =
                    RetrofitProvider.createDefaultRetrofit()
                        .create(UserRightApi::class.java)
                // The second argument repeats 17 once per id so both comma-separated lists have
                // the same length, e.g. three ids give "17, 17, 17".
                val rsp = authApi.queryUserRights(
                    resourceIds.joinToString(),
                    (0 until resourceIds.size).map {
                        17
                    }.joinToString()
                )
                // With duplicate resourceId values, associate keeps the last item.
                rsp.data?.associate { it.resourceId to it }.also {
                    LogUtils2.recordDebug(
                        TAG,
                        "animLyric vipInfo:$it"
                    )
                }
            } catch (e: Throwable) {
                LogUtils2.error(
                    TAG,
                    "getFreeLimitInfo error, e=$e"
                )
                null
            }
        }

        // A failed load usually carries no data, which ends here with no lyric group.
        val materialData = data.data ?: return null
        LogUtils2.recordDebug(
            TAG,
            "animLyric data $data"
        )
        // groupId becomes the group key; a missing one yields an empty key, so
        // findGroupKeyByModeId returns "" for these modes.
        val groupId = materialData.groupId ?: ""
        val list = materialData.materialList?.map {
            LogUtils2.recordDebug(
                TAG,
                "animLyric vo $it"
            )
            val resourceId = it.extInfo.resourceIdOf()?.toLongOrNull()
            val vipResult = vipInfo?.get(resourceId)
            // Without a numeric resourceId, the id falls back to the material id's hash with the
            // sign bit cleared, so it is never negative, e.g. a hash of -1 gives 2147483647.
            PlayerAnimMode(
                id = resourceId ?: (it.id.hashCode() and 0x7FFFFFFF).toLong(),
                title = it.name ?: "",
                subTitle = "",
                coverUrl = it.coverUrl ?: "",
                videoCoverUrl = it.coverUrl ?: "",
                tagCode = mapVipFlag(it.vipFlag) ?: "",
                specialType = "",
                limitFree = false,
                packageId = it.resourceUrl ?: "",
                packageVersion = it.md5 ?: "",
                colorJson = "",
                extraBusinessInfo = "",
                animType = 1,
                vipAuthRespItem = VipRespItem(
                    authResult = AuthResult(
                        canUse = vipResult?.canUse ?: false,
                        canNotUseGuideContent = mapOf("jumpUrl" to buildMemberTabUrl(it.vipFlag)),
                        trialDto = TrialDto(vipResult?.expireTime ?: 0L)
                    )
                )
            )
        }
        // The list stays null when the material has no materialList.
        return PlayerModeGroup("歌词动效", groupId, list?.toMutableList())
    }

    /**
     * Any state that is neither success nor fail is ignored, so loading emissions do not resume
     * the coroutine.
     */
    private class GroupDataObserver(
        private val source: LiveData<DataSource<GroupVO>>,
        private val cont: CancellableContinuation<DataSource<GroupVO>>
    ) : Observer<DataSource<GroupVO>> {
        override fun onChanged(t: DataSource<GroupVO>) {
            if (t.isSuccess || t.isFail) {
                cont.resume(t, null)
                // Removing the observer stops a later terminal emission from resuming the
                // continuation a second time, which would throw IllegalStateException.
                source.removeObserver(this)
            }
        }
    }

    /**
     * A null "data" or an empty parsed list falls back to builtinGroups without caching. Only a
     * successful parse is cached, so a failed fetch never overwrites the last good list.
     */
    private class GroupListParser(private val lyricGroup: PlayerModeGroup?) : JsonParser<List<PlayerModeGroup>> {
        override fun parse(obj: JSONObject): List<PlayerModeGroup> {
            if (obj.isNull("data")) {
                groups = builtinGroups
                return builtinGroups
            }
            val dataJson = obj.getString("data")
            val parsed = MoshiProvider.createMoshi().adapter<List<PlayerModeGroup>>(
                Types.newParameterizedType(
                    List::class.java,
                    PlayerModeGroup::class.java
                )
            ).fromJson(dataJson)
            if (parsed.isNullOrEmpty()) {
                groups = builtinGroups
                return builtinGroups
            }

            // Mutates the first server group in place, e.g. [a, b] becomes [defaultMode, a, b]; a
            // group whose list is null stays null and gets no default mode.
            parsed.first().run { list = list?.let { listOf(defaultMode) + it } }
            // the lyric effect group goes in front of the server groups
            val result = if (lyricGroup != null) listOf(lyricGroup) + parsed else parsed
            groups = result

            val key = cacheKey()
            val cacheManager = CacheManager2.getInstance()
            cacheManager.ensureCacheEntry(key)
            CacheManager2.getInstance().put(key, result)
            return result
        }

    }

    /**
     * select writes this field, press clears it and currentMode reads it; nothing here
     * synchronises access.
     */
    var selectedMode: PlayerAnimMode? = null

    fun select(mode: PlayerAnimMode?) {
        selectedMode = mode
    }

    fun currentMode(): PlayerAnimMode? = selectedMode

    /** Drops the selection, so a download that finishes after the mode pages closed is not applied. */
    fun press() {
        selectedMode = null
    }

    /**
     * Groups are scanned in order, and the lyric group comes first, so on an id that appears twice
     * its mode wins; with no groups loaded the result is null.
     */
    fun findModeById(id: Long): PlayerAnimMode? {
        for (group in groups) {
            val mode = group.list?.firstOrNull { it.id == id }
            if (mode != null) return mode
        }
        return null
    }

    /**
     * Same scan order as findModeById; returns "" when no group holds the id.
     */
    fun findGroupKeyByModeId(id: Long): String {
        for (group in groups) {
            if (group.list?.any { it.id == id } == true) return group.groupKey
        }
        return ""
    }

    fun findGroupNameByModeId(id: Long): String {
        for (group in groups) {
            if (group.list?.any { it.id == id } == true) return group.groupName
        }
        return ""
    }

    /**
     * Before any groups are loaded, every id is allowed; once loaded, an id found in no group is
     * refused.
     */
    fun canUseMode(id: Long, type: String): Boolean {
        if (groups.isEmpty()) return true
        val mode = findModeById(id) ?: return false
        // true only while the material file is absent and the privilege allows the mode
        return !MaterialManager.checkFileExist(type, id.toString())
                && ThemeVipIcons.VipIconUtil.canUse(mode, Session.getInstance().userPrivilege)
    }

    /**
     * The stored last player page picks which stored effect id is checked; a page that matches
     * neither fragment, or an id missing from groups, gives false.
     */
    fun isRecordWallActive(): Boolean {
        val tvSpHelper = TvSpUtils
        if (tvSpHelper.getPlayerLastPageMode() == TvDiscVideoPlayerFragment::class.java.name) {
            val id = AudioEffectManager.LyricEffectStore.getDiscEffectId()
            if (findModeById(id)?.isRecordWall() == true) return true
        }
        if (tvSpHelper.getPlayerLastPageMode() == TvImmersiveVideoPlayerFragment::class.java.name) {
            val id = AudioEffectManager.LyricEffectStore.getImmersiveEffectId()
            if (findModeById(id)?.isRecordWall() == true) return true
        }
        return false
    }

    /**
     * apply writes asynchronously, but later reads in this process already see the flag.
     */
    fun markQrCodeShown() {
        PreferenceHelper.getPreference().edit().putBoolean("SHOW_ANIM_QR_CODE", true).apply()
    }

    /**
     * Reads false until markQrCodeShown has run for this preference store.
     */
    fun isQrCodeShown(): Boolean {
        return PreferenceHelper.getPreference().getBoolean("SHOW_ANIM_QR_CODE", false)
    }

    /**
     * The result is ignored because the groups setter publishes it; refreshes triggered close
     * together can overlap, and the last one to assign groups wins.
     */
    fun refreshGroups() {
        GlobalScope.launch(Dispatchers.IO) {
            fetchGroups()
        }
    }
}
