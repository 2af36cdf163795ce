/*
 * Runs hint resource requests as LoadingTasks and drops replies that are out of date. Each task
 * takes a snapshot of the last and current scene when it is built and claims the next sequence
 * number for that scene. Its background step builds the scene JSON and calls HintResourceApi. On
 * completion it passes the result to the callback only if no newer request for the same scene has
 * been issued. The sequence map is shared by all tasks and guarded by synchronizing on the map
 * itself.
 */
package com.netease.cloudmusic.module.hint.resource

import android.content.Context
import com.netease.cloudmusic.module.hint.HintSceneManager
import com.netease.cloudmusic.module.hint.meta.HintResource
import com.netease.cloudmusic.task.LoadingTask
import org.json.JSONObject

object HintResourceRequester {

    /**
     * Maps each scene to the latest sequence number issued for it; a missing entry reads as -1.
     */
    private val seqNumbers = hashMapOf<String, Int>()

    private fun getSeqNumber(scene: String): Int {
        synchronized(seqNumbers) {
            return seqNumbers[scene] ?: -1
        }
    }

    private fun incrementSeq(scene: String): Int {
        synchronized(seqNumbers) {
            // The first request for a scene gets 0, the next one gets 1, and so on.
            val seq = (seqNumbers[scene] ?: -1) + 1
            seqNumbers[scene] = seq
            return seq
        }
    }

    fun fetchResources(
        context: Context,
        callback: ((JSONObject, HintResource?) -> Unit)?
    ) {
        ResourceFetchTask(context, callback).doExecute()
    }

    private class ResourceFetchTask(
        context: Context,
        private val callback: ((JSONObject, HintResource?) -> Unit)?
    ) : LoadingTask<Void, Void, HintResource?>(context) {

        private var extJson: JSONObject? = null

        /**
         * These initializers run when the task is constructed inside fetchResources. That happens
         * before the task executes, so sequence numbers follow the order of the fetchResources
         * calls.
         */
        val preScene = HintSceneManager.lastScene
        val currentScene = HintSceneManager.currentScene
        val seqNumber = HintResourceRequester.incrementSeq(currentScene)

        override fun realDoInBackground(vararg params: Void?): HintResource? {
            val requestJson = JSONObject()
            // extJson is stored in a field because realOnPostExecute hands the same object to the
            // callback.
            extJson = HintSceneManager.buildSceneJson(currentScene)
            requestJson.put("preScene", preScene)
            requestJson.put("currentScene", currentScene)
            requestJson.put("extJson", extJson)
            val requestMessage = "real start request hints, request json: $requestJson"
            return HintResourceApi.requestResource(preScene, currentScene, extJson.toString(), false)
        }

        // Only the response to the latest request for this scene reaches the callback
        override fun realOnPostExecute(resource: HintResource?) {
            // Example: two fetches for one scene take numbers 0 and 1. When the first reply
            // arrives, the map already holds 1, so that reply is dropped.
            val responseSeq = HintResourceRequester.getSeqNumber(currentScene)
            if (responseSeq != seqNumber) {
                val mismatchMessage = "The response does not match the seq number of the last request, req>>>$seqNumber#$responseSeq"
            } else {
                val matchMessage = "The response match the seq number of the last request, req=$responseSeq"
                // resource is null when runSafely caught an error, so the callback must handle a
                // null result.
                callback?.invoke(extJson!!, resource)
            }
        }
    }
}
