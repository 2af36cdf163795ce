/*
 * Writes one resource's id, name, type, alg and scm into a JSON object under keys numbered by the
 * resource's position. Equality and hashing use only id and type, so a list of resources can be
 * de-duplicated before it is written.
 */
package com.netease.cloudmusic.bilog

import com.alibaba.fastjson.JSONObject

/**
 * 资源类型公共参数处理以及id Alg Scm处理
 */
open class BIBaseResource {
    private var id: String? = null
    private var type: String? = null
    private var name: String? = null
    private var alg: String? = null
    private var scm: String? = null
    private var isError = false

    /**
     * Flag picks the suffix and anything outside 1..4 means id. For example, index 2 with flag 3
     * gives "_resource_2_alg". With isError set, flag 0 gives "ER__resource_2_id".
     */
    private fun resourceKey(index: Int, flag: Int): String {
        val errorPrefix = if (isError && flag == 0) "ER_" else ""
        return "${errorPrefix}_resource_${index}${
        when (flag) {
            1 -> "_name"
            2 -> "_type"
            3 -> "_alg"
            4 -> "_scm"
            else -> "_id"
        }
        }"
    }

    /**
     * Through putNullable, a field holding "none" is skipped and a null field is written as "".
     */
    fun putResource(json: JSONObject, index: Int) {
        json.putNullable(resourceKey(index, 0), id)
        json.putNullable(resourceKey(index, 1), name)
        json.putNullable(resourceKey(index, 2), type)
        json.putNullable(resourceKey(index, 3), alg)
        json.putNullable(resourceKey(index, 4), scm)
    }

    /**
     * Name, alg and scm are ignored here, so BILog's distinct() keeps only the first of two
     * resources that share id and type.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        val that = other as BIBaseResource
        if (this.id != that.id) return false
        if (this.type != that.type) return false
        return true
    }

    override fun hashCode(): Int {
        var result = this.id.hashCode()
        result = 31 * result + (this.type?.hashCode() ?: 0)
        return result
    }


}
