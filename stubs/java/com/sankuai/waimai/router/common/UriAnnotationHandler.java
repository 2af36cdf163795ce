// Stand-in for the router library's UriAnnotationHandler (not served): the route table that the generated
// UriAnnotationInit_* classes (registered as IUriAnnotationInit services) fill; it finds the route of a
// request by scheme, host and path and starts the activity or runs the handler registered there.
package com.sankuai.waimai.router.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.sankuai.waimai.router.Router;
import com.sankuai.waimai.router.components.UriSourceTools;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriInterceptor;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.service.SerializationService;
import com.sankuai.waimai.router.service.ServiceLoader;

import java.util.HashMap;
import java.util.Map;

public class UriAnnotationHandler extends UriHandler {
    /** Type codes of a route's extras, as the generated tables give them. */
    public static final int TYPE_BOOLEAN = 0, TYPE_INT = 3, TYPE_LONG = 4, TYPE_STRING = 8, TYPE_OBJECT = 11;

    private final String defaultScheme;
    private final String defaultHost;
    private final Map<String, UriHandler> routes = new HashMap<>();
    private boolean tablesLoaded;

    public UriAnnotationHandler(String defaultScheme, String defaultHost) {
        this.defaultScheme = defaultScheme;
        this.defaultHost = defaultHost;
    }

    @SafeVarargs
    public final void register(String scheme, String host, String path, Object target, int exported,
                               Class<? extends UriInterceptor>... interceptors) {
        register(scheme, host, path, target, exported, null, interceptors);
    }

    /**
     * target is an activity's class name or a UriHandler class; exported is the lowest request source
     * (UriSourceTools.FROM_*) the route takes; params maps extra names to their type codes.
     */
    @SafeVarargs
    public final void register(String scheme, String host, String path, Object target, int exported,
                               Map<String, Integer> params, Class<? extends UriInterceptor>... interceptors) {
        UriHandler handler = target instanceof String
                ? new ActivityHandler((String) target, params) : (UriHandler) newInstance((Class<?>) target);
        handler.addInterceptor((request, callback) -> {
            if (UriSourceTools.getSource(request) < exported) {
                callback.onComplete(403);
            } else {
                callback.onNext();
            }
        });
        for (Class<? extends UriInterceptor> c : interceptors) {
            handler.addInterceptor(newInstance(c));
        }
        routes.put(key(scheme, host, path), handler);
    }

    private String key(String scheme, String host, String path) {
        if (scheme == null || scheme.isEmpty()) scheme = defaultScheme;
        if (host == null || host.isEmpty()) host = defaultHost;
        if (path == null || path.isEmpty()) path = "/";
        if (!path.startsWith("/")) path = "/" + path;
        return scheme + "://" + host + path;
    }

    private UriHandler find(UriRequest request) {
        if (!tablesLoaded) {
            tablesLoaded = true;
            for (IUriAnnotationInit table : ServiceLoader.load(IUriAnnotationInit.class).<IUriAnnotationInit>getAll()) {
                table.init(this);
            }
        }
        Uri uri = request.getUri();
        return routes.get(key(uri.getScheme(), uri.getHost(), uri.getPath()));
    }

    @Override
    public boolean shouldHandle(UriRequest request) {
        return find(request) != null;
    }

    @Override
    public void handleInternal(UriRequest request, UriCallback callback) {
        find(request).handle(request, callback);
    }

    private static <T> T newInstance(Class<T> c) {
        try {
            return c.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + c.getName(), e);
        }
    }

    /** Starts an activity by class name; the URI's query parameters named in params become typed extras. */
    static class ActivityHandler extends UriHandler {
        private final String className;
        private final Map<String, Integer> params;

        ActivityHandler(String className, Map<String, Integer> params) {
            this.className = className;
            this.params = params;
        }

        @Override
        public boolean shouldHandle(UriRequest request) {
            return true;
        }

        @Override
        public void handleInternal(UriRequest request, UriCallback callback) {
            Context context = request.getContext();
            Intent intent = new Intent().setClassName(context, className);
            Bundle extras = new Bundle();
            if (params != null) {
                Uri uri = request.getUri();
                for (Map.Entry<String, Integer> p : params.entrySet()) {
                    String value = uri.isHierarchical() ? uri.getQueryParameter(p.getKey()) : null;
                    if (value != null) putTyped(extras, p.getKey(), p.getValue(), value);
                }
            }
            extras.putAll(request.getExtras());
            if (params != null) {
                for (Map.Entry<String, Integer> p : params.entrySet()) {
                    Object value = extras.get(p.getKey());
                    if (p.getValue() == TYPE_OBJECT && value != null && !(value instanceof String)) {
                        SerializationService json = Router.getService(SerializationService.class);
                        if (json != null) extras.putString(p.getKey(), json.object2Json(value));
                    }
                }
            }
            intent.putExtras(extras);
            intent.addFlags(request.getIntentFlags());
            Bundle options = request.getActivityOptionsCompat() == null ? null : request.getActivityOptionsCompat().toBundle();
            int requestCode = request.getIntField(UriRequest.FIELD_REQUEST_CODE, -1);
            try {
                if (requestCode >= 0 && context instanceof Activity) {
                    ((Activity) context).startActivityForResult(intent, requestCode, options);
                } else {
                    context.startActivity(intent, options);
                }
                callback.onComplete(200);
            } catch (ActivityNotFoundException e) {
                callback.onComplete(404);
            }
        }

        private static void putTyped(Bundle extras, String key, int type, String value) {
            try {
                switch (type) {
                    case TYPE_BOOLEAN: extras.putBoolean(key, Boolean.parseBoolean(value)); break;
                    case TYPE_INT: extras.putInt(key, Integer.parseInt(value)); break;
                    case TYPE_LONG: extras.putLong(key, Long.parseLong(value)); break;
                    default: extras.putString(key, value);
                }
            } catch (NumberFormatException ignored) {
                // a malformed number leaves the extra out, so the page keeps its default
            }
        }
    }
}
