/*
 * Converts HomePageDialogData to and from JSON for Moshi, using the same scheme as the button
 * adapter. Known keys are matched by index; the four code strings must be non-null when present,
 * while the trace id and nested dialog object may be null. A bit mask records which of the six
 * keys appeared, and the cached default-arguments constructor fills the rest with declared
 * defaults. toJson writes all six keys in declaration order.
 */
package com.netease.cloudmusic.tv.activity.mainHelper

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class HomePageDialogDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<HomePageDialogData>() {
    /**
     * Indices 0 to 5 follow this order and must match the when branches in fromJson and the bits
     * cleared there.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("code", "positionCode", "s_ctrp",
            "c_planId", "generalizedObject", "xHeaderTraceId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "code")

    private val nullableHomePageDialogObjectAdapter: JsonAdapter<HomePageDialogObject?> =
            moshi.adapter(HomePageDialogObject::class.java, emptySet(), "generalizedObject")

    /**
     * Same String type as stringAdapter but typed nullable; xHeaderTraceId has no null check, so a
     * JSON null is kept.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "xHeaderTraceId")

    @Volatile
    private var constructorRef: Constructor<HomePageDialogData>? = null

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("HomePageDialogData").append(')')
    }

    override fun fromJson(reader: JsonReader): HomePageDialogData {
        var code: String? = null
        var positionCode: String? = null
        var s_ctrp: String? = null
        var c_planId: String? = null
        var generalizedObject: HomePageDialogObject? = null
        var xHeaderTraceId: String? = null
        // Bits 0 to 5 map to code, positionCode, s_ctrp, c_planId, generalizedObject and
        // xHeaderTraceId, and a set bit means use the default. Example: with only code and
        // xHeaderTraceId, -1 and ~0x1 and ~0x20 = 0xffffffde, leaving the other three strings ""
        // and generalizedObject null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    code = stringAdapter.fromJson(reader)
                    // A JSON null for a required string throws here, before its bit is cleared,
                    // rather than falling back to "".
                    if (code == null) {
                        throw Util.unexpectedNull("code", "code", reader)
                    }
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    positionCode = stringAdapter.fromJson(reader)
                    if (positionCode == null) {
                        throw Util.unexpectedNull("positionCode", "positionCode", reader)
                    }
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    s_ctrp = stringAdapter.fromJson(reader)
                    if (s_ctrp == null) {
                        throw Util.unexpectedNull("s_ctrp", "s_ctrp", reader)
                    }
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    c_planId = stringAdapter.fromJson(reader)
                    if (c_planId == null) {
                        throw Util.unexpectedNull("c_planId", "c_planId", reader)
                    }
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    // A nested object or a JSON null both clear bit 4; null equals the default, so
                    // either way the result is the same.
                    generalizedObject = nullableHomePageDialogObjectAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    xHeaderTraceId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue discards the whole value, nested objects included, so unknown keys
                    // never disturb parsing of the rest.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The parameter list mirrors the primary constructor's six types, then the Int mask and
        // DefaultConstructorMarker, and must change with any property change.
        val localConstructor: Constructor<HomePageDialogData> = this.constructorRef ?:
                HomePageDialogData::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                HomePageDialogObject::class.java,
                String::class.java,
                Integer.TYPE,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // The trailing null fills the marker slot; set mask bits replace the null locals with
        // defaults.
        return localConstructor.newInstance(
                code,
                positionCode,
                s_ctrp,
                c_planId,
                generalizedObject,
                xHeaderTraceId,
                mask0,
                null)
    }

    /**
     * Writes every key, including defaulted ones; a null generalizedObject or xHeaderTraceId goes
     * to the nullable adapters.
     */
    override fun toJson(writer: JsonWriter, value: HomePageDialogData?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        stringAdapter.toJson(writer, value.code)
        writer.name("positionCode")
        stringAdapter.toJson(writer, value.positionCode)
        writer.name("s_ctrp")
        stringAdapter.toJson(writer, value.s_ctrp)
        writer.name("c_planId")
        stringAdapter.toJson(writer, value.c_planId)
        writer.name("generalizedObject")
        nullableHomePageDialogObjectAdapter.toJson(writer, value.generalizedObject)
        writer.name("xHeaderTraceId")
        nullableStringAdapter.toJson(writer, value.xHeaderTraceId)
        writer.endObject()
    }
}
