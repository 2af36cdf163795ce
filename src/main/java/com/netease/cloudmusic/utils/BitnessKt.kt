/*
 * Answers two questions: whether the running process is 64-bit, and whether the device offers any
 * 64-bit ABI. The process check uses Process.is64Bit on Marshmallow and later, and a reflective
 * library-path probe before that. getBitness follows device ABI support, not the process.
 */
package com.netease.cloudmusic.utils

import android.os.Build
import android.os.Process
import com.netease.cloudmusic.common.ApplicationWrapper

fun is64Bit(): Boolean {
    return if (DeviceUtils.isMarshmallowOrLater()) {
        Process.is64Bit()
    } else hasLib64Path()
}

/**
 * Reflectively calls findLibrary("art") on the app class loader; a returned path containing
 * "lib64" means 64-bit, while any exception or non-String result gives false.
 */
private fun hasLib64Path(): Boolean {
    try {
        val pathList =
            ReflectUtils.invokeMethod(
                ClassLoader::class.java,
                "findLibrary",
                arrayOf(String::class.java),
                ApplicationWrapper.getInstance().classLoader,
                "art"
            )
        if (pathList is String) {
            return pathList.contains("lib64")
        }
    } catch (ignored: Exception) {
    }
    return false
}

fun supports64BitAbi(): Boolean {
    return Build.SUPPORTED_64_BIT_ABIS.isNotEmpty()
}

fun getBitness(): String {
    return if (supports64BitAbi()) {
        "64"
    } else {
        "32"
    }
}
