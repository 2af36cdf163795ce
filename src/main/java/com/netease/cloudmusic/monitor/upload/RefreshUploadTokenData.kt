/*
 * Holds the possibly null token returned by the refresh call in UploadTokenApi.
 */
package com.netease.cloudmusic.monitor.upload

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

data class RefreshUploadTokenData(val token: String?) : INoProguard, Serializable {
    companion object {
        private const val serialVersionUID: Long = -529650112L
    }
}
