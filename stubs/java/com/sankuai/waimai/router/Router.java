// Stand-in for the router library's Router entry (not served): the root handler, the service loader and autowired injection.
package com.sankuai.waimai.router;

import com.sankuai.waimai.router.core.RootUriHandler;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.service.AutowiredInjector;
import com.sankuai.waimai.router.service.ServiceLoader;

public class Router {
    private static RootUriHandler rootHandler;

    public static void init(RootUriHandler handler) {
        rootHandler = handler;
    }

    public static RootUriHandler getRootHandler() {
        if (rootHandler == null) throw new IllegalStateException("Router.init has not been called");
        return rootHandler;
    }

    public static void startUri(UriRequest request) {
        getRootHandler().startUri(request);
    }

    public static <T> T getService(Class<T> clazz) {
        return ServiceLoader.load(clazz).getFirst(null);
    }

    /** Fills target's fields through its generated X$$WMRouter$$Autowired class; a class without one is left as it is. */
    public static void inject(Object target) {
        Class<?> injector;
        try {
            injector = Class.forName(target.getClass().getName() + "$$WMRouter$$Autowired");
        } catch (ClassNotFoundException e) {
            return;
        }
        try {
            ((AutowiredInjector) injector.getDeclaredConstructor().newInstance()).inject(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot inject " + target.getClass().getName(), e);
        }
    }
}
