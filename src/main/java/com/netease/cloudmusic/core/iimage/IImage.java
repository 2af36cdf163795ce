/*
 * Declares an image-loading service built on Fresco. It covers setup, loading into DraweeViews or
 * into standalone DataSources, building controllers and ImageRequestBuilders, blurring,
 * downloading to files and cache control. Callers follow a request through NovaControllerListener.
 * The nested SafeImageListener drops each callback once its host is gone, finishing or detached,
 * and passes the rest to onSafe hooks; BitmapLoadCallback adds hooks that carry an
 * ImageMainColorInfo. Their static-bitmap path reads the PlatformBitmapFactory and
 * ExecutorSupplier from Fresco's global ImagePipelineFactory, so Fresco must be initialized before
 * those hooks run.
 */
package com.netease.cloudmusic.core.iimage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.core.ExecutorSupplier;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.netease.cloudmusic.INoProguard;
import com.netease.cloudmusic.service.api.IImageService;

import image.blur.BlurCallback;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.concurrent.Executor;

import org.renrevo.android.novaimageloader.drawee.controller.NovaControllerListener;

/**
 * 功能 实现对Fresco的再次封装
 */
public interface IImage extends INoProguard {

    /**
     * One of two setup overloads. This one takes CDN paths, a set of CDN domains and cache
     * directory names one by one; the next takes a single ImageConfig. storageDirectoryName and
     * baseCacheDir must not be null.
     */
    void init(Context context, String newCdnPath, String baseCdnPath, HashSet<String> cdnDomains, String rootPath,
              @NonNull String storageDirectoryName, @NonNull String baseCacheDir);

    void init(Context context, ImageConfig imageConfig);

    /**
     * The answer comes back through ImageCacheCallback, not as a return value, so callers must not
     * expect it when this call returns.
     */
    void isInCache(String url, ImageCacheCallback callback);

    interface ImageCacheCallback {

        void onResult(boolean result);

    }

    /**
     * Loads resUrl into the view. The next overload adds a listener for request events.
     */
    void loadImage(final DraweeView dv, String resUrl);

    void loadImage(final DraweeView dv, final String resUrl, final NovaControllerListener listener);

    /**
     * Builds a controller from a URL with no view argument. It reports through
     * IImageService.NormalControllerListener rather than NovaControllerListener.
     */
    DraweeController obtainController(final String resUrl,
                                      final boolean loadContinuously, final IImageService.NormalControllerListener listener);

    /**
     * Both URLs may be null. foldRatio and foldRatio_ are separate parameters of the same type, so
     * callers must keep their order straight.
     */
    DraweeController obtainController(final DraweeView dv,
                                      final @Nullable String firstResUrl, final @Nullable String secondResUrl,
                                      boolean useResize, float foldRatio, boolean thumbNail, int thumbWidth, boolean isEdit,
                                      boolean useMemory, float scaleX, RectF pressRect, ScalingUtils.ScaleType scaleType,
                                      final @Nullable NovaControllerListener listener, final float foldRatio_,
                                      boolean isInitReq, final float finalRatio);

    /**
     * Takes the same options as the overload above, except that explicit imgWidth and imgHeight
     * replace the DraweeView.
     */
    DraweeController obtainController(final int imgWidth, final int imgHeight, final @Nullable String firstResUrl, final @Nullable String secondResUrl,
                                      boolean useResize, float foldRatio, boolean thumbNail, int thumbWidth, boolean isEdit, boolean useMemory, float scaleX,
                                      RectF pressRect, ScalingUtils.ScaleType scaleType, final @Nullable NovaControllerListener listener,
                                      final float foldRatio_, boolean isInitReq, final float finalRatio);

    /**
     * Returns the DataSource so the caller can follow or close the request; the view overload
     * below returns nothing.
     */
    DataSource loadImageLowToHighRes(String lowResUrl, String highResUrl, boolean useResize, int thumbWidth, NovaControllerListener listener, Executor executor);

    /**
     * The view must not be null, while either URL may be. It takes the same layout and press
     * options as obtainController.
     */
    void loadImageLowToHighRes(@NonNull final DraweeView dv, @Nullable String lowResUrl, @Nullable String highResUrl, boolean useResize, float ratio, boolean thumbNail, int thumbWidth, boolean isEdit, boolean useMemory, float scaleX, RectF pressRect, final ScalingUtils.ScaleType scaleType, @Nullable final NovaControllerListener listener, final float foldRatio, final boolean isInitReq, final float finalRatio);

