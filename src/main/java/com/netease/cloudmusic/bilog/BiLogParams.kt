package com.netease.cloudmusic.bilog

/**
 * The resource fields of a report's params map, written with the BI extensions.
 */
object BiLogParams {
    fun putResourceId(params: MutableMap<String, Any>, id: Any?) = params.putBIId(id)

    fun putResourceType(params: MutableMap<String, Any>, type: Any?) = params.putBIType(type)

    fun putAlg(params: MutableMap<String, Any>, alg: Any?) = params.putBIAlg(alg)

    fun put(params: MutableMap<String, Any>, key: String, value: Any?) = params.putBICustomParam(key, value)

    fun putId(params: MutableMap<String, Any>, key: String, id: Any?) = params.putBICustomParam(key, id)
}
