/*
 * Builds app URIs with a fixed scheme and authority, and lazily gathers the string constants of
 * RouterPath's companion into a set.
 */
package com.netease.cloudmusic.router

import android.net.Uri
import com.netease.cloudmusic.utils.IotLogger

interface RouterUris {
    companion object uriHelper {
        /**
         * Computed on the first read of `allPaths` and logged only then; later reads reuse the
         * same set.
         */
        private val paths = lazy {
            mutableSetOf<String>().also {
                // Any field whose value is not a String maps to null and is dropped.
                RouterPath.Companion::class.java.declaredFields.mapNotNullTo(it) { field ->
                    field.get(RouterPath) as? String
                }
                IotLogger.log("RouterConst", "allRouters: $it")
            }
        }

        @JvmStatic
        fun buildUri(pathes: List<String>): Uri {
            val uriBuilder = Uri.Builder()
            val defaultScheme = "nmcloudmusictv"
            val defaultAuthority = "ng"
            uriBuilder.scheme(defaultScheme)
            uriBuilder.authority(defaultAuthority)
            pathes.forEach {
                uriBuilder.appendEncodedPath(it)
            }
            return uriBuilder.build()
        }

        // Callers name the same builder build and createUri, and the path set routerPaths().
        fun build(pathes: List<String>): Uri = buildUri(pathes)

        fun createUri(pathes: List<String>): Uri = buildUri(pathes)

        fun routerPaths(): Set<String> = allPaths

        val allPaths: Set<String>
            get() = paths.value
    }
}
