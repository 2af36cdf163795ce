/*
 * A removeAll predicate that matches weak listener references whose target has already been
 * garbage collected. The private constructor leaves one shared instance.
 */
package com.netease.cloudmusic.tv.activity

import java.lang.ref.WeakReference

internal class CollectedRefFilter private constructor(): (WeakReference<TvActivityBase.MouseUsingListener>) -> Boolean {
    override fun invoke(ref: WeakReference<TvActivityBase.MouseUsingListener>) = ref.get() == null

    companion object {
        val instance = CollectedRefFilter()
    }
}
