/*
 * Sorts the build's channel by exact string match on ChannelUtil.channel; every vendor-store
 * channel also counts as a Play Store channel.
 */
@file:JvmName("ChannelKt")

package com.netease.cloudmusic.utils

fun isVendorStoreChannel(): Boolean {
    return ChannelUtil.channel == "bubugao2020" || ChannelUtil.channel == "bubugao-store"
}

fun isPlayStoreChannel(): Boolean {
    return ChannelUtil.channel == "google" || ChannelUtil.channel == "kong100039" || isVendorStoreChannel()
}
