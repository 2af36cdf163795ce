/*
 * Records page-view events in two places: an in-memory PageViewStorage that saveEvent fills and
 * findPageView searches by tOid, and one last page view kept through SPUtils as a JSON string.
 * storeLastPageView writes that string, getLastPageView rebuilds a FinalData from it, and clear
 * empties both stores.
 */
package com.netease.cloudmusic.report.pageview

import com.netease.cloudmusic.datareport.factory.NodeFactory
import com.netease.cloudmusic.datareport.report.data.FinalData
import com.netease.cloudmusic.datareport.utils.SPUtils
import org.json.JSONException
import org.json.JSONObject

class LastPageViewManager() {

    private val pageViewStorage = PageViewStorage()

    /**
     * Stays 0 until setTimestamp is called, and lives only in memory, so each new instance starts
     * again from 0.
     */
    private var timestamp: Long = 0


    fun saveEvent(eventData: FinalData) {
        pageViewStorage.add(eventData)
    }

    fun clear() {
        SPUtils.put(LAST_PAGE_VIEW_KEY, "")
        pageViewStorage.clear()
    }

    @Throws(JSONException::class)
    fun findPageView(tOid: String): FinalData? {
        return pageViewStorage.find(tOid)
    }

    fun getLastPageView(): FinalData? {
        val pageViewJsonString = SPUtils.get(LAST_PAGE_VIEW_KEY, "") as String
        // An empty string is the default and is also what clear writes, so both mean no saved page
        // view.
        if (pageViewJsonString == "") {
            return null
        }
        return parseFromJson(pageViewJsonString)
    }

    fun getTimestamp(): Long {
        return timestamp
    }

    fun setTimestamp() {
        timestamp = System.currentTimeMillis()
    }


    fun storeLastPageView(pageView: FinalData) {
        SPUtils.put(LAST_PAGE_VIEW_KEY, JSONObject(pageView.toMap()).toString())
    }


    private fun parseFromJson(s: String): FinalData {
        val jsonObject = JSONObject(s)
        val map = mutableMapOf<String, Any>()
        // Values are copied as JSONObject.get returns them, so nested objects stay JSONObject or
        // JSONArray instead of becoming maps or lists.
        jsonObject.keys().forEach { key ->
            val value = jsonObject.get(key)
            map[key] = value
        }
        return (NodeFactory.obtain(6) as FinalData).also {
            it.putAll(map)
        }
    }

    companion object {
        private const val LAST_PAGE_VIEW_KEY = "last_page_view_id"
    }

}