    void loadAnimatedImage(DraweeView view, String imgUrl, NovaControllerListener listener);

    /**
     * This overload reports through the listener and returns a DataSource. The view overload below
     * takes no listener and returns nothing.
     */
    DataSource loadBlurImage(String imgUrl, int radius, NovaControllerListener listener);

    void loadBlurImage(final DraweeView view, final String localImageUrl, final int blurRadius);


    /**
     * Loads with no view and returns the DataSource for the caller to track.
     */
    DataSource loadImage(final String imageUrl, final NovaControllerListener listener);

    /**
     * A deprecated overload that takes both a DraweeView and explicit width and height; each of
     * the next two takes only one of these.
     */
    @Deprecated
    public ImageRequestBuilder createBaseImageRequestBuilder(final DraweeView dv,
                                                             final String imgUrl, boolean useResize, float foldRatio, boolean thumbNail, int thumbWidth, boolean isEdit,
                                                             boolean useMemory, float scaleX, RectF pressRect, final ScalingUtils.ScaleType scaleType, final int imgWidth, final int imgHeight);

    ImageRequestBuilder createBaseImageRequestBuilder(final DraweeView dv,
                                                       final String imgUrl, boolean useResize, float foldRatio, boolean thumbNail, int thumbWidth, boolean isEdit,
                                                       boolean useMemory, float scaleX, RectF pressRect, final ScalingUtils.ScaleType scaleType);

    /**
     * Unlike the view overload, this one takes useBlur and blurRadius where that one takes
     * useMemory and scaleX.
     */
    ImageRequestBuilder createBaseImageRequestBuilder(final int imgWidth,
                                                       final int imgHeight, final String imgUrl, boolean useResize, float foldRatio, boolean thumbNail, int thumbWidth, boolean isEdit,
                                                       boolean useBlur, float blurRadius, RectF pressRect, final ScalingUtils.ScaleType scaleType);

    /**
     * One overload delivers the result through BlurCallback. The int-radius overload returns
     * nothing.
     */
    void blur(Bitmap bitmap, BlurCallback blurCallback);

    void blur(Bitmap bitmap, int radius);

    /**
     * Returns a boolean result for writing imageUrl to dstFile. The overload below adds a feedTask
     * flag.
     */
    boolean downloadImage(String imageUrl, File dstFile);

    boolean downloadImage(String imageUrl, File dstFile, boolean feedTask);

    /**
     * Also takes a Context and a fileName, and returns no result.
     */
    void downloadImageAndAddToGallery(Context context, String imageUrl, File dstFile, String fileName);

    /**
     * Memory and disk caches are cleared by separate calls. trimMemoryCache is a separate
     * operation from clearing.
     */
    void clearMemoryCache();

    void clearDiskCache();

    long getDiskCacheSize();

    float getImageDownScaleRatio();

    void trimMemoryCache();

    /**
     * Holds its host weakly, so a pending request does not keep an Activity or Fragment reachable.
     * Subclasses override the onSafe hooks, not the raw callbacks.
     */
    public static class SafeImageListener extends NovaControllerListener {
        private WeakReference<Object> mHostRef;

        public SafeImageListener(Object host) {
            this.mHostRef = new WeakReference<>(host);
        }

        /**
         * Returns false when the host has been collected, when an Activity is finishing, or when a
         * Fragment lacks an activity, is not added or has no view. For example, a Fragment after
         * its view is destroyed returns false because getView is null. Any other host type passes
         * while it is still referenced.
         */
        protected boolean safe() {
            Object host = this.mHostRef.get();
            if (host == null) {
                return false;
            }
            if (host instanceof Activity) {
                return !((Activity) host).isFinishing();
            }
            if (host instanceof Fragment) {
                Fragment fragment = (Fragment) host;
                Activity activity = fragment.getActivity();
                return (activity == null || activity.isFinishing() || !fragment.isAdded() || fragment.getView() == null) ? false : true;
            }
            return true;
        }

        @Override
        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
            // Every raw callback follows this pattern: check safe, then forward. A callback that
            // fails the check is dropped, not queued.
            if (!safe()) {
                return;
            }
            onSafeFinalImageSet(id, imageInfo, animatable);
        }

