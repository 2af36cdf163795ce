/*
 * Decides whether seamless continue-play is authorized. The device must be in group "t2" of the
 * "device_connect" AB test, and ContinuePlaySettings must be enabled. The group name is cached in
 * abTestGroup until a forced call or a null result makes it look the group up again.
 * updateAuthState also requires the MUSIC_U cookie check and remembers its last answer. When that
 * answer flips, it sends a message code to the play-continue handle.
 */
package com.netease.cloudmusic.utils

import android.os.Message
import com.netease.cloudmusic.abtest2.IABTestManager
import com.netease.cloudmusic.bean.CreatePlayListVo
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.constants.CodeConstants
import com.netease.cloudmusic.continueplay.ContinuePlaySettings
import com.netease.cloudmusic.core.ErrorHandler
import com.netease.cloudmusic.core.router.IRouter
import com.netease.cloudmusic.playcontinue.IPlayContinueHandle

/**
 * 无感续播AB测试分组判断
 * 提供AB分组、无感续播开关、Cookie判断
 *
 */
object PlayContinueAuth {
    /**
     * Stays null until updateAuthState first computes a state with the cookie present. Later calls
     * compare against it to detect a change.
     */
    private var lastAuthState: Boolean? = null
    /**
     * A null value, whether not fetched yet or returned null by the lookup, is retried on the next
     * call.
     */
    private var abTestGroup: String? = null

    fun isAuthAllowed(isForce: Boolean = false): Boolean {
        if (!isInTestGroup(isForce)) {
            return false
        }
        if (!ContinuePlaySettings.isEnabled) {
            return false
        }
        return true
    }

    private fun isInTestGroup(isForce: Boolean): Boolean {
        if (isForce || abTestGroup == null) {
            abTestGroup = ServiceFacade.get(IABTestManager::class.java)?.checkBelongToWhichGroup("device_connect")
        }
        return abTestGroup == "t2"
    }

    fun shouldHandleMessage(content: CreatePlayListVo?, msg: Message): Boolean {
        // Returns true when msg.what is in the tall or wide code sets, or when content's playType
        // is in the short code sets. A null content only skips that last check.
        if (!(CodeConstants.CODES.getTallCodes().contains(msg.what) ||
                    CodeConstants.CODES.getWideCodes().contains(msg.what) ||
                    (content != null && (CodeConstants.CODES.getShortCodes()).contains(content.playType)))
        ) {
            return false
        }
        return true
    }

    fun isTestGroupEnabled(): Boolean {
        // When the cookie is present, the group is always fetched fresh. Without the cookie, no
        // lookup happens.
        return ErrorHandler.hasMusicUCookie() && isInTestGroup(true)
    }


    fun updateAuthState(isForce: Boolean = false): Boolean {
        return try {
            // Returning false here leaves lastAuthState untouched, so a later call made with the
            // cookie still compares against the older state.
            if (!ErrorHandler.hasMusicUCookie()) {
                false
            } else {
                val authSate = isAuthAllowed(isForce)
                if (authSate == lastAuthState) {
                    authSate
                } else {
                    // A change from true to false sends 5155, and a change from false to true
                    // sends 5156. The first computation only records the state and sends nothing.
                    // Example: last false, now true, so 5156 is sent and last becomes true.
                    when (lastAuthState) {
                        true -> {
                            ServiceFacade.get(IRouter::class.java)?.getService(IPlayContinueHandle::class.java)
                                ?.changeAuthMessage(5155)
                        }
                        null -> lastAuthState = authSate
                        else -> {
                            if (authSate) {
                                ServiceFacade.get(IRouter::class.java)?.getService(IPlayContinueHandle::class.java)
                                    ?.changeAuthMessage(5156)
                            }
                        }
                    }
                    lastAuthState = authSate
                    authSate
                }
            }
        } catch (e: Exception) {
            // Any exception from the lookups or the handle returns false without updating
            // lastAuthState.
            false
        }
    }
}
