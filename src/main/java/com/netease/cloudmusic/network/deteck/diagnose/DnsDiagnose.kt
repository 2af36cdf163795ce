/*
 * Runs a DNS check for one fixed host and writes a readable report. runDiagnosis calls
 * resolveHost, which suspends on a Cronet engine request until DnsResponseCallback resumes it with
 * a JSON object. Each entry in the response's "ips" array becomes an IpInfo, is written to the
 * report with its source, score and node label, and is stored in results. An empty array marks DNS
 * as failed on the shared NetworkDiagnosis.
 */
package com.netease.cloudmusic.network.deteck.diagnose

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.network.cronet.CronetManager
import com.netease.cloudmusic.network.cronet.config.ConfigType as CronetConfigType
import com.netease.cloudmusic.network.deteck.diagnosis.NetworkDiagnosis
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import org.chromium.net.impl.CronetUrlRequestContext

class DnsDiagnose():DiagnoseTask() {
    private var results = arrayListOf<IpInfo>()
    private var telecomIps = arrayListOf("203.0.113.1", "203.0.113.2","203.0.113.3","203.0.113.4","203.0.113.5","203.0.113.6","203.0.113.7","203.0.113.8","203.0.113.9","203.0.113.10","203.0.113.11","203.0.113.12")
    private var bgpIps = arrayListOf("203.0.113.21","203.0.113.22","203.0.113.23","203.0.113.24","203.0.113.25","203.0.113.26","203.0.113.27","203.0.113.28","203.0.113.29")
    private var edgeIps = arrayListOf("203.0.113.31","203.0.113.32","203.0.113.33","203.0.113.34","203.0.113.35","203.0.113.36")
    /**
     * Expects a response shaped as {"ips": [{<ip>: {"mark": ..., "type": ...}}, ...]}, and a
     * missing or non-array "ips" counts as empty. The returned string is the whole inherited
     * report builder, header included.
     */
    override suspend fun runDiagnosis(networkDiagnosis: NetworkDiagnosis?): String {
        diagnoseResult.append("--dns信息诊断")
        diagnoseResult.appendLine()
        val param = resolveHost("api.service.example")
        val ips = param.get("ips") as? JSONArray ?: JSONArray()

        if(ips.isNotEmpty()){
            for (i in 0 until ips.size){
                val ipInfo = IpInfo()
                val ipObject = ips.get(i) as JSONObject
                if(ipObject.keys.isNotEmpty()) {
                    // Only the first key of each entry is read, and mark and type must be strings
                    // or the casts throw.
                    val ip = ipObject.keys.iterator().next()
                    ipInfo.ip = ip
                    val detail = ipObject.get(ip) as JSONObject
                    ipInfo.mark = detail.get("mark") as String
                    ipInfo.type = detail.get("type") as String
                    diagnoseResult.append("$ip 来源：${ipInfo.type} 跑马分数： ${ipInfo.mark}" )
                    // The label defaults to the response's type and is replaced by the first list
                    // that contains the IP, checked in the order telecom, BGP, edge.
                    var securityLevel = ipInfo.type
                    if (telecomIps.contains(ip)){
                        securityLevel = "三线节点"
                    }else if(bgpIps.contains(ip)){
                        securityLevel = "bgp节点"
                    }else if(edgeIps.contains(ip)){
                        securityLevel = "边缘节点"
                    }
                    diagnoseResult.append("  ip类型："+securityLevel)
                    diagnoseResult.appendLine()
                }
                // An entry with no keys still adds an IpInfo whose three fields stay empty.
                results.add(ipInfo)
            }
        }else{
            // Reached both when resolution returned no addresses and when resolveHost fell back to
            // an empty object.
            networkDiagnosis?.dnsFailed = true
        }
        return diagnoseResult.toString()
    }


    class IpInfo:INoProguard{
        var ip: String = ""
        var mark: String = ""
        var type: String = ""
    }

    /**
     * DNS解析
     */
    suspend fun resolveHost(host: String):JSONObject = suspendCoroutine {
        // Sends {"host": host} as JSON with the IP strategy config key and the "Diagnose.IP" tag,
        // then stays suspended until the callback resumes the continuation.
        continuation ->
        val engine = CronetManager.getInstance().engine
        if (engine is CronetUrlRequestContext) {
            val params = JSONObject()
            params["host"] = host
            engine.j(
                CronetConfigType.IP_STRATEGY.key,
                "Diagnose.IP",
                params.toJSONString(),
                DnsResponseCallback(continuation = continuation)
            )
        } else {
            // With any other engine type there is nothing to ask, so the caller gets an empty
            // object and reports DNS as failed.
            continuation.resume(JSONObject())
        }
    }

    /**
     * Callback
     */
    private class DnsResponseCallback(private val continuation: Continuation<JSONObject>):CronetUrlRequestContext.a_2{


        /**
         * A null response becomes an empty object, so resolveHost never yields null.
         */
        override fun onResponse(datas: JSONObject?) {
            // 在onResponse回调中使用continuation赋值结果
            continuation.resume(datas?:JSONObject())
        }

        override fun extra(): JSONObject {
            return JSONObject()
        }

    }

    companion object
}
