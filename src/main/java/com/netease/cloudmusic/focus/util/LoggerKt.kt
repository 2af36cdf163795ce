package com.netease.cloudmusic.focus.util

/**
 * Builds a new TagLogger on every call, tagged with the receiver's simple class name.
 */
fun Any.getLogger(): TagLogger {
    return this.javaClass.simpleName.let { tag ->
        TagLogger(tag)
    }
}

/** The same logger, for callers that pass the owner as an argument. */
@JvmName("getLoggerOf")
fun getLogger(owner: Any): TagLogger = owner.getLogger()
