/*
 * Declares a single logging entry point that takes one string message.
 */
package com.netease.cloudmusic.module.nblog

import android.annotation.SuppressLint
import com.netease.cloudmusic.INoProguard

interface INBLog : INoProguard {
    @SuppressLint("NoCommentError")
    fun log(log: String)
}
