package com.netease.cloudmusic.network.utils

/**
 * Receives one network log line: its tag and its text.
 */
typealias LoggerCallback = (tag: String, text: String) -> Unit
