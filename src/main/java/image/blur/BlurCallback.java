package image.blur;

import android.graphics.Bitmap;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.imagepipeline.filter.IterativeBoxBlurFilter;
import com.facebook.imagepipeline.request.BasePostprocessor;

/**
 * Blurs a bitmap in place with the given radius, as an image pipeline postprocessor or called
 * directly. The blur runs in Java, so it needs no native filter library.
 */
public class BlurCallback extends BasePostprocessor {
    private static final int ITERATIONS = 3;
    private static final int MAX_RADIUS = 25;

    private final int radius;

    public BlurCallback(int radius) {
        this.radius = Math.max(1, Math.min(MAX_RADIUS, radius));
    }

    @Override
    public String getName() {
        return "BlurCallback";
    }

    @Override
    public void process(Bitmap bitmap) {
        IterativeBoxBlurFilter.boxBlurBitmapInPlace(bitmap, ITERATIONS, radius);
    }

    @Override
    public CacheKey getPostprocessorCacheKey() {
        return new SimpleCacheKey("blur:" + ITERATIONS + ":" + radius);
    }
}
