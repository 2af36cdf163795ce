/*
 * Picks a key-value strategy number for each preference file and decides whether that file is
 * switched on. It combines per-file overrides with one shared config. updateSwitches fills both
 * sources, and getSwitchValue and hasFile read them. Only positive strategy values count as set.
 */
package com.netease.cloudmusic.persistence

import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.ikv.PreferenceProvider
import com.netease.cloudmusic.utils.FileSwitchManager.FileSwitch
import com.netease.cloudmusic.utils.preference.KeyedSharedPreferences

class KvSwitchStrategy : SettingsKvStore(), FileSwitch {

    private val strategies = HashMap<String, Int>()

    private var switchConfig: CommonKVSwitch? = null

    /**
     * 获得指定文件的kv实现
     */
    override fun getSwitchValue(fileName: String): Int {
        // A per-file value wins only if it is positive. Zero or less falls through to the shared
        // strategy, then to the inherited default.
        if (strategies.containsKey(fileName)) {
            if (strategies[fileName]!! > 0) {
                return strategies[fileName]!!
            }
        }
        // Elvis binds tighter than >, so a null config counts as 0 and is skipped.
        if (switchConfig?.strategy ?: 0 > 0) {
            return switchConfig!!.strategy
        }
        return super.getSwitchValue(fileName)
    }

    /**
     * 打开指定的文件
     * @param fileName 文件名(sp name)
     * @param multiProcess 操作文件的时候是否考虑跨进程读取数据
     * @return KSP
     */
    override fun openFile(fileName: String, multiProcess: Boolean): KeyedSharedPreferences {
        // Needs a PreferenceProvider already put into ServiceFacade, as setupPersistence does.
        return ServiceFacade.get(PreferenceProvider::class.java).getPreference(fileName, multiProcess)
    }

    /**
     * 指定文件的kv开关是否开启
     */
    override fun hasFile(fileName: String, multiProcess: Boolean): Boolean {
        // A non-positive per-file entry does not force the file off. With strategies["a"] = 0 and
        // a shared strategy of 2 with an empty blacklist, "a" still returns true.
        if (strategies.containsKey(fileName)) {
            if (strategies[fileName]!! > 0) {
                return true
            }
        }
        if (switchConfig != null && switchConfig?.strategy ?: 0 > 0) {
            val wbl = switchConfig?.whiteBlackList
            // If useWhiteList is unset, the result is false. A missing whitelist admits no file,
            // and a missing blacklist admits every file.
            if (wbl?.useWhiteList != null) {
                return if (wbl.useWhiteList) {
                    wbl.whiteList?.contains(fileName) ?: false
                } else {
                    wbl.blackList?.contains(fileName)?.not() ?: true
                }
            }
        }
        return false
    }

    /**
     * Entries are merged and never cleared, so a file left out of a later list keeps its old
     * value. For a duplicate spName, the last entry wins.
     */
    fun updateSwitches(singleKVSwitchList: List<SingleKVSwitch>, commonKVSwitch: CommonKVSwitch) {
        singleKVSwitchList.forEach {
            strategies[it.spName] = it.strategy
        }
        switchConfig = commonKVSwitch
    }

    override fun isFileSwitchOn(fileName: String): Boolean {
        return true
    }

}
