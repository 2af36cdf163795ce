/*
 * Routes image work (blurring, disk cache, downloads, view loading and prefetching) to the IImage
 * service from ServiceFacade, adding fixed defaults for each entry point. View loads funnel
 * through loadImageInternal or straight into loadImageWithParams, which calls the service's
 * view-based loadImageLowToHighRes. Prefetches go through fetchImageSource to the overload that
 * returns a DataSource. initImageCache builds the ImageConfig, then initializes the image stack
 * and the separate ImageLoader.
 */
package com.netease.cloudmusic.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.datasource.DataSource;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.netease.cloudmusic.common.AppPaths;
import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.core.iimage.IImage;
import com.netease.cloudmusic.core.iimage.ImageConfig;
import com.netease.cloudmusic.core.image.DecodeOptionsHolder;
import com.netease.cloudmusic.core.image.ImageInitializer;
import com.netease.cloudmusic.core.image.maincolor.MainColorManager;
import com.netease.cloudmusic.image.loader.ImageLoader;

import image.blur.BlurCallback;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;

import org.renrevo.android.novaimageloader.drawee.controller.NovaControllerListener;

public class ImageLoadUtils {
    public static void blurBitmap(Bitmap bm, int radius) {
        ServiceFacade.get(IImage.class).blur(bm, radius);
    }

    public static void blurBitmap(Bitmap bm, BlurCallback callback) {
        ServiceFacade.get(IImage.class).blur(bm, callback);
    }

    public static void clearImageDiskCache() {
        ServiceFacade.get(IImage.class).clearDiskCache();
    }

    public static boolean downloadImage2(String imageUrl, File targetFile) {
        return ServiceFacade.get(IImage.class).downloadImage(imageUrl, targetFile);
    }

    public static boolean downloadImageWithOption(String imageUrl, File targetFile, boolean force) {
        return ServiceFacade.get(IImage.class).downloadImage(imageUrl, targetFile, force);
    }

    public static long getDiskCacheSize2() {
        return ServiceFacade.get(IImage.class).getDiskCacheSize();
    }

    /**
     * Refers to the same ImageDecodeOptions instance held by DecodeOptionsHolder.
     */
    public static final ImageDecodeOptions decodeOptions = DecodeOptionsHolder.decodeOptions;

    /**
     * The allowed host set is the CDN hosts from ImageUrlUtils plus two extra image hosts.
     * maxDiskCacheSize is passed as the cache size, and quantizingRate sets both the scale and the
     * max count.
     */
    public static void initImageCache(Context context, int maxDiskCacheSize, float quantizingRate, Bitmap.Config bitmapConfig) {
        HashSet<String> allowedHosts = new HashSet<>(ImageUrlUtils.cdnHosts);
        allowedHosts.add("p5.music.126.net");
        allowedHosts.add("p6.music.126.net");

        MainColorManager.INSTANCE.setEnabled(true);
        ImageConfig.Builder builder = new ImageConfig.Builder(AppPaths.imageCacheRoot);
        builder.setCacheName("ImageCache");
        builder.setAllowedHosts(allowedHosts);
        builder.setPrefix(ServerUrls2.defaultDomain);
        builder.setSubPath("thumbnail");
        builder.setSuffix("z");
        builder.setMaxCacheSize(maxDiskCacheSize);
        // With quantizingRate 0.5 this gives 32 × 0.5 × 1,048,576 = 16,777,216; the product is
        // computed as a float and then truncated to int.
        builder.setMaxCount((int) (32 * quantizingRate * 1024 * 1024));
        builder.setScale(quantizingRate);
        builder.setBitmapConfig(bitmapConfig);
        // The image stack is initialized with the built config before ImageLoader is pointed at
        // its own directory.
        ImageInitializer.init(context, builder.build(), null);

        ImageLoader.getInstance().init(AppPaths.imageLoaderDir);
    }

    /**
     * Common exit for view loads; every argument goes unchanged to IImage.loadImageLowToHighRes
     * together with the view.
     */
    private static void loadImageWithParams(@NonNull DraweeView simpleDraweeView,
                                            @Nullable String targetLowResolutionImageUrl, @Nullable String targetIdealImageUrl,
                                            boolean needResize, float expectWidth, boolean autoPlay, int placeholderColor,
                                            boolean needCorner, boolean needBlur, float blurRadius, RectF topCornersRadius, ScalingUtils.ScaleType scaleType,
                                            @Nullable NovaControllerListener listener, float lowResolutionExpectWidth, boolean stopHookGetBitmap, float useTopCornersRadius) {
        ServiceFacade.get(IImage.class).loadImageLowToHighRes(simpleDraweeView, targetLowResolutionImageUrl,
                targetIdealImageUrl, needResize, expectWidth, autoPlay,
                placeholderColor,
                needCorner, needBlur, blurRadius,
                topCornersRadius, scaleType,
                listener,
                lowResolutionExpectWidth, stopHookGetBitmap, useTopCornersRadius);
    }

    /**
     * No resize, a 2048 expected width, no corners, no blur and placeholder colour 0. This differs
     * from the two-argument loadImage, which goes through loadImage2 and so resizes with corners.
     */
    public static void loadImage(DraweeView simpleDraweeView, @Nullable String targetIdealImageUrl, NovaControllerListener listener) {
        loadImageInternal(simpleDraweeView, targetIdealImageUrl, false, 2048, false, 0, false, false, 0, null, null, listener);
    }

