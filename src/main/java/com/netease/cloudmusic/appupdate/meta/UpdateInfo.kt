package com.netease.cloudmusic.appupdate.meta

import com.netease.cloudmusic.INoProguard
import java.io.Serializable

/**
 * The upgrade check's answer: the newest Android package and the texts of the upgrade dialog.
 */
data class UpdateInfo(
    val androidPackage: AndroidPackage? = null,
    val upgradeTitle: String? = null,
    val upgradeContent: String? = null
) : Serializable, INoProguard {

    /**
     * The package offered: its version code, where to download it and the md5 of the file.
     */
    data class AndroidPackage(
        val code: Int = 0,
        val downloadUrl: String? = null,
        val md5: String? = null
    ) : Serializable, INoProguard
}
