/*
 * Converts video channels and plain strings into square tab info entries.
 */
package com.netease.cloudmusic.app

fun VideoChannel.fromVideoChannel(): SquareTabInfo {
    return SquareTabInfo(channelName, channelId.toString(), selectTab)
}

fun String.fromName(): SquareTabInfo {
    return SquareTabInfo(this, this, false)
}
