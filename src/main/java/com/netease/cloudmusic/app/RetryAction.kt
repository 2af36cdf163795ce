/*
 * Status carrying an optional retry callback, built on StatusBase with no state.
 */
package com.netease.cloudmusic.app

class RetryAction(
    private val retryAction: (() -> Unit)? = null
) : StatusBase()
