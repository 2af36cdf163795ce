package com.netease.cloudmusic.tv.configs

import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig

/**
 * The remote lists of low-end machines: a device that matches any model name, brand, product,
 * release, resolution or CPU, has at most [memorys] MB of memory or an SDK at most
 * [miniSdkVersion] counts as low-end.
 */
data class LowMachineConfig(
    val names: List<String> = emptyList(),
    val brands: List<String> = emptyList(),
    val products: List<String> = emptyList(),
    val versions: List<String> = emptyList(),
    val resolutions: List<String> = emptyList(),
    val cpus: List<String> = emptyList(),
    val memorys: String = "",
    val miniSdkVersion: String = ""
) {
    companion object {
        @JvmStatic
        fun getConfig(): LowMachineConfig {
            val json = runCatching {
                ServiceFacade.get(ICustomConfig::class.java)
                    ?.getAppCustomConfig("IuRPVVmc3WWul9fT", JSONObject(), "iot#tv_low_machine_config")
            }.getOrNull() ?: return LowMachineConfig()
            fun list(key: String): List<String> =
                json.getJSONArray(key)?.map { it.toString() } ?: emptyList()
            return LowMachineConfig(
                list("names"), list("brands"), list("products"), list("versions"),
                list("resolutions"), list("cpus"),
                json.getString("memorys") ?: "", json.getString("miniSdkVersion") ?: ""
            )
        }
    }
}
