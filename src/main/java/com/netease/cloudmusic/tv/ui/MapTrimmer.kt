/*
 * Drops entries from the front of a presenter map until it holds at most maxSize.
 */
package com.netease.cloudmusic.tv.ui

import androidx.leanback.widget.Presenter

object MapTrimmer {

    fun trimToSize(
        map: LinkedHashMap<String, Presenter>,
        maxSize: Int
    ) {
        if (map.size <= maxSize) return

        // E.g. size 7 with maxSize 5 removes the first two entries; a negative maxSize empties the
        // map.
        val removeCount = map.size - maxSize
        val iterator = map.entries.iterator()     // 迭代器按插入顺序返回条目（LinkedHashMap 保证）
        repeat(removeCount) {
            if (iterator.hasNext()) {
                iterator.next()
                iterator.remove()                 // 删除通过 Iterator.remove() 更安全
            }
        }
    }
}
