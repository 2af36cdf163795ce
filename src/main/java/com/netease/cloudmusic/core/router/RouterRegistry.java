package com.netease.cloudmusic.core.router;

import android.app.Application;

import com.sankuai.waimai.router.Router;
import com.sankuai.waimai.router.common.UriAnnotationHandler;
import com.sankuai.waimai.router.core.OnCompleteListener;
import com.sankuai.waimai.router.core.RootUriHandler;
import com.sankuai.waimai.router.core.UriInterceptor;

/**
 * Sets up the app's router: one root handler whose child serves the generated route tables (a route
 * given without a scheme or host takes the default scheme and "ng"), the listener told of every
 * failed request, and the global interceptors every request passes in the order added.
 */
public class RouterRegistry {
    private static RootUriHandler sRoot;

    public static void init(Application application, String defaultScheme, OnCompleteListener errorListener) {
        RootUriHandler root = new RootUriHandler();
        root.addChildHandler(new UriAnnotationHandler(defaultScheme, "ng"), 100);
        root.setGlobalOnCompleteListener(errorListener);
        Router.init(root);
        sRoot = root;
    }

    @SafeVarargs
    public static void addInterceptors(Class<? extends UriInterceptor>... interceptors) {
        for (Class<? extends UriInterceptor> c : interceptors) {
            try {
                sRoot.addInterceptor(c.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + c.getName(), e);
            }
        }
    }
}
