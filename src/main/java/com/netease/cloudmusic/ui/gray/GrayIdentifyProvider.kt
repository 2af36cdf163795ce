package com.netease.cloudmusic.ui.gray

/**
 * A page that gives its own identify for the gray-theme whitelist instead of its class name.
 */
interface GrayIdentifyProvider {
    fun provideIdentify(): String
}
