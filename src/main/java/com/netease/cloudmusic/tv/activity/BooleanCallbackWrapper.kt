/*
 * Adapts a no-argument action to a Boolean callback and ignores the Boolean it receives.
 */
package com.netease.cloudmusic.tv.activity

internal class BooleanCallbackWrapper(private val action: (() -> Unit)) : Function1<Boolean, Unit> {
    override operator fun invoke(p1: Boolean) {
        action()
    }
}
