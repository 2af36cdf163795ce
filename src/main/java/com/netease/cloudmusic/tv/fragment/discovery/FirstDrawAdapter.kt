/*
 * Ends startup monitoring when the first non-empty list reaches the adapter. setItems posts a
 * shared runnable to the RecyclerView, and that runnable finishes the startup chain, records the
 * data source name and starts memory collection.
 */
package com.netease.cloudmusic.tv.fragment.discovery

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.DiffCallback
import androidx.leanback.widget.PresenterSelector
import androidx.recyclerview.widget.RecyclerView
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.iapm.IAPMTracker
import com.netease.cloudmusic.monitor.startup.IStartUp
import com.netease.cloudmusic.tv.startup.StartUpMonitorUtil

class FirstDrawAdapter(
    private val recyclerView: RecyclerView?,
    presenterSelector: PresenterSelector
) : ArrayObjectAdapter(presenterSelector) {

    /**
     * Set after the first post, so the startup runnable is posted at most once per adapter.
     */
    private var hasPosted = false

    private object StartUpFinisher : Runnable {
        private object StartUpAction : () -> Unit {
            override fun invoke() {
                ServiceFacade.get(IStartUp::class.java).markChainDataSource(StartUpMonitorUtil.resolveDataSourceName())
                ServiceFacade.get(IAPMTracker::class.java)?.startCollectMemory()
            }
        }

        override fun run() {
            ServiceFacade.get(IStartUp::class.java).finishWithAction(StartUpAction)
        }
    }

    override fun setItems(items: List<*>?, callback: DiffCallback<*>?) {
        super.setItems(items, callback)
        recyclerView?.let { rv ->
            if (!rv.isComputingLayout && !items.isNullOrEmpty() && !hasPosted) {
                rv.post(StartUpFinisher)
                hasPosted = true
            }
        }
    }
}
