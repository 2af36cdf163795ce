/*
 * Holds one crash report as mutable fields, each defaulting to an empty string, false or zero;
 * only crashType is a constructor parameter.
 */
package com.netease.cloudmusic.monitor.crash

// Equality, hash code and toString only take the crash type into account
data class CrashModel(var crashType: String = "") {
    var title: String = ""
    var stackTrace: String = ""
    var location: String = ""
    var isHandled: Boolean = false
    var source: String = ""
    var content: String = ""
    var deviceModel: String = ""
    var remark: String = ""
    var pageName: String = ""
    var timestamp: Long = 0L
    /**
     * sessionId and userId are the only nullable fields, yet both default to an empty string
     * rather than null.
     */
    var sessionId: String? = ""
    var processName: String = ""
    var processName2: String = ""
    var userId: String? = ""

    var exceptionClass: String = ""
    var threadName: String = ""
    var reason: String = ""
    var extra: String = ""

    var appVersion: String = ""
    var osVersion: String = ""
}
