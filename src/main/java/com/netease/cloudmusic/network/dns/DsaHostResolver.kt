package com.netease.cloudmusic.network.dns

import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import java.net.InetAddress

/**
 * The fixed (DSA) addresses the cloud config gives some hosts ("network#dsaHostIps": host to a
 * list of IP literals); none for any other host.
 */
object DsaHostResolver {
    fun resolve(host: String): List<InetAddress> {
        val config = ServiceFacade.get(ICustomConfig::class.java) ?: return emptyList()
        return try {
            val hosts = config.getMainAppCustomConfig(JSONObject(), "network#dsaHostIps")
            val ips = hosts.getJSONArray(host) ?: return emptyList()
            ips.mapNotNull { ip -> ip?.toString()?.let { InetAddress.getByName(it) } }
        } catch (e: Exception) {
            emptyList()
        }
    }
}
