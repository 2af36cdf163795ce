/*
 * Sets up the security module before use. It can add verification handling to network responses
 * and records the risk-control flag. It registers the Security implementation in ServiceFacade
 * and, when given, an anti-spam service too.
 */
package com.netease.cloudmusic.core.security;

import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.core.isecurity.IAntiSpam;
import com.netease.cloudmusic.core.isecurity.SecurityApi;
import com.netease.cloudmusic.network.callback2.ResponseDispatcher;

import kotlin.jvm.JvmOverloads;

public final class SecurityInit {

    /**
     * 初始化防安全服务，需要在使用之前调用
     * @param enableGlobalNetworkHandler 当接口返回需要验证的code时，自动弹验证窗口完成接口重试流程。不开启的话，需要自己处理。
     *                                   请在项目自定义NetworkInit中，使用 ResponseDispatcher.INSTANCE.register(new VerifyRedirectHandler) 注册
     * @param antiSpam   初始化内部风控服务。需要在使用之前调用
     */
    @JvmOverloads
    public static final void initWithAntiSpam(boolean enableGlobalNetworkHandler, IAntiSpam antiSpam) {
        // A VerifyRedirectHandler joins the shared ResponseDispatcher only when the flag is true;
        // otherwise the app must register it itself.
        if (enableGlobalNetworkHandler) {
            ResponseDispatcher.INSTANCE.register(new VerifyRedirectHandler());
        }

        // The risk-control flag mirrors the handler choice, so it is false whenever no handler was
        // added here.
        Security.Companion.setRiskControlEnabled(enableGlobalNetworkHandler);
        // SecurityApi is registered on every call, whether or not a handler or anti-spam service
        // is given.
        ServiceFacade.put(SecurityApi.class, new Security());
        // A null antiSpam leaves the IAntiSpam slot untouched; init always takes this path.
        if (antiSpam != null) {
            ServiceFacade.put(IAntiSpam.class, antiSpam);
        }
    }

    /**
     * 初始化防安全服务，需要在使用之前调用
     *
     * @param enableGlobalNetworkHandler 当接口返回需要验证的code时，自动弹验证窗口完成接口重试流程。不开启的话，需要自己处理。
     *                                   请在项目自定义NetworkInit中，使用 ResponseDispatcher.INSTANCE.register(new VerifyRedirectHandler) 注册
     */
    @JvmOverloads
    public static final void init(boolean enableGlobalNetworkHandler) {
        // Delegates with no anti-spam service, so only SecurityApi is registered.
        initWithAntiSpam(enableGlobalNetworkHandler, null);
    }
}
