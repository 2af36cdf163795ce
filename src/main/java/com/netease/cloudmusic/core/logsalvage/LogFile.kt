package com.netease.cloudmusic.core.logsalvage

import java.io.File

/**
 * Holds a file together with its tag and name.
 */
data class LogFile(
    val tag: String,
    val name: String,
    val file: File
)
