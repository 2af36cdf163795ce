/*
 * Turns A/B experiment results into storage switch settings and moves them from a candidate
 * preference file to a chosen one. refreshConfig queries the experiments and writes the result to
 * the candidate prefs, stamped with the session user id. loadConfig, when process is 1, copies the
 * candidate to the chosen prefs only if its user id equals the last chosen one or none was chosen
 * yet. Any process then parses the chosen prefs into a KvSwitchStrategy. A user id mismatch is
 * left in the candidate prefs and reported once by a later refreshConfig.
 */
package com.netease.cloudmusic.persistence

import android.annotation.SuppressLint
import android.content.SharedPreferences
import android.util.Log
import com.alibaba.fastjson.JSON
import com.netease.cloudmusic.abtest2.IABTestManager
import com.netease.cloudmusic.base.LogUtil
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.core.ikv.PersistenceConfig
import com.netease.cloudmusic.core.ikv.PreferenceProvider
import com.netease.cloudmusic.core.ikv.SwitchConfig
import com.netease.cloudmusic.crashhandler.ReportLogger
import com.netease.cloudmusic.session2.SessionManager
import com.netease.cloudmusic.utils.IotLogger

/**
 * Resolves the A/B switches that decide which preference files use the new KV storage.
 * The main process copies the candidate config to the chosen config when the user matches.
 */
object KVSwitchManager {

    /**
     * Per-file switches, each naming a preference file and its experiment; refreshConfig
     * overwrites every strategy and serializes the whole list. Entries may share an experiment, as
     * both throttle files and both cookie files do.
     */
    private val singleSwitches: ArrayList<SingleKVSwitch>

    /**
     * Serialized next to the list; besides its strategy it can carry a whiteBlackList fetched in
     * refreshConfig.
     */
    private val commonSwitch: CommonKVSwitch

    private val prefProvider: PersistenceConfig

    init {
        singleSwitches = arrayListOf()

        commonSwitch = CommonKVSwitch().apply {
            this.abName = "FH-kv-sp-common"
        }

        // The switch value ignores the file name, so every file opened through getPrefs gets the
        // same fixed value.
        prefProvider = PersistenceConfig(object : SwitchConfig {
            override fun getSwitchValue(file: String): Int {
                return 0x6
            }
        })

        singleSwitches.add(SingleKVSwitch().apply {
            this.spName = "core_sensitive"
            this.abName = "FH-kv-sp-sensitive"
        })
        singleSwitches.add(SingleKVSwitch().apply {
            this.spName = "starMusicIds"
            this.abName = "FH-kv-sp-starMusicIds"
        })
        singleSwitches.add(SingleKVSwitch().apply {
            this.spName = "CMThrottleSharedPreferences"
            this.abName = "FH-kv-sp-throttle"
        })
        singleSwitches.add(SingleKVSwitch().apply {
            this.spName = "LookThrottleSharedPreferences"
            this.abName = "FH-kv-sp-throttle"
        })
        singleSwitches.add(SingleKVSwitch().apply {
            this.spName = "cm_cookie_storage"
            this.abName = "FH-kv-sp-cookie"
        })
        singleSwitches.add(SingleKVSwitch().apply {
            this.spName = "look_cookie_storage"
            this.abName = "FH-kv-sp-cookie"
        })
        singleSwitches.add(SingleKVSwitch().apply {
            this.spName = "com.netease.cloudmusic.core.customconfig.CUSTOMCONFIG"
            this.abName = "FH-kv-sp-custom-config"
        })
    }


    /**
     * The experiment key is abName followed by versionKey, so FH-kv-main-switch with -v7 becomes
     * FH-kv-main-switch-v7; any exception is logged and counts as not belonging.
     */
    @SuppressLint("TryCatchExceptionError")
    private fun belongsToAbGroup(abName: String, versionKey: String): Boolean =
        kotlin.runCatching {
            ServiceFacade.get(IABTestManager::class.java).checkBelongGroupT("$abName$versionKey")
        }.getOrElse {
            IotLogger.recordDebug("kv_switch_refresh", "check ab group t failed, $abName$versionKey, ${Log.getStackTraceString(it)}")
            false
        }

