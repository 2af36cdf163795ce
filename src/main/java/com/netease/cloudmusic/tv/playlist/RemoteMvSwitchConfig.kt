/*
 * Decides whether the TV MV switch is on by combining a remote custom-config flag with an A/B
 * group. loadConfig fetches and parses the config again on every call. getAbGroup caches the group
 * in companion state. isMvEnabled checks the config flag first and only then the group.
 */
package com.netease.cloudmusic.tv.playlist

import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.abtest2.IABTestManager
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.network.retrofit.MoshiProvider
import com.netease.cloudmusic.utils.AppUtils
import com.netease.cloudmusic.utils.IotLogger
import java.io.Serializable

data class RemoteMvSwitchConfig(
    val mvSwitchEnabled: Boolean = false,
): INoProguard, Serializable {
    companion object {
        private const val serialVersionUID = -90021402L

        private var currentABGroup: String? = null

        /**
         * Any failure is logged and yields the default instance, so the switch reads false; this
         * includes a config result of another type failing the cast.
         */
        fun loadConfig(): RemoteMvSwitchConfig {
            try {
                val jsonObject = ServiceFacade.get(ICustomConfig::class.java)?.getAppCustomConfig(
                    "IuRPVVmc3WWul9fT",
                    JSONObject(),
                    "iot#tv_play_mv_switch"
                ) as JSONObject? ?: JSONObject()

                return MoshiProvider.getMoshi().adapter(RemoteMvSwitchConfig::class.java).fromJson(jsonObject.toJSONString())
                    ?: RemoteMvSwitchConfig()
            } catch (throwable: Exception) {
                IotLogger.logError(
                    "RemoteMvSwitchConfig",
                    "passer config error"
                )
            }

            return RemoteMvSwitchConfig()
        }

        fun getAbGroup(): String {
            if (currentABGroup.isNullOrEmpty()) {
                // The group is cached once it is non-empty. An empty group returned by the manager
                // is stored but queried again on the next call.
                currentABGroup = ServiceFacade.get(IABTestManager::class.java)?.checkBelongToWhichGroup("mvPlayer") ?: "c"
                IotLogger.logInfo(
                    "RemoteMvSwitchConfig",
                    "mvPlayer abGroup=$currentABGroup"
                )
            }
            return currentABGroup ?: if (AppUtils.isDebuggable()) "t1" else "c"
        }

        /**
         * The config is reloaded on every call, and group "t1" enables MV even when the remote
         * flag is off.
         */
        fun isMvEnabled(): Boolean {
            if (loadConfig().mvSwitchEnabled) return true
            if (getAbGroup() == "t1") return true
            return false
        }
    }
}
