package com.netease.cloudmusic.focus.util

/**
 * Builds a new TagLogger on every call, tagged with the receiver's simple class name.
 */
fun Any.getLogger(): TagLogger {
    return this.javaClass.simpleName.let { tag ->
        TagLogger(tag)
    }
}