    /**
     * Maps the user's group to a strategy code: t1 gives 2, t2 gives 5, t3 gives 3, and any other
     * group or a thrown exception gives -1, which refreshConfig treats as off.
     */
    @SuppressLint("TryCatchExceptionError")
    private fun abGroupStrategy(abName: String, versionKey: String): Int =
        kotlin.runCatching {
            when (ServiceFacade.get(IABTestManager::class.java).checkBelongToWhichGroup("$abName$versionKey")) {
                "t1" -> 2
                "t2" -> 5
                "t3" -> 3
                else -> -1
            }.apply {
                IotLogger.recordDebug("kv_switch_refresh", "check ab $abName$versionKey strategy , result = $this")
            }
        }.getOrElse {
            IotLogger.recordDebug("kv_switch_refresh", "check ab failed, $abName$versionKey, ${Log.getStackTraceString(it)}")
            -1
        }


    private fun sessionUserId(): Long =
        SessionManager.getInstance().userId2


    fun getPrefs(prefName: String): SharedPreferences =
        ServiceFacade.get(PreferenceProvider::class.java).getPreference(prefName, true, prefProvider)

    /**
     * Returns null when the chosen prefs have the main switch off or their JSON cannot become a
     * strategy; only process 1 writes, other values just read.
     */
    @Synchronized
    @SuppressLint("CheckResult")
    fun loadConfig(process: Int): KvSwitchStrategy?{
        val candidatePref = getPrefs("pref_name_candidate_config")
        val chosenPref: SharedPreferences = getPrefs("pref_name_chosen_config")
        if (process == 1) {
            val candidateUid = candidatePref.getLong("pref_key_config_ab_user_id", 0L)
            val lastChosenUid = chosenPref.getLong("pref_key_config_ab_user_id", 0L)
            // Example: candidate 123 with chosen 0 or chosen 123 is promoted, while candidate 123
            // with chosen 456 is not; a candidate of 0 is never promoted.
            if (candidateUid != 0L && (candidateUid == lastChosenUid || lastChosenUid == 0L)) {
                IotLogger.recordDebug("kv_switch_init", "main judge config user match, candidate=$candidateUid, lastChosen=$lastChosenUid")
                val singleList = candidatePref.getString("pref_key_single_kv_switch_list", "")
                val commonKV = candidatePref.getString("pref_key_common_kv_switch", "")
                val useNewKV = candidatePref.getBoolean("pref_key_use_new_kv_main_switch", false)
                // commit writes synchronously, so the chosen values are stored before this method
                // parses them below.
                chosenPref.edit()
                    .putString("pref_key_single_kv_switch_list", singleList)
                    .putString("pref_key_common_kv_switch", commonKV)
                    .putBoolean("pref_key_use_new_kv_main_switch", useNewKV)
                    .putLong("pref_key_config_ab_user_id", candidateUid)
                    .commit()
                // Clearing the mismatch record after a match keeps refreshConfig from reporting a
                // stale one.
                candidatePref.edit().putString("pref_key_record_ab_user_id_changed", "").commit()
                IotLogger.recordDebug("kv_switch_init", "main process write candidate to chosen, \n userNewKV: $useNewKV \nsingleSwitch: $singleList \ncommonSwitch: $commonKV")
            } else {
                IotLogger.recordDebug("kv_switch_init", "main judge config user match failed, candidate=$candidateUid, lastChosen=$lastChosenUid")
                if (candidateUid != 0L) {
                    // Records the candidate and chosen ids, for example 123#456, for refreshConfig
                    // to report.
                    candidatePref.edit()
                        .putString("pref_key_record_ab_user_id_changed", "$candidateUid#$lastChosenUid")
                        .commit()
                }
            }
        }
        // Reads the chosen prefs, not the candidate, so a refresh takes effect only after the main
        // process promotes it.
        return if (!chosenPref.getBoolean("pref_key_use_new_kv_main_switch", false)) {
            IotLogger.recordDebug("kv_switch_init", "process = $process, user not hit main switch")
            null
        } else {
            kotlin.runCatching {
                val strategy = KvSwitchStrategy()

                val singleSwitchJson = chosenPref.getString("pref_key_single_kv_switch_list", "")
                val commonSwitchJson = chosenPref.getString("pref_key_common_kv_switch", "")
                val singleSwitchList = JSON.parseObject(singleSwitchJson, SingleKVSwitchListType())
                val commonSwitch = JSON.parseObject(commonSwitchJson, CommonKVSwitch::class.java)

                // If the list JSON parses to null, the !! throws and runCatching turns the failure
                // into a null result; commonSwitch here is the parsed local, not the object's
                // field.
                strategy.updateSwitches(singleSwitchList!!, commonSwitch)
                IotLogger.recordDebug("kv_switch_init", "process = $process, try parse config from chosen pref success, \nsingleSwitch: $singleSwitchJson \ncommonSwitch: $commonSwitchJson")
                strategy
            }.getOrElse {
                IotLogger.recordDebug("kv_switch_init", "process = $process, try parse config from chosen pref error ${it.message}")
                null
            }
        }
    }


