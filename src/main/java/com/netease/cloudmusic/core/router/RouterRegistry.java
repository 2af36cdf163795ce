/*
 * addInterceptors works on the root handler Router holds, which is the one init installs.
 * AppRouter is a thin layer: each service lookup goes straight to ServiceLoader for the requested
 * interface, and every route call ends in Router.startUri, so the root handler, its child handler
 * and its interceptors see each request. Its only state is a weak reference to the main activity.
 */
package com.netease.cloudmusic.core.router;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;

import com.netease.cloudmusic.common.ServiceFacade;
import com.sankuai.waimai.router.Router;
import com.sankuai.waimai.router.common.UriAnnotationHandler;
import com.sankuai.waimai.router.core.OnCompleteListener;
import com.sankuai.waimai.router.core.RootUriHandler;
import com.sankuai.waimai.router.core.UriInterceptor;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.service.ServiceLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Sets the router up when the application starts: the route table (routes given without a scheme
 * take defaultScheme and the host "ng", as RouterUris builds them), the listener told of every request's end, the interceptors every request
 * passes, and the IRouter service in ServiceFacade.
 */
public class RouterRegistry {
    /** The generated class that registers the route tables and services; the router finds it by name. */
    private static final String SERVICE_INIT = "com.sankuai.waimai.router.generated.service.ServiceInit_201604e475d6e3222d6f0c9ea1878c3a";

    public static void init(Application application, String defaultScheme, OnCompleteListener listener) {
        RootUriHandler root = new RootUriHandler();
        // The annotation handler is the root's only child, added at priority 0.
        root.addChildHandler(new UriAnnotationHandler(defaultScheme, "ng"), 0);
        root.setGlobalOnCompleteListener(listener);
        Router.init(root);
        try {
            // The generated init is static, hence the null target; if the class or method is
            // missing, the error goes to the listener, startup goes on, and IRouter is still put
            // in ServiceFacade below.
            Class.forName(SERVICE_INIT).getMethod("init").invoke(null);
        } catch (ReflectiveOperationException e) {
            listener.recordErrorInfo("no generated router services", e);
        }
        ServiceFacade.put(IRouter.class, new AppRouter());
    }

    @SafeVarargs
    public static void addInterceptors(Class<? extends UriInterceptor>... interceptors) {
        // Each interceptor class needs a no-argument constructor; one that cannot be built throws
        // IllegalStateException, and the interceptors added before it stay added.
        for (Class<? extends UriInterceptor> c : interceptors) {
            try {
                Router.getRootHandler().addInterceptor(c.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + c.getName(), e);
            }
        }
    }

    static class AppRouter implements IRouter {
        /**
         * Weak, so holding it does not keep the activity alive; it is null before
         * attachMainContext and empty once the activity is collected, and getMainContext then
         * returns null.
         */
        private WeakReference<Activity> mainContext;

        @Override
        public void attachMainContext(Activity mainContext) {
            this.mainContext = new WeakReference<>(mainContext);
        }

        @Override
        public Context getMainContext() {
            return mainContext == null ? null : mainContext.get();
        }

        /** No method is registered under any key. */
        @Override
        public <T> T callMethod(String key, Object... args) {
            return null;
        }

        @Override
        public <I, T extends I> List<Class<? extends I>> getAllServiceClasses(Class<I> clazz) {
            // Wrapped in a new list, so a caller can change the result without touching the list
            // the loader returned.
            return new ArrayList<>(ServiceLoader.load(clazz).<I>getAllClasses());
        }

        @Override
        public <I, T extends I> List<? extends I> getAllServices(Class<I> clazz) {
            return ServiceLoader.load(clazz).getAll();
        }

        @Override
        public <I, T extends I> List<T> getAllServices(Class<I> clazz, Context context) {
            return ServiceLoader.load(clazz).getAll(context);
        }

        @Override
        public <I, T extends I> T getService(Class<I> clazz) {
            return ServiceLoader.load(clazz).getFirst(null);
        }

        @Override
        public <I, T extends I> T getService(Class<I> clazz, String key) {
            return ServiceLoader.load(clazz).get(key);
        }

        @Override
        public <I, T extends I> T getService(Class<I> clazz, String key, Context context) {
            return ServiceLoader.load(clazz).get(key, context);
        }

        @Override
        public <I, T extends I> Class<T> getServiceClass(Class<I> clazz, String key) {
            return ServiceLoader.load(clazz).getClass(key);
        }

        @Override
        public void inject(Object thiz) {
            Router.inject(thiz);
        }

        @Override
        public void route(Context context, Uri uri, int from) {
            // The routeInternal forms build the same request but never call from, so their
            // requests keep whatever source UriRequest sets by default.
            route(new UriRequest(context, uri).from(from));
        }

        @Override
        public void route(Context context, String uri, int from) {
            route(new UriRequest(context, uri).from(from));
        }

        @Override
        public void routeInternal(Context context, Uri uri) {
            route(new UriRequest(context, uri));
        }

        @Override
        public void routeInternal(Context context, String uri) {
            route(new UriRequest(context, uri));
        }

        @Override
        public void route(UriRequest uriRequest) {
            Router.startUri(uriRequest);
        }

        @Override
        public void route(RouterRequest routerRequest) {
            // A RouterRequest is a UriRequest, so it takes the same Router.startUri path with its
            // flags, extras and request code already set on it.
            Router.startUri(routerRequest);
        }
    }
}
