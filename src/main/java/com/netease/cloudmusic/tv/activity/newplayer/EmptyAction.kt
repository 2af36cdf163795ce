/*
 * Shared function object that takes no arguments and does nothing when invoked.
 */
package com.netease.cloudmusic.tv.activity.newplayer

internal object EmptyAction : () -> Unit {
    override fun invoke() {}
}
