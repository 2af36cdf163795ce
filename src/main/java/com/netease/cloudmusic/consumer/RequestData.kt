/*
 * Mutable holder for the module, action and arguments a RouteRequest builds.
 */
package com.netease.cloudmusic.consumer

import android.net.Uri

class RequestData {
    private var uri: Uri = Uri.EMPTY
    val params = mutableListOf<Any>()
    var modularName = ""
    var actionName = ""
}
