/*
 * Carries display data across Android Parcel boundaries: texts, optional colors, image URLs, a
 * jump URL and an optional countdown. writeToParcel writes the fields in a fixed order and encodes
 * each nullable number as a 0/1 presence int, followed by the value only when present.
 * PlayerDialogCreator reads them back in exactly the same order, so any field that is added,
 * removed or reordered must be changed in both places.
 */
package com.netease.cloudmusic.tv.limitfree.data

import android.os.Parcel
import android.os.Parcelable

/**
 *  播放时需要的一些数据
 */
class PlayerDialogData(
    val leftText: String = "",
    val rightText: String = "",
    val normalColor: Int? = null,
    val focusColor: Int? = null,
    val normalTextColor: Int? = null,
    val focusTextColor: Int? = null,
    val picUrl: String = "",
    val leftJumpUrl: String = "",
    val title: String = "",
    val content: String = "",
    val countDown: Long? = null,
    val lowPicUrl: String? = null) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PlayerDialogData> = PlayerDialogCreator()
    }

    override fun describeContents(): Int {
        // Returning 0 declares that the parcel holds no special objects such as file descriptors.
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(leftText)
        parcel.writeString(rightText)
        //write normalColor nullable
        if (normalColor != null) {
            // The presence flag precedes the value. For example, normalColor = 0xFF0000 writes 1
            // and then 16711680, while null writes only 0. The reader must therefore check the
            // flag before reading a value.
            parcel.writeInt(1)
            parcel.writeInt(normalColor)
        } else {
            parcel.writeInt(0)
        }
        //write focusColor nullable
        if (focusColor != null) {
            parcel.writeInt(1)
            parcel.writeInt(focusColor)
        } else {
            parcel.writeInt(0)
        }
        //write normalTextColor nullable
        if (normalTextColor != null) {
            parcel.writeInt(1)
            parcel.writeInt(normalTextColor)
        } else {
            parcel.writeInt(0)
        }

        //write focusTextColor nullable
        if (focusTextColor != null) {
            parcel.writeInt(1)
            parcel.writeInt(focusTextColor)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(picUrl)
        parcel.writeString(leftJumpUrl)
        parcel.writeString(title)
        parcel.writeString(content)

        // countDown follows the same flag scheme but writes a Long, which the creator reads back
        // with readLong.
        if (countDown != null) {
            parcel.writeInt(1)
            parcel.writeLong(countDown)
        } else {
            parcel.writeInt(0)
        }
        // lowPicUrl is nullable and written directly, because Parcel.writeString records null and
        // readString then returns null.
        parcel.writeString(lowPicUrl)
    }

    class PlayerDialogCreator : Parcelable.Creator<PlayerDialogData> {
        /**
         * Arguments are read in constructor order, mirroring writeToParcel. In each nullable slot,
         * the flag readInt runs before the value read. The non-null strings use !!, so a parcel
         * with null in those positions throws NullPointerException.
         */
        override fun createFromParcel(source: Parcel): PlayerDialogData =
            PlayerDialogData(
                source.readString()!!, source.readString()!!,
                if (source.readInt() != 0) source.readInt() else null,
                if (source.readInt() != 0) source.readInt() else null,
                if (source.readInt() != 0) source.readInt() else null,
                if (source.readInt() != 0) source.readInt() else null,
                source.readString()!!, source.readString()!!,
                source.readString()!!, source.readString()!!,
                if (source.readInt() != 0) source.readLong() else null,
                source.readString()
            )

        /**
         * Parcelable.Creator requires this to build typed arrays. Every element starts as null.
         */
        override fun newArray(size: Int): Array<PlayerDialogData?> =
            arrayOfNulls(size)
    }
}