    /**
     * Computes a fresh candidate from the experiments but leaves the chosen switches alone; the
     * result takes effect after the next loadConfig with process 1.
     */
    @Synchronized
    fun refreshConfig() {
        LogUtil.e("kv_switch_refresh", "start refresh switch config")
        val candidatePref = getPrefs("pref_name_candidate_config")
        val chosenPref = getPrefs("pref_name_chosen_config")
        val useABTestVersion = chosenPref.getString("pref_key_use_ab_test_VERSION", "")
        val hasHistoryVersionRecord = if (useABTestVersion.isNullOrEmpty()) {
            LogUtil.e("kv_switch_refresh", "no history ab test version record, default version is -v7")
            false
        } else {
            LogUtil.e("kv_switch_refresh", "get history ab test version record, $useABTestVersion")
            true
        }
        // The version is stored once and then reused, so later refreshes keep querying the same
        // experiment version; -v7 applies only while nothing is stored.
        val versionKey = if (hasHistoryVersionRecord) useABTestVersion else "-v7"
        val mainSwitchOn = belongsToAbGroup("FH-kv-main-switch", versionKey!!)
        // The main switch is written even when off, so the next promotion can turn it off; the
        // early return below skips the lists and user id, which keep their earlier values.
        candidatePref.edit().putBoolean("pref_key_use_new_kv_main_switch", mainSwitchOn).commit()
        if (!mainSwitchOn) {
            LogUtil.e("kv_switch_refresh", "main switch not hit, end refresh config")
            return
        }
        if (!hasHistoryVersionRecord) {
            // The default version is saved only once the main switch hits.
            chosenPref.edit().putString("pref_key_use_ab_test_VERSION", versionKey).commit()
            LogUtil.e("kv_switch_refresh", "no history ab test version record, save new record $versionKey")
        }
        singleSwitches.forEach {
            it.strategy = abGroupStrategy(it.abName!!, versionKey)
        }
        commonSwitch.run {
            strategy = abGroupStrategy(abName!!, versionKey)
            // The list is fetched only for a hit strategy; an empty config string or a parse
            // failure leaves any earlier whiteBlackList in place.
            if (strategy != -1) {
                kotlin.runCatching {
                    val abtestToken = ServiceFacade.get(ICustomConfig::class.java).getAppCustomConfig("IuRPVVmc3WWul9fT", "", "anr#commonKVWhiteBlackList$versionKey")
                    if (abtestToken.isEmpty()) return@runCatching
                    whiteBlackList = JSON.parseObject(abtestToken, CommonKVWhiteBlackList::class.java)
                }.getOrElse {
                    LogUtil.e("kv_switch_refresh", "common config parse failed ${it.message}")
                }
            }
        }
        val curUid = sessionUserId()
        candidatePref.edit()
            .putString("pref_key_single_kv_switch_list", JSON.toJSONString(singleSwitches))
            .putString("pref_key_common_kv_switch", JSON.toJSONString(commonSwitch))
            .putLong("pref_key_config_ab_user_id", curUid)
            .commit()
        // The record that loadConfig left in the candidate is reported only when it is non-empty
        // and differs from the copy in the chosen prefs; saving that copy means each mismatch,
        // such as 123#456, is reported once.
        val changedRecord = candidatePref.getString("pref_key_record_ab_user_id_changed", "")
        if (chosenPref.getString("pref_key_record_ab_user_id_changed", "") != changedRecord) {
            if (!changedRecord.isNullOrEmpty() && changedRecord.isNotEmpty()) {
                ReportLogger.logActive("mmkvUidChanged", 1.0, "info", "uid_candidate_chosen", changedRecord)
                chosenPref.edit().putString("pref_key_record_ab_user_id_changed", changedRecord).commit()
            }
        }
    }

}
