/*
 * Wraps a Fresco animation backend and passes every call through except getLoopCount, which
 * returns the count given at construction.
 */
package com.netease.cloudmusic.tv.widgets

import com.facebook.fresco.animation.backend.AnimationBackend
import com.facebook.fresco.animation.backend.AnimationBackendDelegate

class LoopCountAnimationBackend(backend: AnimationBackend, private val loopCount: Int) : AnimationBackendDelegate<AnimationBackend>(backend) {
    override fun getLoopCount(): Int {
        return loopCount
    }
}
