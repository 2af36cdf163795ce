/*
 * Keeps the current and last scene, a map of state keys to previous and current string values, and
 * per-scene summaries of the last fetched hints. Reports for the current scene update the states
 * and, unless marked as the same scene, request hint resources. The response prunes states to the
 * fixed keys, sets the scene's exclusive rule in HintManager, stores the summaries and creates
 * hint items. buildSceneJson turns the states, interaction records from the configured store and
 * the summaries into one JSON object, so configure must run first for interaction records to
 * appear.
 */
package com.netease.cloudmusic.module.hint

import android.content.Context
import androidx.annotation.WorkerThread
import com.netease.cloudmusic.module.hint.meta.Hint
import com.netease.cloudmusic.module.hint.meta.HintResource
import com.netease.cloudmusic.module.hint.meta.HintState
import com.netease.cloudmusic.module.hint.resource.HintResourceRequester
import org.json.JSONArray
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashMap

object HintSceneManager {
    @JvmStatic
    var lastScene: String = ""
        private set
    @JvmStatic
    var currentScene: String = ""
        private set
    /**
     * Maps each key to its previous and current value as strings; grown by updateStates and pruned
     * by retainStates.
     */
    private val stateMap = HashMap<String, HintState>()
    private val fixedActions = HashSet<String>()
    /**
     * Holds the current scene once updateScene has swallowed a re-entry; cleared by enterScene and
     * resetScene.
     */
    private var pendingScene: String = ""
    private val preDataByScene = HashMap<String, JSONArray?>()

    var hintDao: InteractRecordStore? = null
        private set
    var tokenProvider: (() -> String)? = null
        private set

    @JvmStatic
    @JvmOverloads
    fun enterScene(context: Context, scene: String? = null) {
        lastScene = currentScene
        currentScene = scene ?: HintUtils.getTvPlayerTag(context)
        pendingScene = ""
    }

    @JvmStatic
    @JvmOverloads
    fun updateScene(context: Context, scene: String?, enterScene: Boolean, data: Map<String, Any>?) {
        val sceneKey = scene ?: HintUtils.getTvPlayerTag(context)
        // Re-entering the current scene only marks it as pending
        if (enterScene && pendingScene != currentScene && sceneKey == currentScene) {
            pendingScene = currentScene
            return
        }
        lastScene = currentScene
        currentScene = sceneKey
        pendingScene = sceneKey
        // Passes the original scene, which resolves to the key just made current, so the report is
        // accepted and a fetch runs.
        reportState(context, scene, data ?: emptyMap<String, Any>(), false)
    }

    @JvmStatic
    @JvmOverloads
    fun resetScene(context: Context, scene: String? = null) {
        val sceneKey = scene ?: HintUtils.getTvPlayerTag(context)
        HintManager.clearScene(sceneKey)
        // With no entry, buildSceneJson's put of null leaves preData out of the JSON.
        preDataByScene[sceneKey] = null
        pendingScene = ""
    }

    @JvmStatic
    @JvmOverloads
    fun reportState(
        context: Context,
        scene: String? = null,
        data: Map<String, Any>,
        enterSameScene: Boolean = false
    ) = reportStateWithCallback(context, scene, data, enterSameScene, null, null)

    @JvmStatic
    fun reportStateWithCallback(
        context: Context,
        scene: String? = null,
        data: Map<String, Any>,
        enterSameScene: Boolean = false,
        preDataCallback: (() -> Unit)? = null,
        resultCallback: ((ext: JSONObject, hintResourceData: HintResource?) -> Boolean)? = null
    ) {
        val sceneKey = scene ?: HintUtils.getTvPlayerTag(context)
        // Reports for any other scene are dropped, including their state data.
        if (sceneKey != currentScene) return
        updateStates(data)
        // Same-scene reports only record states, without a fetch.
        if (!enterSameScene) {
            fetchHintData(context, currentScene, preDataCallback, resultCallback)
        }
    }

    fun configure(
        dao: InteractRecordStore,
        getToken: () -> String
    ) {
        // Until this is called, hintDao is null and the interactRecords array stays empty.
        hintDao = dao
        tokenProvider = getToken
    }

