/*
 * Tracks page navigation from viewstart log events. Each qualifying event either appends a subpage
 * PageInfo to the current Page or pushes the current Page into pageHistory and starts a new one.
 * Both fields are process-wide state that only trackViewStart touches.
 */
package com.netease.cloudmusic.statistic.pagetrack

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import org.json.JSONException

object PageTracker {

    private val pageHistory: BoundedLinkedList<Page> = BoundedLinkedList(3)
    @Volatile
    private var currentPage: Page? = null

    /**
     * 分两种情况：
     * 1. 普通页面，viewstart(page_1),viewstart(page_2),viewstart(page_3).
     *      当viewstart(page_2)时, 更新history{page_1, subpage_history:[]},current_page = page_2
     *      当viewstart(page_3)时, 更新history{page_1, page_2}, current_page =page_3
     * 2. subpage嵌套在page中，viewstart(page_1),viewstart(subpage_2),,viewstart(subpage_3),viewstart(page_4).
     *      当viewstart(subpage_2),current_page=page_1, subpage_history['subpage_2']
     *      当viewstart(subpage_3),更新subpage_history['subpage_3']
     *      当viewstart(page_4),更新history{page_1,subpage_history["subpage_2","subpage_3"]}, current_page = page_4
     *
     * page和subpage由`type`字段区分，只有`type`为subpage时按subpage处理。`_time`大于0的viewstart日志不处理。
     */
    @JvmStatic
    fun trackViewStart(action: String, json: JSONObject){
        if (!TextUtils.equals(action, "viewstart")) {
            return
        }

        val time = try {
            json.getLong("_time")
        } catch (e: JSONException) {
            0L
        }
        // Events with a positive _time are skipped below, and events without one count as fresh
        // starts.
        val hasStart = time != null && time > 0

        // Only an explicit type of subpage is handled as a subpage, so a missing or unrecognized
        // type counts as a page.
        val isPage = try {
            when(json.getString("type")) {
                "page" -> true
                "subpage" -> false
                else -> true
            }
        } catch (e: JSONException) {
            true
        }

        val pageId = try {
            json.getString("id") ?: ""
        } catch (e: JSONException) {
            ""
        }


        val pageOid = try {
            json.getString("_oid") ?: ""
        } catch (e: JSONException) {
            ""
        }

        if (!hasStart) {
            // A subpage that arrives before any page is dropped, because currentPage is still
            // null.
            if (!isPage) {
                // subpage
                currentPage?.subpage_history?.add(PageInfo(pageId, pageOid))
            } else {
                // The outgoing page, together with the subpages it gathered, moves into history
                // before it is replaced.
                currentPage?.let { pageHistory.add(it) }
                currentPage = Page(PageInfo(pageId, pageOid))
            }
        }
    }
}
