/*
 * Moshi adapter that reads and writes PrivacyTerms as a JSON object with five fields. fromJson
 * matches each name against a prebuilt options list and decodes the value with the adapter for
 * that field's type. It builds the object only after the whole JSON object has been read. toJson
 * writes the same five names in a fixed order, and every field is required and non-null in both
 * directions.
 */
package com.netease.nmcservice.session.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PrivacyTermsJsonAdapter(moshi: Moshi) : JsonAdapter<PrivacyTerms>() {
    /**
     * selectName returns a name's position in this list, so the when branches below must keep this
     * order: content is 0 and urlList is 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("content", "needPop", "policyId", "title", "urlList")

    /**
     * This one string adapter decodes and encodes both content and title.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "content")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "needPop")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "policyId")

    private val listOfPrivacyUrlAdapter: JsonAdapter<List<PrivacyUrl>> = moshi.adapter(Types.newParameterizedType(List::class.java, PrivacyUrl::class.java), emptySet(), "urlList")

    override fun fromJson(reader: JsonReader): PrivacyTerms {
        var content: String? = null
        var needPop: Boolean? = null
        var policyId: Int? = null
        var title: String? = null
        var urlList: List<PrivacyUrl>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A JSON null for a known name throws at once; a name that appears twice overwrites
            // the earlier value.
            when (reader.selectName(options)) {
                0 -> content = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content", "content", reader)
                1 -> needPop = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("needPop", "needPop", reader)
                2 -> policyId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("policyId", "policyId", reader)
                3 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                4 -> urlList = listOfPrivacyUrlAdapter.fromJson(reader) ?: throw Util.unexpectedNull("urlList", "urlList", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Together with skipName, this drops a whole value, whether scalar, array or
                    // object, so reading resumes at the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An absent field throws only here, after endObject; for example, {"content":"a"} fails on
        // needPop, the first absent field checked.
        return PrivacyTerms(
            content = content ?: throw Util.missingProperty("content", "content", reader),
            needPop = needPop ?: throw Util.missingProperty("needPop", "needPop", reader),
            policyId = policyId ?: throw Util.missingProperty("policyId", "policyId", reader),
            title = title ?: throw Util.missingProperty("title", "title", reader),
            urlList = urlList ?: throw Util.missingProperty("urlList", "urlList", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: PrivacyTerms?) {
        // Only non-null values are written; a null value needs the nullSafe wrapper.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        stringAdapter.toJson(writer, value.content)
        writer.name("needPop")
        booleanAdapter.toJson(writer, value.needPop)
        writer.name("policyId")
        intAdapter.toJson(writer, value.policyId)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("urlList")
        listOfPrivacyUrlAdapter.toJson(writer, value.urlList)
        writer.endObject()
    }

    /**
     * The builder capacity 34 is the exact length of the result: 21 for the prefix, 12 for the
     * type name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("PrivacyTerms").append(')')
    }
}
