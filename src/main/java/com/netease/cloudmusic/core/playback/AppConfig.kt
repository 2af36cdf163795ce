/*
 * Holds an app's icon, name, description, add-to-screen URL and external flag.
 */
package com.netease.cloudmusic.core.playback

data class AppConfig (
        var icon:String? = null,
        var name:String? = null,
        var desc:String? = null,
        var addToScreenUrl:String? = null,
        var external:Boolean = false )
