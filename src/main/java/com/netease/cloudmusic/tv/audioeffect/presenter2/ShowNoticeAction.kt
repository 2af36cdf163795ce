/*
 * A VIP dialog action that calls clearCacheThen with a follow-up step that does nothing.
 */
package com.netease.cloudmusic.tv.audioeffect.presenter2

import com.netease.cloudmusic.utils.clearCacheThen

object ShowNoticeAction : () -> Unit {
    private object NoopAction : () -> Unit {
        override fun invoke() {
        }
    }

    override fun invoke() {
        clearCacheThen(NoopAction)
    }
}
