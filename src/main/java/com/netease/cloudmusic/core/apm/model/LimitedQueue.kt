package com.netease.cloudmusic.core.apm.model

import java.util.LinkedList

/**
 * A queue that keeps only the newest maxSize elements: adding to a full queue drops the oldest.
 */
class LimitedQueue<E>(private val maxSize: Int) : LinkedList<E>() {
    override fun add(element: E): Boolean {
        super.add(element)
        while (size > maxSize) {
            removeFirst()
        }
        return true
    }
}
