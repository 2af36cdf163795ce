package com.netease.cloudmusic.core.router;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.sankuai.waimai.router.core.UriRequest;

import java.util.List;

/**
 * The app's router service, found through ServiceFacade: opens URIs (from = the request's source,
 * UriSourceTools.FROM_*), hands out the services registered with the router, and fills routed pages'
 * fields from their intents.
 */
public interface IRouter {
    void attachMainContext(Activity mainContext);

    Context getMainContext();

    <T> T callMethod(String key, Object... args);

    <I, T extends I> List<Class<? extends I>> getAllServiceClasses(Class<I> clazz);

    <I, T extends I> List<? extends I> getAllServices(Class<I> clazz);

    <I, T extends I> List<T> getAllServices(Class<I> clazz, Context context);

    <I, T extends I> T getService(Class<I> clazz);

    <I, T extends I> T getService(Class<I> clazz, String key);

    <I, T extends I> T getService(Class<I> clazz, String key, Context context);

    <I, T extends I> Class<T> getServiceClass(Class<I> clazz, String key);

    void inject(Object thiz);

    void route(Context context, Uri uri, int from);

    void route(Context context, String uri, int from);

    void routeInternal(Context context, Uri uri);

    void routeInternal(Context context, String uri);

    void route(UriRequest uriRequest);

    void route(RouterRequest routerRequest);
}
