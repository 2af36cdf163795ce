package com.netease.cloudmusic.monitor.startup

/**
 * Kind of startup data a chain is marked with.
 */
enum class ChainDataType(val value: String) {
    NORMAL("normal")
}
