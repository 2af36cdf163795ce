/*
 * Migrates a file's key-value data from one registered storage strategy to another, in the
 * background and at most once per file name, and passes any collected error text to a shared
 * logger. reportStrategySwitch records the file name under a lock and then launches
 * reportInBackground in GlobalScope. That function resolves both strategies through
 * PersistenceStrategyRegistry by tag and data-type hint, moves every entry out of the source and
 * into the target, and joins the errors from both steps. When logger is null, the migration still
 * runs, but failures are not reported anywhere.
 */
package com.netease.cloudmusic.core.kv.reporter

import com.netease.cloudmusic.core.kv.logger.PersistenceLogger
import com.netease.cloudmusic.core.kv.meta.PersistenceError
import com.netease.cloudmusic.core.kv.meta.PersistenceSuccess
import com.netease.cloudmusic.core.kv.meta.PersistenceSuccessWithError
import com.netease.cloudmusic.core.kv.strategy.PersistenceStrategyRegistry
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentLinkedDeque

/**
 * 策略切换时迁移数据，失败时通过 logger 上报
 */
object PersistenceReporter {
    /**
     * Settable global sink for migration failures, read only after both moves finish.
     */
    var logger: PersistenceLogger? = null

    /**
     * Names of files whose migration has already been started in this process. It is never
     * cleared, so a file migrates at most once even if a later switch names different strategies.
     */
    private val reportedFiles = ConcurrentLinkedDeque<String>()

    private suspend fun reportInBackground(fileName: String, fromStrategy: String, toStrategy: String, dataTypeHint: Int) = coroutineScope {

        // These checks throw inside the launched coroutine, after the file name is already
        // recorded in reportedFiles.
        if (fromStrategy.isEmpty() || toStrategy.isEmpty()) throw IllegalArgumentException("tag-from and tag-to must not is null")
        if (fileName.isEmpty()) throw IllegalArgumentException("source file name must not is null")

        val from = PersistenceStrategyRegistry.getStrategyByTag(fromStrategy, dataTypeHint)
        val to = PersistenceStrategyRegistry.getStrategyByTag(toStrategy, dataTypeHint)

        // Stays null when moveOut returns PersistenceError, so moveIn is skipped entirely.
        var allKv: Map<String, *>? = null
        // Collects error text from both steps, appended with no separator.
        val stringBuilder = StringBuilder()
        when (val result = from.moveOut(fileName, true)) {
            is PersistenceSuccess -> allKv = result.result
            is PersistenceSuccessWithError -> {
                allKv = result.result
                // Partial success still moves whatever was read, and keeps the error for
                // reporting.
                stringBuilder.append(result.error)
            }
            is PersistenceError -> stringBuilder.append(result.error)
        }
        if (null != allKv) {
            when (val result = to.moveIn(fileName, allKv, true)) {
                is PersistenceSuccess -> {
                }
                is PersistenceSuccessWithError -> stringBuilder.append(result.error)
                is PersistenceError -> stringBuilder.append(result.error)
            }
        }
        // Only non-empty error text triggers the callback, so a clean migration reports nothing.
        if (stringBuilder.isNotEmpty()) {
            logger?.onStrategyFailure(stringBuilder.toString(), fromStrategy, toStrategy, fileName)
        }
    }


    fun reportStrategySwitch(fileName: String, fromStrategy: String, toStrategy: String, dataTypeHint: Int) {
        // Check and add share one lock so two concurrent callers for the same file cannot both
        // launch; contains followed by add on the concurrent deque is not atomic by itself.
        synchronized(reportedFiles) {
            if (reportedFiles.contains(fileName)) return
            reportedFiles.add(fileName)
        }
        // Returns at once, and the migration runs in GlobalScope, detached from any caller's
        // lifecycle.
        GlobalScope.launch {
            coroutineScope {
                reportInBackground(fileName, fromStrategy, toStrategy, dataTypeHint)
            }
        }
    }
}
