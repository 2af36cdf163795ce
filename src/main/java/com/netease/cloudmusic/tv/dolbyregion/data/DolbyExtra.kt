/*
 * Holds a category and a refresh position code, both defaulting to empty, with value equality over
 * exactly these two fields.
 */
package com.netease.cloudmusic.tv.dolbyregion.data

class DolbyExtra(val cat: String = "", val refreshPositonCode: String = "") {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DolbyExtra) return false

        if (cat != other.cat) return false
        if (refreshPositonCode != other.refreshPositonCode) return false

        return true
    }

    override fun hashCode(): Int {
        // Mixes the two field hashes with the multiplier 31, so objects that are equal under
        // equals also get equal hash codes.
        var result = cat.hashCode()
        result = 31 * result + refreshPositonCode.hashCode()
        return result
    }


    override fun toString(): String {
        return "DolbyExtra(cat=$cat, refreshPositonCode=$refreshPositonCode)"
    }

}
