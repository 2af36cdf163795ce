/*
 * Routes JSON responses to listeners keyed by request type. register files a listener under each
 * id it reports. The dispatch methods parse or split a response, then notifyHandlers calls every
 * listener for the resolved type. Errors are printed and return false.
 */
package com.netease.cloudmusic.network.callback2

import com.netease.cloudmusic.network.params.RequestParams
import org.json.JSONObject

object ResponseDispatcher {
    private val handlers = HashMap<Int, ArrayList<JsonResultListener>>()
    /**
     * json() runs only when a list exists for type, so unregistered types are never parsed.
     */
    private fun notifyHandlers(type: Int, json: () -> JSONObject): Boolean {
        handlers[type]?.let { handlerList ->
            val j = json()
            handlerList.forEach {
                it.onJsonResult(type, j)
            }
            return true
        }
        return false
    }

    fun hasHandler(type: Int): Boolean {
        return handlers.contains(type)
    }

    fun dispatchString(type: Int, result: String): Boolean {
        return try {
            notifyHandlers(type) { JSONObject(result) }
        } catch (e: Throwable) {
            e.printStackTrace()
            false
        }
    }

    /**
     * With params, type is ignored. Each parameter name must name a sub-object whose "code"
     * selects listeners. A missing name or code throws, and the catch returns false even after
     * earlier parts were delivered.
     */
    fun dispatchJson(type: Int, result: JSONObject, params: RequestParams?): Boolean {
        return try {
            if (params != null) {
                // Each request parameter name keys its own sub-result carrying a "code".
                var has = false
                params.getParams().forEach { (name, _) ->
                    val partJson = result.getJSONObject(name)
                    if (notifyHandlers(partJson.getInt("code")) {
                            partJson
                        }) {
                        has = true
                    }
                }
                has
            } else {
                notifyHandlers(type) { result }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            false
        }
    }

    fun dispatchText(result: String, params: RequestParams?): Boolean {
        return try {
            var has = false
            // Only parse the text when it looks like it carries a registered code.
            for (key in handlers.keys) {
                if (result.contains("\"code\":${key}")) {
                    val json = JSONObject(result)
                    has = dispatchJson(json.getInt("code"), json, params)
                    break
                }
            }
            has
        } catch (e: Throwable) {
            e.printStackTrace()
            false
        }
    }

    fun register(handler: JsonResultListener) {
        // Registering the same listener twice adds it twice, so it is notified twice.
        for (id in handler.getRequestIds()) {
            handlers[id]?.add(handler) ?: run {
                handlers[id] = arrayListOf(handler)
            }
        }
    }
}
