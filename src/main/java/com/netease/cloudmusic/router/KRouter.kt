/*
 * Routes URI requests and looks up services by handing them to an IRouter that ServiceFacade
 * supplies on first use. The forwarding members reach that delegate through `?.`, so if the lookup
 * gave null, routing and injection do nothing and lookups return null. The String and Uri `route`
 * overloads wrap the target in a UriRequest tagged with a source value and funnel into
 * `route(UriRequest)`. That method adds the new-task flag when it is needed and then hands the
 * request to the delegate. `addChildHandler` works differently: it registers handlers on the
 * routing library's root handler, not on the delegate.
 */
package com.netease.cloudmusic.router

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.router.IRouter
import com.netease.cloudmusic.core.router.RouterRequest
import com.sankuai.waimai.router.core.UriHandler
import com.sankuai.waimai.router.core.UriRequest
import com.sankuai.waimai.router.Router

object KRouter : IRouter {
    /**
     * Resolved once, on first access, and synchronized by default; a null result is cached too, so
     * the lookup is not retried.
     */
    private val router: IRouter? by lazy {
        ServiceFacade.get(IRouter::class.java)
    }

    /**
     * The handler goes straight onto the library's root handler, so it takes part in dispatch even
     * when the delegate is null.
     */
    fun addChildHandler(uriHandler: UriHandler, priority: Int) {
        Router.getRootHandler().addChildHandler(uriHandler, priority)
    }

    override fun attachMainContext(mainContext: Activity) {
        router?.attachMainContext(mainContext)
    }

    override fun <T : Any?> callMethod(key: String, vararg args: Any?): T? =
        router?.callMethod<T>(key, *args)

    override fun <I : Any?, T : I> getAllServiceClasses(clazz: Class<I>) =
        router?.getAllServiceClasses(clazz)

    override fun <I : Any?, T : I> getAllServices(clazz: Class<I>) =
        router?.getAllServices(clazz)

    override fun getMainContext(): Context? =
        router?.mainContext

    override fun <I : Any, T : I> getService(clazz: Class<I>): T {
        TODO("Not yet implemented")
    }

    override fun <I : Any?, T : I> getServiceClass(clazz: Class<I>, key: String): Class<T>? =
        router?.getServiceClass(clazz, key)


    override fun inject(thiz: Any) {
        router?.inject(thiz)
    }

    override fun route(context: Context, uri: Uri, from: Int) {
        // `from` records the source on the request, which interceptors such as
        // TvMainActivityInterceptor read back to decide whether to act.
        route(UriRequest(context, uri).from(from))
    }

    override fun routeInternal(context: Context, uri: Uri) {
        // Same as `route` with a fixed source value of 3.
        route(context, uri, 3)
    }

    override fun <I : Any?, T : I> getAllServices(clazz: Class<I>, context: Context): List<T>? =
        router?.getAllServices(clazz, context)

    override fun <I : Any?, T : I> getService(clazz: Class<I>, key: String): T? =
        router?.getService(clazz, key)


    override fun route(context: Context, uri: String, from: Int) {
        route(UriRequest(context, uri).from(from))
    }

    override fun routeInternal(context: Context, uri: String) {
        route(context, uri, 3)
    }

    override fun <I : Any?, T : I> getService(clazz: Class<I>, key: String, context: Context): T? =
        router?.getService(clazz, key, context)

    override fun route(uriRequest: UriRequest) {
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from an application or service
        // context; without it the launch throws.
        if (uriRequest.context !is Activity) {
            uriRequest.setIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // With no delegate the request is dropped without any callback.
        router?.run {
            // Inside `run` the innermost receiver is the delegate, so this calls the delegate's
            // `route`, not KRouter's own, which would recurse.
            route(wrapper(uriRequest))
        }
    }

    override fun route(routerRequest: RouterRequest) {
        router?.route(routerRequest)
    }

    /**
     * Returns the same request instance, unchanged.
     */
    private fun wrapper(request: UriRequest): UriRequest {
        return request
    }
}
