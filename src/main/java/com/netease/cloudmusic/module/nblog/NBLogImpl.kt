/*
 * Implements INBLog by passing each message unchanged to LogDispatcher.log.
 */
package com.netease.cloudmusic.module.nblog

class NBLogImpl : INBLog {
    override fun log(log: String) {
        LogDispatcher.log(log)
    }
}
