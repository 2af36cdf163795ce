/*
 * Declares the contract for an app performance tracker: it reports debug leaks, adds and removes
 * low-memory listeners, starts memory collection and logs named events with a data map. The
 * companion holds string key constants. Nothing in this interface reads those constants itself.
 */
package com.netease.cloudmusic.core.iapm

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.core.iapm.memory.ILowMemoryCallbacks

interface IAPMTracker : INoProguard {

    /**
     * All three arguments are nullable, so implementations must accept a missing leak description,
     * stack trace or tags.
     */
    fun reportDebugLeak(leakObject: String?, stackTrace: String?, tags: String?)

    /**
     * This is the counterpart of unRegisterLowMemoryListener, which takes the same
     * ILowMemoryCallbacks type.
     */
    fun registerLowMemoryListener(listener: ILowMemoryCallbacks)

    fun unRegisterLowMemoryListener(listener: ILowMemoryCallbacks)

    fun startCollectMemory()

    /**
     * Both the data map and its values may be null.
     */
    fun log(name: String, data: Map<String, Any?>?)

    companion object {
        // Most keys here start with an underscore; appId and every key from mspm onward do not.
        const val KEY_APP_ID = "appId"
        const val KEY_OS_VER = "_osVer"
        const val KEY_OS_NAME = "_osName"
        const val KEY_NETWORK = "_network"
        const val KEY_SCREEN_RES = "_screenRes"
        const val KEY_MOBILE_MODEL = "_model"
        const val KEY_MOBILE_BRAND = "_brand"
        const val KEY_DEV_ID = "_devId"
        const val KEY_DEV_MODEL = "_devModel"
        const val KEY_LANG = "_lang"
        const val KEY_ANONYMOUS = "_anonymous"
        const val KEY_USER_ID = "_userId"
        const val KEY_APP_CHANNEL = "_appChannel"
        const val KEY_APP_VER_CODE = "_appVerCode"
        const val KEY_APP_VER_NAME = "_appVerName"
        const val KEY_APP_BUILD_NO = "_appBuildNo"
        const val KEY_COMMON_KEY_MSPM = "mspm"
        const val KEY_LOG_VERSION = "log_version"
        const val KEY_PAGE_SPM = "pageSpm"
        const val KEY_PAGE_OID = "pageOid"
        const val KEY_PAGE_STATE = "pageState"
        const val KEY_FORGROUND = "foreground"
        const val KEY_ROOT = "rooted"
        const val KEY_RUNTIME = "runtime"
        const val KEY_APP_VER = "appVersion"
        const val KEY_APP_BUILD_VER = "buildver"
        const val KEY_OS_VERSION = "osVersion"
        const val KEY_CODE = "code"
        const val KEY_MESSAGE = "message"
        const val KEY_PAGE = "page"
        const val KEY_SEARCHTAGS = "searchTags"
    }
}
