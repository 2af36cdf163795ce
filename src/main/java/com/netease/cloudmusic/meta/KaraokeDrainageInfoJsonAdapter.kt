/*
 * Reads and writes KaraokeDrainageInfo as a JSON object through Moshi, using one delegate adapter
 * per field type. fromJson collects each known name into a local and records in a bit mask which
 * optional fields arrived. It then builds the object through a constructor that takes that mask
 * and fills in the class's defaults for the rest. toJson writes all ten names in a fixed order,
 * nulls included. The constructor is looked up once and kept in a volatile field that every read
 * on this adapter shares.
 */
package com.netease.cloudmusic.meta

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class KaraokeDrainageInfoJsonAdapter(moshi: Moshi) : JsonAdapter<KaraokeDrainageInfo>() {
    /**
     * selectName returns a name's index in this list, so the when branches in fromJson must follow
     * this order; reordering one without the other sends values into the wrong field.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("style", "button", "hint", "songCount", "songCoverUrl", "songName", "topOpusList", "userList", "popupPicBoy", "popupPicGirl")

    /**
     * A non-null delegate, so style and button may not be JSON null.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "style")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "hint")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "songCount")

    private val nullableListOfTopOpusAdapter: JsonAdapter<List<TopOpus>?> = moshi.adapter(Types.newParameterizedType(List::class.java, TopOpus::class.java), emptySet(), "topOpusList")

    private val nullableListOfUserAdapter: JsonAdapter<List<User>?> = moshi.adapter(Types.newParameterizedType(List::class.java, User::class.java), emptySet(), "userList")

    /**
     * The reflection lookup happens once; volatile lets other threads see the stored reference,
     * and a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<KaraokeDrainageInfo>? = null

    override fun fromJson(reader: JsonReader): KaraokeDrainageInfo {
        var style: String? = null
        var button: String? = null
        var hint: String? = null
        var songCount: Int? = null
        var songCoverUrl: String? = null
        var songName: String? = null
        var topOpusList: List<TopOpus>? = null
        var userList: List<User>? = null
        var popupPicBoy: String? = null
        var popupPicGirl: String? = null
        // All bits set means every optional parameter takes its default; each field that is read
        // clears its own bit, e.g. button clears bit 1 with 0xfffffffd and hint clears bit 2.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // style clears no bit because it has no default; if the name never appears, the
                // missingProperty throw at the end rejects the object.
                0 -> style = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("style", "style", reader)
                1 -> {
                    // A JSON null for button is rejected here, but an absent button keeps its bit
                    // set and gets the class default.
                    button = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("button", "button", reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    hint = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    songCount = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    songCoverUrl = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffef.toInt()
                }
                5 -> {
                    songName = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffdf.toInt()
                }
                6 -> {
                    topOpusList = nullableListOfTopOpusAdapter.fromJson(reader)
                    mask = mask and 0xffffffbf.toInt()
                }
                7 -> {
                    userList = nullableListOfUserAdapter.fromJson(reader)
                    mask = mask and 0xffffff7f.toInt()
                }
                8 -> {
                    popupPicBoy = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffeff.toInt()
                }
                9 -> {
                    popupPicGirl = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffdff.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Names not in options come back as -1; skipping both the name and its value
                    // leaves the reader at the next property.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The parameter types must match the constructor exactly: the ten fields, then the int
        // mask, then the marker. songCount uses the boxed Integer so that null can pass.
        val localConstructor: Constructor<KaraokeDrainageInfo> = this.constructorRef ?: KaraokeDrainageInfo::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            String::class.java,
            Int::class.javaObjectType,
            String::class.java,
            String::class.java,
            List::class.java,
            List::class.java,
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
        // The trailing null fills the marker parameter.
        return localConstructor.newInstance(
            style ?: throw Util.missingProperty("style", "style", reader),
            button,
            hint,
            songCount,
            songCoverUrl,
            songName,
            topOpusList,
            userList,
            popupPicBoy,
            popupPicGirl,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: KaraokeDrainageInfo?) {
        if (value == null) {
            // A null value is refused rather than written; callers who want JSON null wrap this
            // adapter with nullSafe.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("style")
        stringAdapter.toJson(writer, value.style)
        writer.name("button")
        stringAdapter.toJson(writer, value.button)
        writer.name("hint")
        nullableStringAdapter.toJson(writer, value.hint)
        writer.name("songCount")
        nullableIntAdapter.toJson(writer, value.songCount)
        writer.name("songCoverUrl")
        nullableStringAdapter.toJson(writer, value.songCoverUrl)
        writer.name("songName")
        nullableStringAdapter.toJson(writer, value.songName)
        writer.name("topOpusList")
        nullableListOfTopOpusAdapter.toJson(writer, value.topOpusList)
        writer.name("userList")
        nullableListOfUserAdapter.toJson(writer, value.userList)
        writer.name("popupPicBoy")
        nullableStringAdapter.toJson(writer, value.popupPicBoy)
        writer.name("popupPicGirl")
        nullableStringAdapter.toJson(writer, value.popupPicGirl)
        writer.endObject()
    }

    /**
     * 41 is the builder's starting capacity, the exact length of the text appended below.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("KaraokeDrainageInfo").append(')')
    }
}
