/*
 * Models an app's page setup: a window page, page names, per-page config, background modes and SDK
 * version.
 */
package com.netease.cloudmusic.core.playback

data class AppJson (var window: Page? = null,
                      var pages: List<String>? = null,
                      var pageConfig:Map<String, Page>? = null,
                      var requiredBackgroundModes: List<String>? = null,
                      var sdkVersion:String? = null) {
    /**
     * True when pages or pageConfig is null or empty.
     */
    fun invalid():Boolean{
        return pages.let { it == null || it.isEmpty() } || pageConfig.let { it == null || it.isEmpty() }
    }
}
