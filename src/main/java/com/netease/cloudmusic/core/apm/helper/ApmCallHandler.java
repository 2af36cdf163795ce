/*
 * A shared InvocationHandler for dynamic proxies. Every proxied call is passed to dispatch, and
 * the proxy then returns Kotlin's Unit.
 */
package com.netease.cloudmusic.core.apm.helper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import kotlin.Unit;

public final class ApmCallHandler implements InvocationHandler {

    public static final ApmCallHandler INSTANCE = new ApmCallHandler();

    public final void dispatch(Object proxy, Method method, Object[] args) {
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        // The result is Unit.INSTANCE whatever method was invoked.
        dispatch(proxy, method, args);
        return Unit.INSTANCE;
    }
}
