/*
 * Stores the TV app's settings in SharedPreferences, with typed getters and setters per key. Most
 * values go to the default preferences, and the per-day brand toast count goes to a separately
 * named file. Three answers are memoized in companion fields: the effects flag, which the listener
 * registered in init clears when its key changes, and two background-play device checks that match
 * brand, model and channel against a remote config with a bundled default. updateState(false)
 * drops all three. Play-record, guide and skip-task keys are prefixed with the logged-in user id,
 * so each account keeps its own value.
 */
package com.netease.cloudmusic.tv.ui

import android.content.SharedPreferences
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.app.ui.ToastUtils
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.network.retrofit.MoshiProvider
import com.netease.cloudmusic.session2.SessionManager
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.utils.AppUtils
import com.netease.cloudmusic.utils.ChannelUtils
import com.netease.cloudmusic.utils.DateTimeUtils
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.CommonPreferenceUtils
import com.netease.cloudmusic.utils.toJsonString
import com.squareup.moshi.Types
import java.util.concurrent.TimeUnit

//SharedPreference工具类
class TvSpUtils {

    companion object {

        private val KEY_IS_NEED_MORE_EFFECTS = "key_is_need_more_effects" // 是否需要额外的特效
        private val KEY_IS_NEED_PLAY_IN_BACKGROUND = "key_is_need_play_in_background" // 是否需要后台播放能力
        /**
         * This key and the two others starting with an underscore are only used after a user id
         * prefix; user id 42 gives the key "42_key_is_open_play_record".
         */
        private val KEY_IS_OPEN_PLAY_RECORD = "_key_is_open_play_record" // 是否开启历史记录
        private val KEY_IS_GUIDE_PLAY_RECORD = "_key_is_guide_play_record" // 是否guide记录
        private val KEY_FUNCTION_BLACK_LIST = "key_function_black_list" // 功能黑名单
        private val KEY_IS_NEED_SHOW_LYRIC_TRANSLATE = "key_is_need_show_lyric_translate" //是否需要显示歌词翻译歌名
        private val KEY_IS_NEED_OPEN_VIDEO_LOG = "key_open_video_log" //是否打开视频调试log
        private val KEY_TV_GPU_INFO = "key_tv_gpu_info" //电视的gpu信息
        private val KEY_SHOW_NEXT_TIP = "KEY_SHOW_NEXT_TIP" // 控制显示上下集提示
        private val KEY_SHOW_DOWN_TIP = "KEY_SHOW_DOWN_TIP" // 控制显示下方提示
        private val KEY_SHOW_LOGIN_TOAST = "KEY_SHOW_LOGIN_TOAST" // 控制显示登录提示
        /**
         * Used as the name of a separate preferences file, not as a key in the default one.
         */
        private val KEY_BRAND_TOAST_ALREADY = "FILE_BRAND_TOAST_ALREADY"//是否展示过全局的提示弹窗
        private val KEY_BRAND_TOAST_EVERY_DAY = "KEY_BRAND_TOAST_EVERY_DAY"//是否每天都展示品牌提示
        private val KEY_BRAND_TOAST_ONCE = "KEY_BRAND_TOAST_ONCE"//只展示一次品牌提示
        private val KEY_IS_TV_CONTROLLER_TIPS = "key_tv_controller_tips"//是否显示左右键切换指引
        private val KEY_PLAYER_LAST_PAGE_MODE = "key_player_last_page_mode"//最后一次退出本地播放器的pageMode
        private val KEY_TV_DEVICE_UUID = "KEY_TV_DEVICE_UUID" //电视UUID
        private val KEY_PLAYER_CHANGDE_FULL_SCREEN = "key_player_change_full_screen" //第一次切换全屏时显示一次提示
        private val KEY_FALL_SCREEN_COVER_SWITCHED = "key_fall_screen_cover_switched" // the default page was switched to the fall-screen cover once
        private val KEY_VIDEO_SETTING_TOAST = "key_video_setting_toast_time" // 视频设置浮层上次显示时间
        private val KEY_TV_SKIP_TASK = "_key_tv_skip_task"
        private val KEY_TV_LIMITED = "key_tv_limited"
        /**
         * Public constant; within this file it is only read, by getLowMachineMode.
         */
        const val DEVELOP_LOW_MACHINE_MODE = "develop_low_machine_mode" // 开发者低端机模式

        /**
         * Captured once when the companion initializes; the effects flag and the change listener
         * both go through this instance, so they watch and write the same preferences.
         */
        private val mainPreferences: SharedPreferences = CommonPreferenceUtils.getDefaultPreferences()


        // 使用 volatile 关键字确保多线程环境下的可见性and有序性
        @Volatile
        private var moreEffectsCache: Boolean? = null


        /**
         * Held in a field because SharedPreferences keeps registered listeners only weakly, and an
         * unreferenced lambda could be collected and stop clearing the cache. Only the effects key
         * is handled, so changes to the low machine mode key do not clear the cache.
         */
        private val preferenceListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            if (key == KEY_IS_NEED_MORE_EFFECTS) {
                moreEffectsCache = null // 清空缓存，下次读取时重新计算
            }
        }

