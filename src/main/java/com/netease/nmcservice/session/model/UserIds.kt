/*
 * Holds the current user id and a nullable list of earlier ids; serialVersionUID fixes the
 * serialized form.
 */
package com.netease.nmcservice.session.model

import java.io.Serializable

data class UserIds(val nowUserId: String, val historyUserIdList: List<String>?) : Serializable {

    companion object {
        private const val serialVersionUID = 153852302953241839
    }
}
