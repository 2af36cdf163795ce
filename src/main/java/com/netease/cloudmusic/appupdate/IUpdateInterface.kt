/*
 * Declares a version check that, unlike IAppUpdateService, requires a non-null context and config
 * but accepts a null listener.
 */
package com.netease.cloudmusic.appupdate

import android.content.Context
import com.netease.cloudmusic.INoProguard

interface IUpdateInterface : INoProguard {
    fun checkNewVersion(context: Context, listener: UpdateListener?, config:UpdateConfig)
}
