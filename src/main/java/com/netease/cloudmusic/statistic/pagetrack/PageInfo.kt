/*
 * Serializable page identity made of an id and an _oid, both empty by default, with _oid bound to
 * that exact fastjson name.
 */
package com.netease.cloudmusic.statistic.pagetrack

import com.alibaba.fastjson.annotation.JSONField
import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class PageInfo(val id: String = "", @JSONField(name = "_oid") val _oid: String = "") : Serializable, INoProguard {

    companion object {
        @Suppress("ConstPropertyName")
        private const val serialVersionUID = -2955290614799557935L
    }
}
