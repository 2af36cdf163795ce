package com.netease.cloudmusic.core.apm.helper

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

/**
 * Handler of the lifecycle proxies: callbacks the trackers don't handle themselves do nothing.
 */
internal object ApmProxy : InvocationHandler {
    override fun invoke(proxy: Any?, method: Method?, args: Array<out Any?>?): Any = Unit
}
