/*
 * Holds a playlist's summary fields and moves them either by Java serialization or as a Parcel.
 * writeToParcel writes the eleven fields in declaration order, and CREATOR reads them back in that
 * same order through the primary constructor, so both lists must change together. biPosition also
 * serves as the TVPositionItem position.
 */
package com.netease.cloudmusic.app

import android.os.Parcel
import android.os.Parcelable
import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.meta.TVPositionItem
import java.io.Serializable

data class PlaylistSimple(
    var id: Long = 0,
    var playCount: Long = 0,
    var coverImgUrl: String? = null,
    var uploadCoverImage: String = "",
    var name: String? = null,
    var subscribed: Boolean = false,
    var position: Int = 0,
    var alg: String? = null,
    var xHeaderTraceId: String? = null,
    var specialType: Int = 0,
    override var biPosition: Int = 0
) :
    Serializable, Parcelable, INoProguard, TVPositionItem {
    companion object {
        /**
         * A fixed serialVersionUID lets serialized instances be read back; changing it makes
         * earlier serialized data fail to deserialize.
         */
        private const val serialVersionUID: Long = -30958

        @JvmField
        val CREATOR = object : Parcelable.Creator<PlaylistSimple> {
            override fun createFromParcel(parcel: Parcel): PlaylistSimple {
                return PlaylistSimple(
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<PlaylistSimple?> {
                return arrayOfNulls(size)
            }

        }
    }


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeLong(id)
            writeLong(playCount)
            writeString(coverImgUrl)
            writeString(uploadCoverImage)
            writeString(name)
            writeInt(if (subscribed) 1 else 0)
            writeInt(position)
            writeString(alg)
            writeString(xHeaderTraceId)
            writeInt(specialType)
            writeInt(biPosition)
        }
    }
}
