/*
 * Describes the template used to render a hint and parses it from JSON. The raw extra string is
 * exposed as a JSONObject that is parsed lazily and cached once parsing succeeds.
 */
package com.netease.cloudmusic.module.hint.meta

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.base.LogUtil
import org.json.JSONException
import org.json.JSONObject

/**
 * 标识渲染hint时使用的模板
 * @param id 模板id
 * @param templateType 模板类型
 * @param extra 对于templateType，拓展各种属性的字段（json）
 */
data class HintTemplate(
        val id: String? = null,
        val templateType: String? = null,
        val extra: String? = null,
) : INoProguard {
    companion object {
        private const val serialVersionUID = -112L

        fun fromJson(json: JSONObject?): HintTemplate? {
            if (json == null) return null

            // Each field is nullable on its own, so an empty object still yields a non-null
            // HintTemplate whose fields are all null.
            val templateType = json.parseString("templateType")
            val templateId = json.parseString("id")
            val extra = json.parseString("extra")
            return HintTemplate(templateId, templateType, extra)
        }
    }

    /**
     * Declared in the body, so it is excluded from equals, hashCode and copy.
     */
    private var extraJO: JSONObject? = null

    val extraJSON: JSONObject?
        get() {
            if (extra == null) return null
            if (extraJO == null) {
                try {
                    extraJO = JSONObject(extra)
                } catch (e: JSONException) {
                    LogUtil.e("Hint#HintData", "parse expected json extra failed, original data = $extra")
                    // Failures are not cached, so each later read parses again and logs again.
                    return null
                }
            }

            return extraJO
        }
}
