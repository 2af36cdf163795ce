/*
 * A removeAll predicate that matches references to the given listener and also cleared references,
 * so one pass prunes both.
 */
package com.netease.cloudmusic.tv.activity

import java.lang.ref.WeakReference

internal class ListenerRefFilter(private val listener: TvActivityBase.MouseUsingListener): (WeakReference<TvActivityBase.MouseUsingListener>) -> Boolean {
    override fun invoke(ref: WeakReference<TvActivityBase.MouseUsingListener>) = ref.get() == listener || ref.get() == null
}
