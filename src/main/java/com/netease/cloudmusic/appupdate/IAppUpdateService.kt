/*
 * Declares the update service contract: build an UpdateConfig from an optional DownloadPolicy,
 * then pass it to checkNewVersion together with an UpdateListener.
 */
package com.netease.cloudmusic.appupdate

import android.content.Context
import com.netease.cloudmusic.INoProguard

interface IAppUpdateService : INoProguard {
    fun updateConfig(updatePattern: DownloadPolicy?): UpdateConfig?
    fun checkNewVersion(context: Context?, listener: UpdateListener, config: UpdateConfig?)
}
