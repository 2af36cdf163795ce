package com.netease.cloudmusic.core.logsalvage

/**
 * Thrown on purpose by the remote "goDie" recall command once its result is reported, so the app
 * stops; the command's time and content are kept in the message for the crash log.
 */
class GoDieException(time: Long, content: String) : RuntimeException("goDie at $time: $content")