        /**
         * If registration fails it is only logged, and the effects cache then changes only through
         * setNeedMoreEffects and updateState.
         */
        init {
            try {
                mainPreferences.registerOnSharedPreferenceChangeListener(preferenceListener)
            } catch (e: Exception) {
                IotLogger.log("TvSpUtils", "registerOnSharedPreferenceChangeListener error: ${e.message}")
            }
        }


        // 使用 lazy 委托实现延迟初始化，避免重复创建默认配置对象
        private val defaultConfigLazy = lazy {
            """
                {
                    "playBackgroundMachine": [
                        {
                            "channel": "hisense"
                        },
                        {
                            "channel": "huaweitv"
                        }
                    ],
                    "hidePlayBackgroundMachineOption": [
                        {
                            "channel": "huaweitv"
                        }
                    ]
                }
            """
        }

        /**
         * 获取默认配置JSON
         * 使用 lazy 实现延迟初始化，避免重复创建
         */
        private fun getDefaultConfigJson(): String = defaultConfigLazy.value

        /**
         * Null means undecided; once checkPlayBackgroundMachine decides, the answer is reused
         * until updateState(false), even if the remote config changes.
         */
        private var playBackgroundCache:Boolean? = null

        /**
         * Same lifetime as playBackgroundCache, filled by isHidePlayBackgroundMachine.
         */
        private var hidePlayBackgroundCache:Boolean? = null

