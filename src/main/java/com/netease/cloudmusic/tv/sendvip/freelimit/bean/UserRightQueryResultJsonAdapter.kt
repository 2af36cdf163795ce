/*
 * Converts JSON objects to UserRightQueryResult and back with Moshi. fromJson matches each name
 * against a fixed options table and keeps a bitmask of the properties it saw. It then calls the
 * Kotlin defaults constructor, looked up by reflection and cached in constructorRef, so that any
 * omitted property gets its declared default. toJson writes all nine properties in a fixed order.
 * The adapter for each value type is taken from the Moshi instance once, when this adapter is
 * built.
 */
package com.netease.cloudmusic.tv.sendvip.freelimit.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UserRightQueryResultJsonAdapter(moshi: Moshi) : JsonAdapter<UserRightQueryResult>() {
    /**
     * The order of these names must match the branch indices in fromJson, because selectName
     * returns the matched position, or -1 when no name matches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "canUse",
        "resourceType",
        "resourceId",
        "userSrc",
        "leftTime",
        "expireTime",
        "trialStatus",
        "freeType",
        "canNotUseReasonCode"
    )
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "canUse")
    /**
     * The nullable adapters use boxed types, so a JSON null can become a Kotlin null. intAdapter
     * and longAdapter are shared by several properties.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "resourceType")
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "resourceId")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "userSrc")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "leftTime")

    /**
     * The constructor is looked up on first use. Threads that race may each look it up, but they
     * store equal Constructor objects.
     */
    @Volatile
    private var constructorRef: Constructor<UserRightQueryResult>? = null

    override fun fromJson(reader: JsonReader): UserRightQueryResult {
        // For an omitted property these initial values are ignored, because its mask bit stays
        // set. For example, userSrc starts here as 0, but an absent userSrc ends up as 999.
        // canNotUseReasonCode is nullable here only so that its absence can be detected.
        var canUse: Boolean = false
        var resourceType: Int? = null
        var resourceId: Long? = null
        var userSrc: Int = 0
        var leftTime: Long = 0L
        var expireTime: Long = 0L
        var trialStatus: Int = 0
        var freeType: Int = 0
        var canNotUseReasonCode: Int? = null
        // Bits cleared for properties present in the JSON; set bits select constructor defaults
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown names are skipped together with their values, so extra JSON fields
                    // do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // An explicit JSON null for a non-null property throws. An absent property
                    // falls back to its default instead.
                    canUse =
                        booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "canUse",
                            "canUse",
                            reader
                        )
                    // Each bit index equals the parameter's position. If the JSON holds only
                    // canUse and userSrc, bits 0 and 3 are cleared, leaving 0xfffffff6, and
                    // defaults fill parameters 1, 2 and 4 to 7.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    resourceType = nullableIntAdapter.fromJson(reader)
                    // An explicit null still clears the bit, so the null is kept as read.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                2 -> {
                    resourceId = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }

                3 -> {
                    userSrc =
                        intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "userSrc",
                            "userSrc",
                            reader
                        )
                    mask0 = mask0 and 0xfffffff7.toInt()
                }

                4 -> {
                    leftTime =
                        longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "leftTime",
                            "leftTime",
                            reader
                        )
                    mask0 = mask0 and 0xffffffef.toInt()
                }

                5 -> {
                    expireTime =
                        longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "expireTime",
                            "expireTime",
                            reader
                        )
                    mask0 = mask0 and 0xffffffdf.toInt()
                }

                6 -> {
                    trialStatus =
                        intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "trialStatus",
                            "trialStatus",
                            reader
                        )
                    mask0 = mask0 and 0xffffffbf.toInt()
                }

                7 -> {
                    freeType =
                        intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "freeType",
                            "freeType",
                            reader
                        )
                    mask0 = mask0 and 0xffffff7f.toInt()
                }

                // This branch clears no mask bit, because the parameter has no default. Its
                // presence is checked after the loop.
                8 -> canNotUseReasonCode =
                    intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "canNotUseReasonCode",
                        "canNotUseReasonCode",
                        reader
                    )
            }
        }
        reader.endObject()
        // The signature is the nine declared parameter types, in order and with the same primitive
        // or boxed kinds, followed by an Int mask and the marker type. Any mismatch makes
        // getDeclaredConstructor throw NoSuchMethodException.
        val localConstructor: Constructor<UserRightQueryResult> = this.constructorRef
            ?: UserRightQueryResult::class.java.getDeclaredConstructor(
                Boolean::class.javaPrimitiveType,
                Int::class.javaObjectType,
                Long::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Long::class.javaPrimitiveType,
                Long::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // A missing canNotUseReasonCode raises a missing-property error here. The trailing null
        // fills the marker slot.
        return localConstructor.newInstance(
            canUse,
            resourceType,
            resourceId,
            userSrc,
            leftTime,
            expireTime,
            trialStatus,
            freeType,
            canNotUseReasonCode ?: throw Util.missingProperty(
                "canNotUseReasonCode",
                "canNotUseReasonCode",
                reader
            ),
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: UserRightQueryResult?) {
        // Null is rejected. Callers that need to write null values must wrap this adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written. Null resourceType and resourceId values pass through the
        // nullable adapters, so the writer's own null handling decides their output.
        writer.beginObject()
        writer.name("canUse")
        booleanAdapter.toJson(writer, value.canUse)
        writer.name("resourceType")
        nullableIntAdapter.toJson(writer, value.resourceType)
        writer.name("resourceId")
        nullableLongAdapter.toJson(writer, value.resourceId)
        writer.name("userSrc")
        intAdapter.toJson(writer, value.userSrc)
        writer.name("leftTime")
        longAdapter.toJson(writer, value.leftTime)
        writer.name("expireTime")
        longAdapter.toJson(writer, value.expireTime)
        writer.name("trialStatus")
        intAdapter.toJson(writer, value.trialStatus)
        writer.name("freeType")
        intAdapter.toJson(writer, value.freeType)
        writer.name("canNotUseReasonCode")
        intAdapter.toJson(writer, value.canNotUseReasonCode)
        writer.endObject()
    }

    /**
     * Produces "GeneratedJsonAdapter(UserRightQueryResult)".
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(")
        append("UserRightQueryResult")
        append(')')
    }
}