    @JvmStatic
    @WorkerThread
    @JvmOverloads
    fun buildSceneJson(scene: String): JSONObject {
        val sceneJson = JSONObject()
        flushPending()
        val jsonData = JSONObject()
        // Each key becomes an object with prev and current, and a missing value is written as an
        // empty string. Example: reports {tab=1} then {tab=2} give tab {prev: 1, current: 2}.
        for (key in stateMap.keys) {
            val itemData = JSONObject()
            itemData.put("prev", stateMap[key]?.prev ?: "")
            itemData.put("current", stateMap[key]?.current ?: "")
            jsonData.put(key, itemData)
        }
        sceneJson.put("states", jsonData)

        val historyRecords = hintDao?.getInteractRecords(scene)
        val interactRecords = JSONArray()
        // Builds one item per position; each interaction type writes its own count and time keys,
        // and a later record of the same type overwrites an earlier one.
        historyRecords?.forEach { (pos, records) ->
            val item = JSONObject()
            item.put("code", pos)
            records.forEach { record ->
                when (record.interactType) {
                    InteractType.EXPOSURE -> {
                        item.put("exposureNum", record.num)
                        item.put("exposureTimes", record.timeStamps)
                    }
                    InteractType.CLICK_TARGET -> {
                        item.put("targetClickNum", record.num)
                        item.put("targetClickTimes", record.timeStamps)
                    }
                    InteractType.CLICK_NEGATIVE -> {
                        item.put("negativeFeedbackNum", record.num)
                        item.put("negativeFeedbackTimes", record.timeStamps)
                    }
                    InteractType.CLICK_NORMAL -> {
                        item.put("clickNum", record.num)
                        item.put("clickTimes", record.timeStamps)
                    }
                    InteractType.EXPOSURE_BY_DAY -> {
                        item.put("exposureNumByDay", record.num)
                        item.put("exposureTimesByDay", record.timeStamps)
                    }
                    InteractType.CLICK_TARGET_BY_DAY -> {
                        item.put("targetClickNumByDay", record.num)
                        item.put("targetClickTimesByDay", record.timeStamps)
                    }
                    InteractType.CLICK_NEGATIVE_BY_DAY -> {
                        item.put("negativeFeedbackNumByDay", record.num)
                        item.put("negativeFeedbackTimesByDay", record.timeStamps)
                    }
                    InteractType.CLICK_NORMAL_BY_DAY -> {
                        item.put("clickNumByDay", record.num)
                        item.put("clickTimesByDay", record.timeStamps)
                    }
                }
            }
            interactRecords.put(item)
        }
        sceneJson.put("interactRecords", interactRecords)
        sceneJson.put("preData", preDataByScene[scene])

        return sceneJson
    }

    private fun updateStates(data: Map<String, Any>) {
        // Values are stored via toString, so a null value becomes the string null; keys are never
        // removed here.
        for (key in data.keys) {
            if (stateMap.containsKey(key)) {
                stateMap[key]?.prev = stateMap[key]?.current
                stateMap[key]?.current = data[key].toString()
            } else {
                stateMap[key] = HintState(prev = null, current = data[key].toString())
            }
        }
    }

    /**
     * Keeps only the keys listed in templateKeys, so an empty list clears every state.
     */
    private fun retainStates(templateKeys: List<String>) {
        val copyStateMap = LinkedHashMap<String, HintState>()
        copyStateMap.putAll(stateMap)
        stateMap.clear()
        copyStateMap.entries.forEach {
            if (templateKeys.contains(it.key)) {
                stateMap[it.key] = it.value
            }
        }
    }

    private fun fetchHintData(
        context: Context,
        scene: String,
        preDataCallback: (() -> Unit)?,
        resultCallback: ((ext: JSONObject, hintResourceData: HintResource?) -> Boolean)?
    ) {
        // Runs synchronously before the request, and the result callback's Boolean return is
        // ignored.
        preDataCallback?.invoke()
        HintResourceRequester.fetchResources(context) { ext, hintResourceData ->
            hintResourceData?.hints?.let {
                HintMonitor.logAll(scene, it, "request")
            }
            resultCallback?.invoke(ext, hintResourceData)
            // States are pruned and the exclusive rule is set before hint items are created for
            // the scene.
            fixedActions.clear()
            hintResourceData?.fixedActions?.let {
                retainStates(it)
            }

            HintManager.updateSceneExclusiveRule(
                scene,
                filterActions(hintResourceData?.exclusivePositionCodes, hintResourceData?.hints)
            )

            hintResourceData?.hints?.let {
                // createHintItems receives a separate copy, while storePreData reads the response
                // list.
                val hintList = ArrayList<Hint>()
                hintList.addAll(it)
                storePreData(scene, it)
                HintManager.createHintItems(context, scene, hintList)
            }
        }
    }

    private fun filterActions(actions: List<String>?, hints: List<Hint>?): List<String>? {
        // Keeps codes that match some hint's position code, in their original order and with
        // duplicates, and returns null when either list is null or nothing matches. Example:
        // actions [p1, p2, p3] with hint positions p3 and p1 give [p1, p3].
        if (actions == null || hints == null) return null
        val finalActions = ArrayList<String>()
        finalActions.addAll(actions)
        val iterator = finalActions.iterator()
        while (iterator.hasNext()) {
            val action = iterator.next()
            val hintData = hints.firstOrNull {
                it.position?.code == action
            }
            if (hintData == null) {
                iterator.remove()
            }
        }
        return finalActions.takeIf { it.isNotEmpty() }
    }

    private fun storePreData(scene: String, hintDataList: List<Hint>) {
        // Replaces the scene's earlier summaries; an item whose summary is null keeps only its
        // code.
        val preData = JSONArray()
        hintDataList.forEach {
            val item = JSONObject()
            item.put("code", it.code)
            item.put("summary", it.data?.summary)
            preData.put(item)
        }
        preDataByScene[scene] = preData
    }

    private fun flushPending() { }
}
