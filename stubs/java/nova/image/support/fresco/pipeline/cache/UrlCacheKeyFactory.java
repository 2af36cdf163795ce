// Stand-in for the image library's URL cache key factory (its pipeline support), written from ImageImpl's use.
package nova.image.support.fresco.pipeline.cache;

import android.net.Uri;

import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.netease.cloudmusic.core.image.maincolor.CacheKeyFactory;

import java.util.HashSet;

/**
 * The pipeline's cache keys: an encoded (disk) image is keyed as the main colour cache keys it,
 * from the same four values: the listed hosts count as the one substitute host, and the size
 * parameter is kept apart from the uri string.
 */
public class UrlCacheKeyFactory extends DefaultCacheKeyFactory {
    private final CacheKeyFactory keys;

    public UrlCacheKeyFactory(HashSet<String> hostsToRewrite, String rewriteAuthority,
                              String dimensionParamKey, String dimensionSeparator) {
        keys = new CacheKeyFactory(hostsToRewrite, rewriteAuthority, dimensionParamKey, dimensionSeparator);
    }

    @Override
    public CacheKey getEncodedCacheKey(ImageRequest request, Uri sourceUri, Object callerContext) {
        return keys.createCacheKey(sourceUri);
    }

    @Override
    public CacheKey getEncodedCacheKey(ImageRequest request, Object callerContext) {
        return getEncodedCacheKey(request, request.getSourceUri(), callerContext);
    }
}
