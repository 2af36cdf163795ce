/*
 * Thrown by getInstance in debuggable builds when init has not run.
 */
package com.netease.cloudmusic.monitor.startup

internal class StartUpNotInitException(ems : String) : RuntimeException(ems) {
}
