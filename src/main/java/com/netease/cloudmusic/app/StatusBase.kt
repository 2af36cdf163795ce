package com.netease.cloudmusic.app

/**
 * Base of the page states; the Java tab states pass a null state of their own.
 */
abstract class StatusBase(state: Any? = null) {
}
