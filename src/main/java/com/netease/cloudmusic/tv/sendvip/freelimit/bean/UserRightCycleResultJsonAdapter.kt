/*
 * Converts UserRightCycleResult to and from a JSON object with Moshi. fromJson reads each known
 * name into a local and records which names were present in a bit mask. It then builds the object
 * through the Kotlin default-arguments constructor, which it finds by reflection and caches.
 * toJson writes all four fields through the same per-type adapters.
 */
package com.netease.cloudmusic.tv.sendvip.freelimit.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UserRightCycleResultJsonAdapter(moshi: Moshi) : JsonAdapter<UserRightCycleResult>() {
    /**
     * Caches the default-arguments constructor. If two threads race, each only repeats the lookup,
     * and volatile makes a stored result visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<UserRightCycleResult>? = null

    /**
     * The index order here must match the branches in fromJson: canUse is 0, resourceType 1,
     * resourceId 2 and userSrc 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "canUse",
        "resourceType",
        "resourceId",
        "userSrc",
    )
    private val boolAdapter = moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "canUse")
    private val nullableIntAdapter =
        moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "resourceType")
    private val nullableLongAdapter =
        moshi.adapter<Long?>(Long::class.javaObjectType, emptySet(), "resourceId")
    private val intAdapter = moshi.adapter<Int>(Int::class.java, emptySet(), "userSrc")

    override fun fromJson(reader: JsonReader): UserRightCycleResult {
        var canUse = false
        var resourceType: Int? = null
        var resourceId: Long? = null
        var userSrc = -1
        // Each bit still set marks a field that was absent, so the constructor applies its default.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for this non-null field throws rather than falling back to the
                    // default.
                    canUse = boolAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("canUse", "canUse", reader)
                    // Clearing bit 0 marks canUse as present. For example,
                    // {"canUse":true,"userSrc":3} clears bits 0 and 3 and leaves -10, so only
                    // resourceType and resourceId take their defaults.
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    // A JSON null is accepted here and still counts as present, because the bit is
                    // cleared anyway.
                    resourceType = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    resourceId = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    userSrc = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("userSrc", "userSrc", reader)
                    mask0 = mask0 and 8.inv()
                }
                -1 -> {
                    // A name not in options makes selectName return -1; the name and its whole
                    // value are skipped, so extra fields do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // The parameters are the four properties, then the int mask and the marker type that
        // Kotlin adds to a constructor with default arguments; null is passed for the marker.
        val localConstructor = constructorRef
            ?: UserRightCycleResult::class.java.getDeclaredConstructor(
                Boolean::class.javaPrimitiveType,
                Int::class.javaObjectType,
                Long::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
        return localConstructor.newInstance(
            canUse,
            resourceType,
            resourceId,
            userSrc,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: UserRightCycleResult?) {
        if (value == null) {
            // Null input is rejected; callers that need to write null use the nullSafe wrapper.
            throw NullPointerException(
                "value was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("canUse")
        boolAdapter.toJson(writer, value.canUse)
        writer.name("resourceType")
        nullableIntAdapter.toJson(writer, value.resourceType)
        writer.name("resourceId")
        nullableLongAdapter.toJson(writer, value.resourceId)
        writer.name("userSrc")
        intAdapter.toJson(writer, value.userSrc)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(UserRightCycleResult)"
    }
}
