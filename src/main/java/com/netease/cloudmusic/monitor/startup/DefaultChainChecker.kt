/*
 * Tracks the pages opened during startup and marks the chain check invalid, at most once, when too
 * many pages appear without the main page or when a reported time exceeds maxTime. The checker
 * delegates everything to a lazily built CheckerState that owns the page list, the invalid flag
 * and the callback. Any callback set later replaces the one given to the constructor.
 */
package com.netease.cloudmusic.monitor.startup

import java.util.concurrent.atomic.AtomicBoolean

class DefaultChainChecker(val maxCount: Int, val pageName: String, private val maxTime: Long, val callback: CheckerState.InvalidCallback? = null, private val time: Long = System.currentTimeMillis()) : ChainChecker {
    val state by lazy { CheckerState(maxCount, pageName, callback) }
    override fun setCallback(callback: CheckerState.InvalidCallback) {
        state.callback = callback
    }

    override fun addPage(name: String) {
        state.addPage(name)
    }

    /**
     * The given value is compared directly with maxTime, and a value equal to maxTime is not a
     * timeout; a timeout also invalidates the state.
     */
    override fun isTimeout(time: Long): Boolean {
        return if (time > maxTime) {
            setInvalid()
            true
        } else {
            false
        }

    }

    override fun setInvalid() {
        state.invalidate()
    }

    override fun isValid(): Boolean {
        return state.isValid()
    }


    class CheckerState(private val maxCount: Int, private val mainPageName: String, var callback: InvalidCallback?) {
        interface InvalidCallback {
            fun onInvalid()
        }

        private val invalid = AtomicBoolean(false)
        private val pages = ArrayList<String>()
        private fun checkStatus(): Boolean {
            // With maxCount 2 and main page "Main", the pages [Splash, Other] invalidate because
            // the limit is reached without Main, [Splash, Main] stay valid, and a third page
            // always invalidates.
            if (pages.size > maxCount || (pages.size == maxCount && !pages.contains(mainPageName))) {
                invalidate()
            }
            ChainLogger.info("DefaultChainChecker -- checkStatus invalid = ${invalid.get()}")
            return invalid.get()
        }

        /**
         * Synchronized because ArrayList is not thread-safe and checkStatus reads the list right
         * after the add.
         */
        @Synchronized
        fun addPage(name: String) {
            pages.add(name)
            checkStatus()
        }

        fun isValid(): Boolean {
            return !invalid.get()
        }

        fun invalidate() {
            // compareAndSet lets only the first caller, even among concurrent callers, log and
            // fire the callback.
            if (invalid.compareAndSet(false, true)) {
                ChainLogger.info("DefaultChainChecker -- real set invalid")
                invalid.set(true)
                callback?.onInvalid()
            }
        }
    }
}
