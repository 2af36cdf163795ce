/*
 * Shared base for the hint scenes: it holds a scene name, forwards enter and reset calls to
 * HintSceneManager, and adds common request parameters to a caller's map. It also debounces hint
 * reports through one coroutine job tied to the owner's lifecycle, so the pending report is
 * dropped when that lifecycle is destroyed.
 */
package com.netease.cloudmusic.tv.block

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.netease.cloudmusic.module.hint.HintSceneManager
import com.netease.cloudmusic.tv.ui.TvSpUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class BaseHintScene(
    private val lifecycleOwner: LifecycleOwner,
    protected val scene: String,
) {

    private var job: Job? = null

    /**
     * Writes into the caller's map and replaces earlier values: tvSkipTask is "1" or "0", fromtask
     * is added only when fromTask is not null, and notSupport gets the enabled feature names.
     */
    fun putSkipTaskParams(params: MutableMap<String, Any>, fromTask: Boolean?) {
        params["tvSkipTask"] = if (TvSpUtils.isTvSkipTask()) "1" else "0"
        if (fromTask != null) {
            params["fromtask"] = if (fromTask) "1" else "0"
        }
        params["notSupport"] = FeatureNameList.INSTANCE.enabledFeatureNames
    }

    fun play(context: Context) {
        HintSceneManager.enterScene(context, scene)
    }

    fun enterScene(context: Context) {
        HintSceneManager.resetScene(context, scene)
    }

    /** Enters the scene, which shows its hint. */
    fun showHint(context: Context) = play(context)

    /** Leaves the scene (its hint is dismissed). */
    fun dismissHint(context: Context) = enterScene(context)

    /** Fetches the scene's hint after the one-second debounce of [fetchHint]. */
    fun showAfterDelay(context: Context, args: Map<String, Any>, callback: ((Boolean) -> Unit)? = null) =
        fetchHint(context, args, callback)

    fun fetchHint(
        context: Context,
        args: Map<String, Any>,
        callback: ((Boolean) -> Unit)? = null,
    ) {
        // Cancelling the old job first debounces the calls: calls at 0 ms and 300 ms give one
        // report at about 1300 ms, using the second call's args.
        job?.cancel()
        job = lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            // Wait a moment so that repeated requests cancel the pending one
            withContext(Dispatchers.Default) {
                delay(1000L)
            }

            // callback gets true only when the result holds at least one hint; a null result or a
            // null hint list counts as zero.
            HintSceneManager.reportStateWithCallback(context, scene, args, false, null) { _, tvAtmosPushHints ->
                callback?.invoke((tvAtmosPushHints?.hints?.size ?: 0) > 0)
                true
            }
        }
    }
}
