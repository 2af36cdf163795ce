/*
 * Keeps, per scene, an ordered queue of container positions that decides which hint containers are
 * active, plus the queue it replaced. updateSceneExclusiveRule installs a queue.
 * updateExclusiveContainerActiveStatus prunes the head, activates a chain of containers from it,
 * and re-activates positions the new rule dropped. onContainerFinished advances the chain when the
 * head finishes. Lookups go through HintManager, and a container whose interceptor test returns
 * true is never changed.
 */
package com.netease.cloudmusic.module.hint

import java.util.HashMap
import java.util.concurrent.LinkedBlockingQueue

internal class ExclusiveRuleManager {

    /**
     * First is the current rule queue and second is the one it replaced; a null entry from
     * removeSceneRules makes onContainerFinished and updateExclusiveContainerActiveStatus return
     * early.
     */
    private val sceneQueues =
        HashMap<String, Pair<LinkedBlockingQueue<String>?, LinkedBlockingQueue<String>?>?>()

    fun onContainerFinished(scene: String, containerPos: String, ) {
        var hasNext = false
        val (newQueue) = sceneQueues[scene] ?: return
        if (newQueue?.peek() == containerPos) {
            newQueue.poll()
            val nextPos = newQueue.peek() ?: return
            hasNext = updateContainerActive(scene, nextPos)
        }

        // Keep activating the following containers while the active one allows it
        while (hasNext) {
            // Each pass removes the container just activated, because it let the next one through,
            // then activates the new head. Example: with queue [A,B,C], A finishes, B allows the
            // next and C does not, so B and C become active and the queue ends as [C].
            newQueue?.poll()
            val nextPos = newQueue?.peek() ?: return
            hasNext = updateContainerActive(scene, nextPos)
        }
    }

    fun updateExclusiveContainerActiveStatus(scene: String) {
        val (newQueue, oldQueue) = sceneQueues[scene] ?: return
        val oldHeadPos = oldQueue?.peek()
        val newIterator = newQueue?.iterator()
        // Drops leading null positions and ones whose container is missing, stopping at the first
        // one found; missing positions after it stay in the queue.
        while (newIterator != null && newIterator.hasNext()) {
            val pos = newIterator.next()
            if (pos == null) {
                newIterator.remove()
                continue
            }
            if (null != HintManager.findContainer(scene, pos)) {
                break
            } else {
                // Drop a head position whose container no longer exists
                newIterator.remove()
                continue
            }

        }

        val headPos = newQueue?.peek()
        // Activate the head container and the following ones while each lets the next one become active
        newQueue?.also {
            // Starts true and turns false for good after the first found container that has no
            // hint views or has a view refusing the next container; missing containers leave it
            // unchanged.
            var nextUnknowVisibleContainer = true
            it.forEach {
                val container = HintManager.findContainer(scene, it)
                if (null != container) {
                    val interceptor = container.exclusiveRuleControlInterceptor
                    if (interceptor == null || !interceptor.test(container)) {
                        container.updateActiveStatus(it == headPos || nextUnknowVisibleContainer)
                    }

                    if (nextUnknowVisibleContainer && container.hintViews.isNotEmpty()) {
                        var canActiveNext = true
                        for (index in container.hintViews.indices.reversed()) {
                            canActiveNext = canActiveNext && container.hintViews[index].getHintData().canActiveNextContainer()
                        }
                        nextUnknowVisibleContainer = canActiveNext
                    } else {
                        nextUnknowVisibleContainer = false
                    }
                }
            }
        }
        // Re-activate containers of the old rule, except its head, that are not part of the new rule
        oldQueue?.forEach {
            // Skips the old head, and does nothing when the new queue is null.
            if (it != oldHeadPos && newQueue != null && !newQueue.contains(it)) {
                val container = HintManager.findContainer(scene, it)
                if (null != container) {
                    val interceptor = container.exclusiveRuleControlInterceptor
                    if (interceptor == null || !interceptor.test(container)) {
                        container.updateActiveStatus(true)
                    }
                }
            }
        }
    }

    fun updateSceneExclusiveRule(scene: String, containerUnits: List<String>?) {
        val (newQueue) = sceneQueues[scene] ?: null to null
        val updatedRule = LinkedBlockingQueue<String>()
        containerUnits?.forEach {
            updatedRule.add(it)
        }
        sceneQueues[scene] = updatedRule to newQueue
    }

    fun removeSceneRules(scene: String) {
        sceneQueues[scene] = null
    }


    /**
     * Returns true only when the container exists, has hint views and all of them allow the next;
     * views are checked last to first, stopping at the first refusal. The container is activated
     * whatever the result, unless its interceptor blocks it.
     */
    private fun updateContainerActive(scene: String, pos: String): Boolean {
        var updateActive = false
        HintManager.findContainer(scene, pos)?.also { container ->
            if (container.hintViews.isNotEmpty()) {
                updateActive = true
                for (index in container.hintViews.indices.reversed()) {
                    updateActive = updateActive && container.hintViews[index].getHintData().canActiveNextContainer()
                }
            }
            val interceptor = container.exclusiveRuleControlInterceptor
            if (interceptor == null || !interceptor.test(container)) {
                container.updateActiveStatus(true)
            }
        }
        return updateActive
    }

    companion object
}
