/*
 * Immutable record of an integer type, name, description and VIP flag.
 */
package com.netease.cloudmusic.tv.setting.model

/**
 * Not a data class, so instances compare by reference, not fields.
 */
class Quality(val type: Int, val name: String, val description: String,val isVip:Boolean)