        /**
         * Decides the default for background play from the "playBackgroundMachine" array of the
         * custom config, passing the parsed bundled JSON as the default. The first entry that
         * matches the device caches and returns true, and no match caches false. On an exception
         * the stack trace is printed and false is returned without caching, so the next call tries
         * again.
         */
        private fun checkPlayBackgroundMachine() : Boolean {
            playBackgroundCache?.let {
                return it
            }
            try {
                val config = ServiceFacade.get(ICustomConfig::class.java)
                val json : JSONObject? = config?.getAppCustomConfig("IuRPVVmc3WWul9fT",
                    JSON.parseObject(getDefaultConfigJson()),
                    "iot#tv_play_background_config")
                val channel = ChannelUtils.channel
                val brand = DeviceInfo.brand
                val model = DeviceInfo.model
                // With no ICustomConfig service or no such array, the list is empty and the loop
                // is skipped, giving a cached false.
                val machines = json?.getJSONArray("playBackgroundMachine") ?: JSONArray()
                if (machines.size > 0) {
                    for (i in 0 until machines.size) {
                        val machine = machines.getJSONObject(i)
                        val bran = machine.getString("brand")
                        val mo = machine.getString("model")
                        val chan = machine.getString("channel")
                        // A field that is missing or empty in an entry matches anything, and the
                        // others must equal the device value ignoring case. So an entry holding
                        // only a channel matches every brand and model on that channel, and an
                        // entry with none of the three fields matches every device.
                        if ((bran.isNullOrEmpty() || brand.equals(bran, true))
                            && (mo.isNullOrEmpty() || model.equals(mo, true))
                            && (chan.isNullOrEmpty() || channel.equals(chan, true))
                        ) {
                            playBackgroundCache = true
                            return true
                        }
                    }
                }
                playBackgroundCache = false
                return false
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return false
        }


        /**
         * Uses the same matching as checkPlayBackgroundMachine, but on the
         * "hidePlayBackgroundMachineOption" array with its own cache. The bundled default lists
         * one channel here, which is also one of the two in the background-play list.
         */
        fun isHidePlayBackgroundMachine(): Boolean {
            hidePlayBackgroundCache?.let {
                return it
            }
            try {
                val config = ServiceFacade.get(ICustomConfig::class.java)
                val json : JSONObject? = config?.getAppCustomConfig("IuRPVVmc3WWul9fT",
                    JSON.parseObject(getDefaultConfigJson()),
                    "iot#tv_play_background_config")
                val channel = ChannelUtils.channel
                val brand = DeviceInfo.brand
                val model = DeviceInfo.model
                val machines = json?.getJSONArray("hidePlayBackgroundMachineOption") ?: JSONArray()
                if (machines.size > 0) {
                    for (i in 0 until machines.size) {
                        val machine = machines.getJSONObject(i)
                        val bran = machine.getString("brand")
                        val mo = machine.getString("model")
                        val chan = machine.getString("channel")
                        if ((bran.isNullOrEmpty() || brand.equals(bran, true))
                            && (mo.isNullOrEmpty() || model.equals(mo, true))
                            && (chan.isNullOrEmpty() || channel.equals(chan, true))
                        ) {
                            hidePlayBackgroundCache = true
                            return true
                        }
                    }
                }
                hidePlayBackgroundCache = false
                return false
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return false
        }




        /**
         * 保存功能黑名单
         */
        fun saveFunctionBlackList(list: List<Int>) {
            // The list is stored as a JSON string and read back by getFunctionBlackList with a
            // Moshi List<Int> adapter.
            CommonPreferenceUtils.getDefaultPreferences().edit().putString(KEY_FUNCTION_BLACK_LIST, list.toJsonString()).apply()
        }

        /**
         * 电视的gpu型号
         */
        fun saveTvGpuInfo(gpuInfo: String) {
            CommonPreferenceUtils.getDefaultPreferences().edit().putString(KEY_TV_GPU_INFO, gpuInfo).apply()
        }

        /**
         * 保存UUID
         */
        fun saveDeviceUuid(uuid: String) {
            CommonPreferenceUtils.getDefaultPreferences().edit().putString(KEY_TV_DEVICE_UUID, uuid).apply()
        }

        /**
         * 获得UUID
         */

        fun getDeviceUuid(): String? {
            // Returns an empty string, not null, when no UUID was saved.
            return CommonPreferenceUtils.getDefaultPreferences().getString(KEY_TV_DEVICE_UUID, "")
        }

        /**
         * 按userId保存是否跳过任务
         */
        fun setTvSkipTask(needMoreEffects: Boolean) {
            val userId = SessionManager.getInstance().userId2
            // With no logged-in user (id zero or below) nothing is written, matching isTvSkipTask,
            // which then returns false.
            if (userId <= 0) {
                return
            }
            CommonPreferenceUtils.getDefaultPreferences().edit()
                .putBoolean(userId.toString() + KEY_TV_SKIP_TASK, needMoreEffects).apply()
        }

        /**
         * 按userId获取是否跳过任务，未登录时返回false
         */
        fun isTvSkipTask(): Boolean {
            val userId = SessionManager.getInstance().userId2
            if (userId <= 0) {
                return false
            }
            return CommonPreferenceUtils.getDefaultPreferences()
                .getBoolean(userId.toString() + KEY_TV_SKIP_TASK, false)
        }

        /**
         * 获取 功能黑名单，
         */
        fun getFunctionBlackList(): List<Int>? {
            val info = CommonPreferenceUtils.getDefaultPreferences()
                .getString(KEY_FUNCTION_BLACK_LIST, "")
            // An unset or empty value gives an empty list. A stored "null" makes Moshi return
            // null, and malformed text throws from fromJson, since nothing here catches it.
            if (info.isNullOrEmpty()) {
                return emptyList()
            }
            // javaObjectType gives the boxed Integer class, since a generic List cannot hold the
            // primitive int type.
            val type = Types.newParameterizedType(List::class.java, Int::class.javaObjectType)
            return MoshiProvider.getMoshi().adapter<List<Int>>(type).fromJson(info)
        }

        /**
         * 获取电视的gpu信息
         */
        fun getTvGpuInfo(): String {
            // The elvis covers the nullable platform return, so callers always get a String.
            return CommonPreferenceUtils.getDefaultPreferences().getString(KEY_TV_GPU_INFO, "")?:""
        }

        /**
         * 设置是否需要显示歌词的翻译歌名
         * @param isNeedShowLyricTranslate true: 展示，false：不展示，默认展示
         */
        fun setNeedShowLyricTranslate(isNeedShowLyricTranslate: Boolean) {
            // needShowLyricTranslate falls back to true when this was never called, so
            // translations show until false is stored.
            CommonPreferenceUtils.getDefaultPreferences()
                .edit().putBoolean(KEY_IS_NEED_SHOW_LYRIC_TRANSLATE, isNeedShowLyricTranslate)
                .apply()
        }

        /**
         * 是否开启视频调试日志
         */
        val openVideoLog: Boolean
            get() = CommonPreferenceUtils.getDefaultPreferences()
                .getBoolean(KEY_IS_NEED_OPEN_VIDEO_LOG, false)

        /**
         * 获取是否需要显示歌词的翻译歌名
         */
        val needShowLyricTranslate: Boolean
            get() = CommonPreferenceUtils.getDefaultPreferences()
                .getBoolean(KEY_IS_NEED_SHOW_LYRIC_TRANSLATE, true)

        /** Whether the video debug log is switched on. */
        fun isVideoLogEnabled(): Boolean =
            CommonPreferenceUtils.getDefaultPreferences().getBoolean(KEY_IS_NEED_OPEN_VIDEO_LOG, false)

        /**
         * 设置是否开启视频调试日志
         */
        fun setOpenVideoLog(open: Boolean) {
            // openVideoLog and isVideoLogEnabled read this same key with the same false default,
            // so both follow this setter.
            CommonPreferenceUtils.getDefaultPreferences()
                .edit().putBoolean(KEY_IS_NEED_OPEN_VIDEO_LOG, open)
                .apply()
        }

        /**
         * Drops the cached device and effect choices unless [keepCache] is set, so the next reads
         * compute them again from the preferences and the remote config.
         */
        fun updateState(keepCache: Boolean) {
            if (keepCache) return
            // Only in-memory answers are dropped and stored preferences stay, so a saved
            // background-play choice still wins over the recomputed device check.
            moreEffectsCache = null
            playBackgroundCache = null
            hidePlayBackgroundCache = null
        }

        /**
         * 需要更多的特效
         */
        fun isMoreEffects(): Boolean {
            moreEffectsCache?.let { return it }

            val isSupportedDevice = DeviceInfo.isSupported()
            // The stored flag's default is the inverse of DeviceInfo.isSupported(): true when it
            // returns false, and false when it returns true.
            val defaultValue = !isSupportedDevice

            val shouldEnableEffects = mainPreferences.getBoolean(KEY_IS_NEED_MORE_EFFECTS, defaultValue)

            // In a debuggable build with low machine mode on, the result is false even if the
            // stored flag is true; release builds ignore that mode. Because the result is cached
            // and the listener does not watch that key, a toggle of the mode is seen only after
            // the cache is cleared.
            val isForcedLowEndMode = AppUtils.isDebuggable() && getLowMachineMode()
            val finalResult = shouldEnableEffects && !isForcedLowEndMode

            moreEffectsCache = finalResult
            return finalResult
        }

        /**
         * 保存本地播放器最后一次退出时的pageMode
         */
        fun savePlayerLastPageMode(pageMode: String) {
            CommonPreferenceUtils.getDefaultPreferences().edit().putString(KEY_PLAYER_LAST_PAGE_MODE, pageMode).apply()
        }

        /**
         * 获取本地播放器最后一次退出时的pageMode
         */
        fun getPlayerLastPageMode(): String {
            return CommonPreferenceUtils.getDefaultPreferences().getString(KEY_PLAYER_LAST_PAGE_MODE, "") ?: ""
        }

        /**
         * 需要后台播放能力
         */
        fun isNeedPlayInBackground(): Boolean {
            // A stored choice wins, and the device check only supplies the default. The check is
            // still evaluated on every call because Kotlin evaluates the argument first, though it
            // hits its cache after the first time.
            return CommonPreferenceUtils.getDefaultPreferences().getBoolean(KEY_IS_NEED_PLAY_IN_BACKGROUND, checkPlayBackgroundMachine())
        }

        /**
         * 设置 是否需要特效
         *
         * @param needMoreEffects true  更多的特效, 更好的体验, 更大的马达声
         */
        fun setNeedMoreEffects(needMoreEffects: Boolean) {
            mainPreferences.edit().putBoolean(KEY_IS_NEED_MORE_EFFECTS, needMoreEffects).apply()
            // The cache takes the argument directly, so the next isMoreEffects returns it without
            // reading preferences.
            moreEffectsCache = needMoreEffects
        }

        /**
         * 设置是否后台播放能力
         *
         */
        fun setNeedPlayInBackground(needBackgroundEffects: Boolean) {
            CommonPreferenceUtils.getDefaultPreferences().edit().putBoolean(KEY_IS_NEED_PLAY_IN_BACKGROUND, needBackgroundEffects).apply()
        }

        /**
         * 是否开启播放记录
         */
        fun isOpenPlayRecord(): Boolean {
            // Keyed by the user id with no check of its value, unlike isTvSkipTask; the default
            // when unset comes from TerminalConfig.isGroupT2().
            return CommonPreferenceUtils.getDefaultPreferences()
                .getBoolean(
                    SessionManager.getInstance().userId2.toString() + KEY_IS_OPEN_PLAY_RECORD,
                    TerminalConfig.isGroupT2()
                )
        }

        /**
         * 设置 是否开启历史记录
         */
        fun setOpenPlayRecord(isOpen: Boolean) {
            // 按userId区分存储
            CommonPreferenceUtils.getDefaultPreferences()
                .edit().putBoolean(SessionManager.getInstance().userId2.toString() + KEY_IS_OPEN_PLAY_RECORD, isOpen)
                .commit()
        }

        /**
         * 是否打开播放记录引导(guide)
         */
        fun isGuidePlayRecord(): Boolean {
            // A per-user flag like isOpenPlayRecord, defaulting to false.
            return CommonPreferenceUtils.getDefaultPreferences()
                .getBoolean(SessionManager.getInstance().userId2.toString() + KEY_IS_GUIDE_PLAY_RECORD, false)
        }

        /**
         * 设置 是否开启历史记录引导(guide)
         */
        fun setGuidePlayRecord(isOpen: Boolean) {
            // 按userId区分存储
            CommonPreferenceUtils.getDefaultPreferences()
                .edit().putBoolean(SessionManager.getInstance().userId2.toString() + KEY_IS_GUIDE_PLAY_RECORD, isOpen)
                .apply()
        }

        /**
         * The next-tip, down-tip, login-toast, controller-tips, full-screen and fall-screen-cover
         * flags are one-way. Each reads false until its mark or set method stores true, and
         * nothing in this file stores false again.
         */
        fun getShowNextTip(): Boolean {
            return CommonPreferenceUtils.getDefaultPreferences().getBoolean(KEY_SHOW_NEXT_TIP, false)
        }

        fun getShowDownTip(): Boolean {
            return CommonPreferenceUtils.getDefaultPreferences().getBoolean(KEY_SHOW_DOWN_TIP, false)
        }

        fun getShowLoginToast(): Boolean {
            return CommonPreferenceUtils.getDefaultPreferences().getBoolean(KEY_SHOW_LOGIN_TOAST, false)
        }

        /**
         * Unlike those flags, the once and every-day brand toast switches take any value from
         * their setters.
         */
        fun getBrandToastOnce(): Boolean {
            return CommonPreferenceUtils.getDefaultPreferences().getBoolean(KEY_BRAND_TOAST_ONCE, false)
        }

        fun markShowNextTip() {
            CommonPreferenceUtils.getDefaultPreferences().edit().putBoolean(KEY_SHOW_NEXT_TIP, true).apply()
        }

        fun markShowDownTip() {
            CommonPreferenceUtils.getDefaultPreferences().edit().putBoolean(KEY_SHOW_DOWN_TIP, true).apply()
        }

        fun markShowLoginToast() {
            CommonPreferenceUtils.getDefaultPreferences().edit().putBoolean(KEY_SHOW_LOGIN_TOAST, true).apply()
        }

        fun getTvControllerTips(): Boolean {
            return CommonPreferenceUtils.getDefaultPreferences().getBoolean(KEY_IS_TV_CONTROLLER_TIPS, false)
        }

        fun markTvControllerTips() {
            CommonPreferenceUtils.getDefaultPreferences().edit().putBoolean(KEY_IS_TV_CONTROLLER_TIPS, true).apply()
        }


        fun getBrandToastEveryDay(): Boolean {
            return CommonPreferenceUtils.getDefaultPreferences().getBoolean(KEY_BRAND_TOAST_EVERY_DAY, false)
        }

        /**
         * Counts live in the named file, keyed by DateTimeUtils.getDayOfMonth(), and read 0 when
         * that day has no entry.
         */
        fun getBrandToastCount(): Int {
            return CommonPreferenceUtils.getNamedPreferences(KEY_BRAND_TOAST_ALREADY)
                .getInt(DateTimeUtils.getDayOfMonth(), 0)
        }


        /**
         * When today's count is 0, the whole file is cleared first, so older days' entries go and
         * only today's remains. A file holding only yesterday's 3 becomes today's 1, and a second
         * call the same day makes it 2.
         */
        fun recordBrandToastShown() {
            val count = getBrandToastCount()
            if (count == 0) {
                clearBrandToastRecord()
            }
            CommonPreferenceUtils.getNamedPreferences(KEY_BRAND_TOAST_ALREADY).edit()
                .putInt(DateTimeUtils.getDayOfMonth(), count + 1).apply()
        }

        fun clearBrandToastRecord() {
            CommonPreferenceUtils.getNamedPreferences(KEY_BRAND_TOAST_ALREADY).edit()
                .clear().apply()
        }

        fun setBrandToastEveryDay(isEveryDay: Boolean) {
            CommonPreferenceUtils.getDefaultPreferences().edit().putBoolean(KEY_BRAND_TOAST_EVERY_DAY, isEveryDay).apply()
        }

        fun setBrandToastOnce(isOnce: Boolean) {
            CommonPreferenceUtils.getDefaultPreferences().edit().putBoolean(KEY_BRAND_TOAST_ONCE, isOnce).apply()
        }


        /**
         * 获取是否是低能机模式
         *
         * @return true 低能设备模式
         */
        fun getLowMachineMode(): Boolean {
            // Affects isMoreEffects only in debuggable builds.
            return CommonPreferenceUtils.getDefaultPreferences().getBoolean(DEVELOP_LOW_MACHINE_MODE, false)
        }

        /**
         * Whether this TV runs in limited mode; off unless the flag is stored.
         */
        fun isTvLimited(): Boolean {
            return CommonPreferenceUtils.getDefaultPreferences().getBoolean(KEY_TV_LIMITED, false)
        }

        /**
         * 是否第一次切换全屏
         */
        fun isPlayerChangeFullScreen(): Boolean {
            return CommonPreferenceUtils.getDefaultPreferences().getBoolean(KEY_PLAYER_CHANGDE_FULL_SCREEN, false)
        }

        fun markPlayerChangeFullScreen() {
            CommonPreferenceUtils.getDefaultPreferences().edit().putBoolean(KEY_PLAYER_CHANGDE_FULL_SCREEN, true).apply()
        }

        fun hasFallScreenCoverSwitched(): Boolean {
            return CommonPreferenceUtils.getDefaultPreferences().getBoolean(KEY_FALL_SCREEN_COVER_SWITCHED, false)
        }

        fun setFallScreenCoverSwitched() {
            CommonPreferenceUtils.getDefaultPreferences().edit().putBoolean(KEY_FALL_SCREEN_COVER_SWITCHED, true).apply()
        }

        // 判断是否应该显示提示
        fun showVideoSettingToastIfDue(): Boolean {

            // Minimum gap between toasts: one minute in debuggable builds, 30 days otherwise.
            val delay = if (AppUtils.isDebuggable()) {
                TimeUnit.MINUTES.toMillis(1)//Debug
            } else {
                TimeUnit.DAYS.toMillis(30)//Release
            }

            val currentTime = System.currentTimeMillis()
            // A time that was never saved reads 0, so the first call always shows the toast. The
            // time is saved right after showing, so another call within the gap returns false, as
            // does a call whose clock is set earlier than the saved time.
            if (currentTime - getVideoSettingToastTime() >= delay) {
                ToastUtils.showToastResource(R.string.dhe)
                saveVideoSettingToastTime()
                return true
            }
            return false
        }

        // 获取视频设置浮层上次显示时间
        fun getVideoSettingToastTime(): Long {
            return CommonPreferenceUtils.getDefaultPreferences().getLong(KEY_VIDEO_SETTING_TOAST, 0)
        }

        // 保存时间戳
        fun saveVideoSettingToastTime() {
            val currentTime = System.currentTimeMillis()
            CommonPreferenceUtils.getDefaultPreferences().edit()
                .putLong(KEY_VIDEO_SETTING_TOAST, currentTime).apply()
        }

    }
}
