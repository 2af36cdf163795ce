/*
 * Describes one tab of a square page and passes it as a Parcel. writeToParcel and CREATOR write
 * and read the six fields in the same order, with selectTab carried as an int. Reordering one side
 * without the other shifts every later field.
 */
package com.netease.cloudmusic.app

import android.os.Parcel
import android.os.Parcelable
import com.netease.cloudmusic.INoProguard

/**
 * This is not a data class, so it has no generated equals, hashCode or copy.
 */
class SquareTabInfo(
    var tabName: String? = null,
    var tabId: String? = null,
    var selectTab: Boolean = true,
    var positionCode: String? = null,
    var trpType: String? = null,
    var trpId: String? = null
) : Parcelable, INoProguard {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SquareTabInfo> {
            override fun createFromParcel(parcel: Parcel): SquareTabInfo {
                return SquareTabInfo(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<SquareTabInfo?> {
                return arrayOfNulls(size)
            }

        }
    }


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(tabName)
            writeString(tabId)
            writeInt(if (selectTab) 1 else 0)
            writeString(positionCode)
            writeString(trpType)
            writeString(trpId)
        }
    }
}
