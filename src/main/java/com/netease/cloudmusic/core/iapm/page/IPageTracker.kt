package com.netease.cloudmusic.core.iapm.page

/**
 * Times how long a page, keyed by its oid, takes to show; the multi-process forms keep the times
 * in storage every process shares.
 */
interface IPageTracker {

    fun startPage(oid: String)

    fun startPageWithMultiProcess(oid: String)

    fun completePage(oid: String)

    fun completePageWithMultiProcess(oid: String)

    fun cancelRecodePage(oid: String)

    fun cancelRecodePageWithMultiProcess(oid: String)
}
