package com.netease.cloudmusic.core.livedata.remote

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import kotlinx.coroutines.CoroutineScope

/**
 * Runs loads one after another into one [mediator]: each new load replaces the source of the one
 * before it, so a late answer of an older load no longer reaches the observers.
 */
open class SequentLoader<T>(scope: CoroutineScope) : ScopedResultLoader(scope) {

    val mediator = MediatorLiveData<T>()

    private var source: LiveData<T>? = null

    fun loadSequent(load: () -> LiveData<T>) {
        source?.let { mediator.removeSource(it) }
        val next = load()
        source = next
        mediator.addSource(next) { mediator.value = it }
    }
}