        @Override
        public void onRelease(String id) {
            if (!safe()) {
                return;
            }
            onSafeRelease(id);
        }

        @Override
        public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
            if (!safe()) {
                return;
            }
            onSafeIntermediateImageSet(id, imageInfo);
        }

        @Override
        public void onIntermediateImageFailed(String id, Throwable throwable) {
            if (!safe()) {
                return;
            }
            onSafeIntermediateImageFailed(id, throwable);
        }

        @Override
        public void onSubmit(String id, Object callerContext) {
            if (!safe()) {
                return;
            }
            onSafeSubmit(id, callerContext);
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            if (!safe()) {
                return;
            }
            onSafeFailure(id, throwable);
        }

        /**
         * By default, for a static bitmap this extracts the underlying Bitmap and the pipeline
         * helpers and passes them to onSafeFinalBitmapSet. Null or animated images are skipped. An
         * override that skips super loses this forwarding.
         */
        public void onSafeFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
            if (imageInfo != null && (imageInfo instanceof CloseableStaticBitmap)) {
                ImagePipelineFactory instance = Fresco.getImagePipelineFactory();
                onSafeFinalBitmapSet(((CloseableStaticBitmap) imageInfo).getUnderlyingBitmap(), instance.getPlatformBitmapFactory(), instance.getImagePipeline().getConfig().getExecutorSupplier());
            }
        }

        /**
         * The default hooks do nothing, so subclasses override only the ones they need.
         */
        public void onSafeFinalBitmapSet(Bitmap bitmap, PlatformBitmapFactory platformBitmapFactory, ExecutorSupplier executorSupplier) {
        }

        public void onSafeIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
        }

        public void onSafeIntermediateImageFailed(String id, Throwable throwable) {
        }

        public void onSafeSubmit(String id, Object callerContext) {
        }

        public void onSafeFailure(String id, Throwable throwable) {
        }

        public void onSafeUpdateProgress(int progress) {
        }

        public void onSafeRelease(String id) {
        }

        /**
         * A bitmap delivered directly takes the same guarded path and reaches onSafeFinalBitmapSet
         * without going through ImageInfo.
         */
        @Override
        public void onFinalBitmapSet(Bitmap bitmap, PlatformBitmapFactory platformBitmapFactory, ExecutorSupplier executorSupplier) {
            if (!safe()) {
                return;
            }
            onSafeFinalBitmapSet(bitmap, platformBitmapFactory, executorSupplier);
        }

        @Override
        public void onUpdateProgress(int p) {
            if (!safe()) {
                return;
            }
            onSafeUpdateProgress(p);
        }
    }

    /**
     * Callers invoke notifyBitmapSet and notifyFinalImageSet directly with an ImageMainColorInfo.
     * Each checks safe first and otherwise drops the call.
     */
    class BitmapLoadCallback extends SafeImageListener {
        public BitmapLoadCallback(Object host) {
            super(host);
        }

        public void notifyBitmapSet(Bitmap bitmap, PlatformBitmapFactory platformBitmapFactory, ExecutorSupplier executorSupplier, ImageMainColorInfo info) {
            if (safe()) {
                onBitmapSet(bitmap, platformBitmapFactory, executorSupplier, info);
            }
        }

        public void notifyFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable, ImageMainColorInfo info) {
            if (safe()) {
                dispatchFinalImage(id, imageInfo, animatable, info);
            }
        }

        public void onBitmapSet(Bitmap bitmap, PlatformBitmapFactory platformBitmapFactory, ExecutorSupplier executorSupplier, ImageMainColorInfo info) {
        }

        /**
         * Does not check safe itself, because notifyFinalImageSet does that before calling it. It
         * works like onSafeFinalImageSet but forwards to onBitmapSet with the color info, and it
         * skips null or non-static images.
         */
        public void dispatchFinalImage(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable, ImageMainColorInfo info) {
            if (imageInfo != null && (imageInfo instanceof CloseableStaticBitmap)) {
                ImagePipelineFactory instance = Fresco.getImagePipelineFactory();
                onBitmapSet(((CloseableStaticBitmap) imageInfo).getUnderlyingBitmap(), instance.getPlatformBitmapFactory(), instance.getImagePipeline().getConfig().getExecutorSupplier(), info);
            }
        }
    }
}
