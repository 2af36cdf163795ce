/*
 * Holds a "multi_text" timed tag whose TextInfo entries each carry current and default text. The
 * two checks scan those entries and stop at the first match, so both return false when infos is
 * empty.
 */
package com.netease.nmvideocreator.aveditor.service.tag.meta

import android.text.TextUtils

class MultiTextTagModel(
    id: String,
    startTime: Long,
    duration: Long,
    var materialId: String,
    var materialPath: String,
    var infos: MutableList<TextInfo> = mutableListOf(),
    var defaultText: HashMap<String, String> = HashMap()
) : BaseTagModel(id, "multi_text", startTime, duration) {

    fun isChange(): Boolean {
        infos.forEach {
            if (it.defaultText != it.text) {
                return true
            }
        }
        return false
    }

    fun isEmptyText(): Boolean {
        infos.forEach {
            // TextUtils.isEmpty counts a null text as empty too.
            if (it.needShowHint && TextUtils.isEmpty(it.text)) {
                return true
            }
        }
        return false
    }

    override fun toString(): String {
        return "MultiTextTagModel(materialId='$materialId', materialPath='$materialPath', infos=$infos)"
    }
}
