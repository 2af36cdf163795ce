/*
 * Service contract that marks whether login is in progress and handles steps before logout.
 */
package com.netease.cloudmusic.service.api

import android.content.Context
import com.netease.cloudmusic.INoProguard

interface ILoginService : INoProguard {
    fun setInLoginProcess(inLogin: Boolean)
    fun handlePreLogout(context: Context)
}
