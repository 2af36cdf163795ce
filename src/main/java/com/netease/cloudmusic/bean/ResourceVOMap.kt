/*
 * Converts a ResourceVO into a HashMap that holds only its non-null id and type entries.
 */
package com.netease.cloudmusic.bean

import java.util.HashMap

fun ResourceVO.toMap(): Map<String, Any?> {
    val result = HashMap<String, Any?>()
    if (this.id != null) {
        result["id"] = this.id
    }
    if (this.type != null) {
        result["type"] = this.type
    }
    return result
}
