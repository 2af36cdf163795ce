/*
 * Base for Serializable models implementing ICompare: same item means the identical instance, same
 * contents means equals, and the key is the hashCode as a string.
 */
package com.netease.cloudmusic.common.framework

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

/**
 * @Desc: kotlin Model
 */
abstract class KAbsModel : Serializable, ICompare, INoProguard{
    companion object{
        private const val serialVersionUID = -7270619918354552254L
    }

    override fun areContentsTheSame(compareTo: Any): Boolean {
        return this == compareTo
    }

    override fun getKey(): String {
        return hashCode().toString()
    }

    override fun areItemsTheSame(compareTo: Any):Boolean {
        return this === compareTo
    }

}
