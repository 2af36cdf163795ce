package com.netease.cloudmusic.bilog

/**
 * When isCycle is set, _time is the elapsed milliseconds since createTime, a System.nanoTime()
 * reading. For example, 2,500,000,000 ns gives 2500.
 */
fun putPageInfo(bi: MutableMap<String, Any>, isCycle: Boolean, isSubPage: Boolean, pageId: String, createTime: Long, objectId: String) {
    bi["type"] = if (isSubPage) "subpage" else "page"
    bi["id"] = pageId
    if (isCycle) bi["_time"] = (System.nanoTime() - createTime) / 1000000
    bi["_oid"] = objectId
}