    /**
     * Loads a single URL by passing null as the low-resolution URL and reusing expectWidth as the
     * low-resolution width. needCorner is also passed as stopHookGetBitmap, and blurRadius as
     * useTopCornersRadius.
     */
    private static void loadImageInternal(DraweeView simpleDraweeView, @Nullable String targetIdealImageUrl,
                                          boolean needResize, float expectWidth, boolean autoPlay, int placeholderColor, boolean needCorner,
                                          boolean needBlur, float blurRadius, RectF topCornersRadius, ScalingUtils.ScaleType scaleType,
                                          NovaControllerListener listener) {
        loadImageWithParams(simpleDraweeView, null, targetIdealImageUrl, needResize, expectWidth, autoPlay,
                placeholderColor,
                needCorner, needBlur, blurRadius,
                topCornersRadius, scaleType,
                listener, expectWidth, needCorner, blurRadius);
    }

    /**
     * Passes both URLs with no resize, 2048 as both widths, and every flag off.
     */
    public static void loadImageWithThumbnail(DraweeView simpleDraweeView, String targetLowResolutionImageUrl,
                                              String targetIdealImageUrl, NovaControllerListener listener) {
        loadImageWithParams(simpleDraweeView, targetLowResolutionImageUrl, targetIdealImageUrl, false, 2048f,
                false, 0, false, false, 0, null, null, listener,
                2048f, false, 0f);
    }

    /**
     * Adds nothing to IImage.BitmapLoadCallback beyond passing obj to its constructor.
     */
    public static class ImageContext extends IImage.BitmapLoadCallback {
        public ImageContext(@Nullable final Object obj) {
            super(obj);
        }
    }

    /**
     * Returns null when ServiceFacade yields no IImage, where the other methods here call the
     * service directly. A null executor is passed on as it is.
     */
    private static DataSource fetchImageSource(String targetLowResolution, String targetIdealImageUrl,
                                               boolean needResize, int expectWidth, @Nullable NovaControllerListener controllerListener,
                                               Executor executor) {
        IImage image = ServiceFacade.get(IImage.class);
        return null != image ? image.loadImageLowToHighRes(targetLowResolution, targetIdealImageUrl, needResize,
                expectWidth, controllerListener, executor) : null;
    }

    /**
     * Resizes to the given expectWidth.
     */
    public static DataSource prefetchImage(String targetLowResolution, String targetIdealUrl,
                                           int expectWidth, @Nullable NovaControllerListener controllerListener) {
        return fetchImageSource(targetLowResolution, targetIdealUrl, true, expectWidth, controllerListener, null);
    }

    /**
     * Prefetches only the ideal URL, with no resize and width 0.
     */
    public static DataSource prefetchImage(String url, @Nullable NovaControllerListener controllerListener) {
        return fetchImageSource(null, url, false, 0, controllerListener, null);
    }

    /**
     * Goes through loadImage2 with no listener, so this overload resizes and sets the corner flag.
     */
    public static void loadImage(DraweeView simpleDraweeView, @Nullable String targetIdealImageUrl) {
        loadImage2(simpleDraweeView, targetIdealImageUrl, null);
    }

    /**
     * needCorner is true here, which loadImageInternal also forwards as stopHookGetBitmap.
     */
    public static void loadImage2(DraweeView simpleDraweeView, @Nullable String targetIdealImageUrl, NovaControllerListener listener) {
        loadImageInternal(simpleDraweeView, targetIdealImageUrl, true, 2048, false, 0, true, false, 0, null, null, listener);
    }

    /**
     * Unlike loadImageWithThumbnail, this turns on resize, autoPlay, corners and
     * stopHookGetBitmap.
     */
    public static void loadImageWithThumbnailAutoPlay(DraweeView simpleDraweeView, String targetLowResolutionImageUrl,
                                                      String targetIdealImageUrl,NovaControllerListener listener) {
        loadImageWithParams(simpleDraweeView, targetLowResolutionImageUrl, targetIdealImageUrl, true, 2048f, true, 0, true, false, 0, null, null,
                listener, 2048f, true, 0f);
    }

    /**
     * Adds nothing to IImage.SafeImageListener beyond passing obj to its constructor.
     */
    public static class ImageRequestContext extends IImage.SafeImageListener {
        public ImageRequestContext(Object obj) {
            super(obj);
        }
    }

    /**
     * Resize is on with a width of 0, and the caller's executor is handed to the service.
     */
    public static DataSource prefetchImage(String targetLowResolution, String targetIdealImageUrl,
                                           @Nullable NovaControllerListener controllerListener, Executor executor) {
        return fetchImageSource(targetLowResolution, targetIdealImageUrl, true, 0, controllerListener, executor);
    }

    /**
     * Takes the same arguments as loadImageWithParams, but calls IImage.obtainController and
     * returns the DraweeController it gives back.
     */
    public static DraweeController obtainController2(DraweeView simpleDraweeView,  @Nullable String targetLowResolutionImageUrl,
                                                     @Nullable String targetIdealImageUrl, boolean needResize, float expectWidth,
                                                     boolean autoPlay, int placeholderColor, boolean needCorner, boolean needBlur, float blurRadius,
                                                     RectF topCornersRadius, ScalingUtils.ScaleType scaleType,
                                                     @Nullable NovaControllerListener listener, float lowResolutionExpectWidth,
                                                     boolean stopHookGetBitmap, float useTopCornersRadius) {
        return ServiceFacade.get(IImage.class).obtainController(simpleDraweeView, targetLowResolutionImageUrl,
                targetIdealImageUrl, needResize, expectWidth, autoPlay,
                placeholderColor,
                needCorner, needBlur, blurRadius, topCornersRadius, scaleType,
                listener,
                lowResolutionExpectWidth, stopHookGetBitmap, useTopCornersRadius);
    }
}
