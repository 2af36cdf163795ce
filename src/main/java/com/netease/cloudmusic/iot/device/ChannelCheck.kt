/*
 * Classifies the running build by comparing ChannelUtil.channel against fixed names, ignoring
 * case: most checks need an exact match, while some accept any channel that starts with the name.
 * isCarChannel ORs a set of these checks, so one answer covers every car channel. isGacAionXinghe
 * reads IotStateHolder first and only falls back to the channel when that state is unset. A few
 * functions ignore the channel and return private compile-time constants.
 */
package com.netease.cloudmusic.iot.device

import com.netease.cloudmusic.utils.ChannelUtil

/**
 * Any channel this matches also starts with "ecarx", so isEcarx is true for it as well.
 */
fun isEcarxZeekr(): Boolean {
    return "ecarx-zeekr".equals(ChannelUtil.channel, true)
}

fun isEcarx009(): Boolean {
    return "ecarx-009".equals(ChannelUtil.channel, true)
}

/**
 * 是否是车载渠道
 */
fun isCarChannel(): Boolean {
    // The checks are evaluated left to right and stop at the first true one. For example, channel
    // "GAC-aion-xinghe" already passes isGac by prefix, so isGacAionXinghe and its IotStateHolder
    // lookup are not reached.
    return isBestune()
            || isByd()
            || isEcarx()
            || isEcarxZeekr()
            || isGac()
            || isGaohe()
            || isHarmonyCar()
            || isFawFuelMqb()
            || isSvwFuelMqb()
            || isLeap()
            || isNio()
            || isLynk()
            || isAudi()
            || isChangchengJijialong()
            || isVolvo()
            || isVolvoPolestar()
            || isGacAionXinghe()
            || isGeelyOneos()
            || isShandong()
            || isEcarx009()
}
fun isZeerksky(): Boolean {
    return "zeerksky".equals(ChannelUtil.channel, true)
}
fun isAudi(): Boolean {
    // This is a prefix test, so "Audi-Q5" and "audi" both give true.
    return ChannelUtil.channel.startsWith("audi", true)
}

fun isByd(): Boolean {
    return "byd".equals(ChannelUtil.channel, true)
}

fun isBestune(): Boolean {
    return "bestune".equals(ChannelUtil.channel, true)
}

fun isChangchengJijialong(): Boolean {
    return ChannelUtil.channel.startsWith("changcheng-jijialong", true)
}

fun isCNMobile(): Boolean {
    return "CNMobile".equals(ChannelUtil.channel, true)
}

fun isEcarx(): Boolean {
    // This is a prefix test, so "ecarx-009" and "ecarx-zeekr" also give true here, alongside their
    // own exact-match functions.
    return ChannelUtil.channel.startsWith("ecarx", true)
}

fun isFawFuelMqb(): Boolean {
    return "faw-fuel-mqb".equals(ChannelUtil.channel, true)
}

fun isGac(): Boolean {
    // This is a prefix test, so "gac-aion-xinghe" passes here whatever IotStateHolder holds.
    return ChannelUtil.channel.startsWith("gac", true)
}

fun isGacAionXinghe(): Boolean {
    // IotStateHolder.value decides first. The channel is read only when that value is "unknown"
    // or not set (empty); any other value gives false.
    return if (IotStateHolder.INSTANCE.value == "gac-aion-xinghe") {
        true
    } else if (IotStateHolder.INSTANCE.value == "unknown" || IotStateHolder.INSTANCE.value.isEmpty()) {
        "gac-aion-xinghe".equals(ChannelUtil.channel, true)
    } else {
        false
    }

}

fun isGaohe(): Boolean {
    return "gaohe".equals(ChannelUtil.channel, true)
}

fun isGeely(): Boolean {
    // This is a prefix test, so "geely-oneos" passes too. Only isGeelyOneos is part of
    // isCarChannel.
    return ChannelUtil.channel.startsWith("geely", true)
}

fun isGeelyOneos(): Boolean {
    return ChannelUtil.channel.startsWith("geely-oneos", true)
}

fun isHarmonyCar(): Boolean {
    return ChannelUtil.channel.startsWith("harmony-car", true)
}

fun isHisense(): Boolean {
    return "hisense".equals(ChannelUtil.channel, true)
}

/**
 * FFT stays on where the player switches it on at connect (Hisense), so pages never turn it off.
 */
fun isFFTAlwaysEnabled(): Boolean = isHisense()

fun isHonorTv(): Boolean {
    return "honorTV".equals(ChannelUtil.channel, true)
}
fun isHuanTv(): Boolean {
    return "huantv".equals(ChannelUtil.channel, true)
}
fun isTestChannel():Boolean{
    // Unlike the other checks, this is a case-sensitive substring test: "alpha-test" gives true,
    // while "TEST" gives false.
    return ChannelUtil.channel.contains("test")
}

fun isLeap(): Boolean {
    return "leap".equals(ChannelUtil.channel, true)
}

fun isLynk(): Boolean {
    return ChannelUtil.channel.startsWith("lynk", true)
}

fun isNio(): Boolean {
    return ChannelUtil.channel.startsWith("nio", true)
}

fun isShandong(): Boolean {
    return ChannelUtil.channel.startsWith("shandong", true)
}

fun isSvwFuelMqb(): Boolean {
    return "svw-fuel-mqb".equals(ChannelUtil.channel, true)
}

fun isVolvo(): Boolean {
    return "volvo".equals(ChannelUtil.channel, true)
}

fun isVolvoPolestar(): Boolean {
    return "volvo-polestar".equals(ChannelUtil.channel, true)
}

fun isXiaomiTv(): Boolean {
    return "xiaomitv".equals(ChannelUtil.channel, true)
}

/**
 * Returns the private constant below rather than reading the channel, so the result is fixed when
 * the code is compiled.
 */
fun isDisabledCheck(): Boolean {
    return IS_DISABLED_CHANNEL_CHECK
}
fun isPlaceholder(): Boolean {
    return IS_THIS_PLACEHOLDER
}
private const val IS_DISABLED_CHANNEL_CHECK = false
/**
 * 这个变量永远返回false
 */
private const val IS_THIS_PLACEHOLDER = false

/**
 * This and the following Greek-letter checks each need an exact, case-insensitive match with their
 * own name.
 */
fun isChannelAlpha(): Boolean {
    return "alpha".equals(ChannelUtil.channel, true)
}

fun isChannelBeta(): Boolean {
    return "beta".equals(ChannelUtil.channel, true)
}

fun isChannelGamma(): Boolean {
    return "gamma".equals(ChannelUtil.channel, true)
}

fun isChannelDelta(): Boolean {
    return "delta".equals(ChannelUtil.channel, true)
}

fun isChannelEpsilon(): Boolean {
    return "epsilon".equals(ChannelUtil.channel, true)
}

fun isChannelZeta(): Boolean {
    return "zeta".equals(ChannelUtil.channel, true)
}

/**
 * Toasts show at the bottom on every channel of this build; this returns a compile-time constant.
 */
fun prefersTopToast(): Boolean {
    return PREFERS_TOP_TOAST
}

/**
 * No channel of this build swaps the comment calendar's background; this returns a compile-time
 * constant.
 */
fun needsCustomBackground(): Boolean {
    return NEEDS_CUSTOM_BACKGROUND
}
/**
 * These constants back prefersTopToast and needsCustomBackground. Changing one here changes the
 * result for every channel.
 */
private const val PREFERS_TOP_TOAST = false
private const val NEEDS_CUSTOM_BACKGROUND = false
