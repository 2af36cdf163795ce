/*
 * User status flags, cloudMusicId and counts, kept Java-serializable.
 */
package com.netease.nmcservice.session.model

import java.io.Serializable

data class UserStatus(
    val hasCloudMusicId: Boolean,
    val newUser: Boolean,
    val cloudMusicId: String,
    val followCount: Int,
    val hasGiveGifts: Boolean
) : Serializable {

    companion object {
        /**
         * Changing this value stops previously serialized instances from deserializing.
         */
        private const val serialVersionUID = 1538843758063241839
    }
}
