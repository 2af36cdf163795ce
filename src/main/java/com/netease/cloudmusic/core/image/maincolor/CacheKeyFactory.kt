package com.netease.cloudmusic.core.image.maincolor

import android.net.Uri
import com.facebook.cache.common.CacheKey
import com.facebook.common.util.UriUtil

class CacheKeyFactory
/**
 * @param hostsToRewrite        the host that needs to replace
 * @param rewriteAuthority      the host's substitute value
 * @param dimensionParamKey     the param key describe image dimension
 * @param dimensionSeparator    describe the separator of param value
 */(private val hostsToRewrite: HashSet<String>?, private val rewriteAuthority: String?,
                        private val dimensionParamKey: String,
                        private val dimensionSeparator: String) {
    // null maps to Uri.EMPTY. Only network uris whose host is in hostsToRewrite are changed.
    // Setting the authority replaces the whole authority, so any port or user info is dropped.
    private fun rewriteUri(sourceUri: Uri?): Uri? {
        if (sourceUri == null) {
            return Uri.EMPTY
        }

        var resultUri = sourceUri

        val rewriteAuthority = rewriteAuthority
        if (UriUtil.isNetworkUri(sourceUri) && rewriteAuthority != null) {
            val authority = sourceUri.host
            if (hostsToRewrite != null && hostsToRewrite.contains(authority)) {
                resultUri = sourceUri.buildUpon().authority(rewriteAuthority).build()
            }
        }

        return resultUri
    }

    // Rewriting several hosts to one authority lets the same image share a key whichever host
    // served it.
    fun createCacheKey(sourceUri: Uri): CacheKey {
        return DimensionCacheKey(rewriteUri(sourceUri), dimensionParamKey, dimensionSeparator)
    }
}
