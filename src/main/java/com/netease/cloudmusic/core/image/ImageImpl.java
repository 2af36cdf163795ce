/*
 * Implements the app's image service on top of Fresco. init configures the pipeline once: disk and
 * memory cache sizes, URL-based cache keys, an OkHttp network fetcher, Java-only decoding,
 * main-color cache hooks, and native library loading. createBaseImageRequestBuilder turns a URL
 * into a request, adding size parameters, applying a global downscale ratio and an RGB_565
 * downgrade unless the biz_hq flags ask for fidelity, and setting blur and decode options. Those
 * builders feed DraweeView controllers, bare data sources delivered through ImageDataSubscriber,
 * and cache checks. The class also downloads images to files and relays memory trims to registered
 * trimmables; init must run before the other calls, which use Fresco's static pipeline.
 */
package com.netease.cloudmusic.core.image;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.cache.common.BaseCacheEventListener;
import com.facebook.cache.common.CacheEvent;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.internal.Supplier;
import com.facebook.common.logging.FLog;
import com.facebook.common.logging.FLogDefaultLoggingDelegate;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.common.util.UriUtil;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSources;
import com.facebook.datasource.IncreasingQualityDataSourceSupplier;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.core.ExecutorSupplier;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.listener.RequestLoggingListener;
import com.facebook.imagepipeline.producers.BaseNetworkFetcher;
import com.facebook.imagepipeline.producers.BaseProducerContextCallbacks;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.facebook.imagepipeline.producers.ProducerContext;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.soloader.nativeloader.NativeLoader;
import com.facebook.soloader.nativeloader.NativeLoaderDelegate;
import com.netease.cloudmusic.appground.AppComponentCallbacks;
import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.common.AppPaths;
import com.netease.cloudmusic.core.iimage.IImage;
import com.netease.cloudmusic.core.iimage.ImageConfig;
import com.netease.cloudmusic.core.iimage.ImageMainColorInfo;
import com.netease.cloudmusic.core.image.maincolor.CacheKeyFactory;
import com.netease.cloudmusic.core.image.maincolor.MainColorLogger;
import com.netease.cloudmusic.core.image.maincolor.MainColorManager;
import com.netease.cloudmusic.core.image.maincolor2.ResultCallback;
import com.netease.cloudmusic.core.image.monitor.CacheHitReporter;
import com.netease.cloudmusic.core.image.monitor.ImageRequestListener;
import com.netease.cloudmusic.core.image.monitor.LargeImageReporter;
import com.netease.cloudmusic.network.INetworkService;
import com.netease.cloudmusic.network.exception.NetworkException;
import com.netease.cloudmusic.network.request.BaseRequest;
import com.netease.cloudmusic.network.request.DownloadRequest;
import com.netease.cloudmusic.network.request.result.ResponseWrapper;
import com.netease.cloudmusic.service.api.IImageService;
import com.netease.cloudmusic.utils.AppUtils;
import com.netease.cloudmusic.utils.DeviceInfoUtils;
import com.netease.cloudmusic.utils.DisplayUtils;
import com.netease.cloudmusic.utils.FileUtils2;
import com.netease.cloudmusic.utils.IoUtils;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;
import com.netease.cloudmusic.utils.ServerUrls2;
import com.netease.cloudmusic.utils.ImageUrlUtils;
import com.netease.nis.bugrpt.user.ReLinker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import nova.image.support.fresco.pipeline.cache.UrlCacheKeyFactory;
import image.blur.BlurCallback;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.renrevo.android.novaimageloader.drawee.controller.NovaControllerListener;

public class ImageImpl implements IImage, AppComponentCallbacks {
    private static final String TAG = "NovaImageLoader";
    /**
     * Side limit in pixels under which BitmapCopyTask copies opaque bitmaps as RGB_565: 300 when
     * the screen is wider than 720 px, otherwise Integer.MAX_VALUE so any size passes. It is read
     * once, when the class loads.
     */
    static final int RGB565_DIMENSION = DisplayUtils.screenWidthPixels > 720 ? 300 : Integer.MAX_VALUE;
    /**
     * Default decode options; requests keep them unless they force a static image or pass a
     * positive long-image ratio.
     */
    public static final ImageDecodeOptions DECODE_OPTIONS = new ImageDecodeOptionsBuilder()
            .build();
    /**
     * A configured disk cache smaller than this also becomes the low-disk-space limit.
     */
    private static final long LOW_DISK_CACHE_SIZE = 10 * 1024 * 1024; // 10MB
    /**
     * A configured disk cache smaller than this also becomes the very-low-disk-space limit.
     */
    private static final long MIN_DISK_CACHE_SIZE = 2 * 1024 * 1024; // 2MB
    /**
     * A memory class below this gives a 2 MB bitmap cache in computeMemoryCacheSize.
     */
    private static final long MIN_MEMORY_CACHE_BASELINE = 32 * 1024 * 1024; // 32MB
    /**
     * A memory class below this, but at least 32 MB, gives a 4 MB bitmap cache.
     */
    private static final long LOW_MEMORY_CACHE_BASELINE = 64 * 1024 * 1024; // 64MB

    public final static float LONG_IMAGE_RATIO = 3f;

    /**
     * Static list shared by the pipeline's and the main-color manager's trimmable registries, so
     * trimMemoryCache reaches both.
     */
    private static ArrayList<MemoryTrimmable> sMemoryTrimmables = new ArrayList<>();
    /**
     * Receives each final image together with the call stack captured when its controller was
     * built.
     */
    private final LargeImageReporter mImageDetectHelper = new LargeImageReporter();
    /**
     * Set from init and passed as forceRefresh by loadAnimatedImage, so it decides whether size
     * parameters are appended to animated image URLs.
     */
    private boolean animatedImageUriMutable = false;

    // 图片降级相关字段
    private float scaleRatio = 1.0f;  // 图片降级系数，默认1.0（不降级）
    /**
     * Only its nullness is checked: any non-null value makes applyPixelFormatQuality ask for
     * RGB_565.
     */
    private Bitmap.Config bitmapConfig = null;  // 像素格式配置（如RGB_565/ARGB_8888）

    @Override
    public void onTrimMemory(int level) {
        // 15: TRIM_MEMORY_RUNNING_CRITICAL and above
        if (level >= 15) {
            // Other levels are ignored, and onLowMemory does nothing, so this is the only
            // automatic trim.
            trimMemoryCache();
        }
    }

    @Override
    public void trimMemoryCache() {
        int len = sMemoryTrimmables.size();
        for (int i = 0; i < len; i++) {
            MemoryTrimmable trimmable = sMemoryTrimmables.get(i);
            // Every trimmable gets the foreground-low-memory trim type, whatever level triggered
            // the call.
            trimmable.trim(MemoryTrimType.OnSystemLowMemoryWhileAppInForeground);
        }
    }

    @Override
    public void blur(Bitmap srcBmp, int radius) {
        // Wraps the radius in a BlurCallback and defers to the callback overload, which picks the
        // processing path by bitmap config.
        BlurCallback callback = new BlurCallback(radius);
        blur(srcBmp, callback);
    }

    @Override
    public boolean downloadImage(String url, File file) {
        return downloadImage(url, file, false);
    }

    @Override
    public boolean downloadImage(String url, File file, boolean overwrite) {
        // A non-empty existing file counts as already downloaded unless overwrite is set; this
        // runs before the URL is checked, so an empty url still returns true here.
        if (file.exists() && file.length() > 0 && !overwrite) {
            return true;
        }
        // With no file to reuse, an empty URL cannot be fetched and the method reports failure.
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // The old file is deleted before the new content is fetched, so a failed overwrite leaves
        // no file behind.
        if (overwrite && file.exists()) {
            file.delete();
        }

        // check uri scheme and fetch file from SD
        Uri source = Uri.parse(url);
        // Both the local-copy path and the network path write to this resolved target.
        File targetFile = FileUtils2.resolveTargetFile(file);
        if ("file".equalsIgnoreCase(source.getScheme())) {
            File srcFile = new File(source.getPath());
            return copyFile(srcFile, targetFile);
        }

        BaseRequest<DownloadRequest> request = null;
        InputStream in = null;
        FileOutputStream fos = null;
        try {
            // Anonymous subclass whose only change is enabling CDN redirects for this download.
            request = new DownloadRequest(url, -1L) {
                @Override
                public boolean isCdnRedirectEnabled() {
                    return true;
                }
            };
            // Synchronous request; this method blocks, which is why callers such as
            // DownloadImageTask run it on a background executor.
            ResponseWrapper response = request.execute3();
            if (response.getStatusCode() == 200) {
                String contentType = response.getContentType();
                // A Content-Type starting with "text", in any letter case, makes the method return
                // false; a missing header is accepted.
                if (contentType == null || !contentType.toLowerCase().startsWith("text")) {
                    in = response.body().byteStream();
                    // Bytes are streamed first to a .tmp file under the external cache dir, so the
                    // target only ever receives a completed file through copyFile.
                    File tempDir = new File(ApplicationWrapper.getInstance().getExternalCacheDir(), "downloadImages");
                    if (!tempDir.exists()) {
                        tempDir.mkdirs();
                    }
                    File tempFile = new File(tempDir, targetFile.getName()+".tmp");
                    byte[] buffer = new byte[8192];
                    fos = new FileOutputStream(tempFile);
                    int len = 0;
                    while ((len = in.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    // Streams are closed and nulled before copying, so the temp file is complete
                    // and the finally block skips them.
                    in.close();
                    in = null;
                    fos.close();
                    fos = null;
                    if (copyFile(tempFile, targetFile)) {
                        tempFile.delete();
                        return true;
                    }
                    // The temp file is deleted on both the success and the failed-copy path.
                    tempFile.delete();
                }
            }
            // Non-200 status codes and text responses end here with false.
            return false;
        } catch (NetworkException | IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (request != null) {
                // The request is cancelled on every exit path, including after a successful read.
                request.cancel();
            }
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(fos);
        }
    }

    private boolean copyFile(File srcFile, File targetFile) {
        // Tries a plain file copy first and falls back to ImageSaver.copyToMediaStore only when
        // that returns false.
        boolean success = FileUtils2.copyFile(srcFile, targetFile, false);
        if (!success) {
            success = ImageSaver.copyToMediaStore(srcFile, targetFile);
        }
        return success;
    }

    @Override
    public void downloadImageAndAddToGallery(Context context, String url, File file, String errmsg) {
        // Runs DownloadImageTask on Fresco's background executor; errmsg becomes the name shown in
        // the result toast.
        Fresco.getImagePipelineFactory().getImagePipeline().getConfig().getExecutorSupplier().forBackgroundTasks()
                .execute(new DownloadImageTask(this, url, file, context, errmsg));
    }

    @Override
    public long getDiskCacheSize() {
        return Fresco.getImagePipeline().getUsedDiskCacheSize();
    }

    @Override
    public float getImageDownScaleRatio() {
        return scaleRatio;
    }

    @Override
    public DataSource loadBlurImage(String url, int blurRadius, NovaControllerListener listener) {
        // Only a high-res URL is given, so a single request is built, with the blur applied as a
        // postprocessor.
        return loadImageLowToHighRes(null, url, false, blurRadius, listener, null);
    }

    @Override
    public DataSource loadImage(String url, NovaControllerListener listener) {
        // No blur and no low-res URL; a null executor means delivery on the UI thread.
        return loadImageLowToHighRes(null, url, false, 0, listener, null);
    }

    @Override
    public DataSource loadImageLowToHighRes(String lowQualityImgUrl, String highQualityImgUrl, boolean useDownloadFile,
                                            int blurRadius, NovaControllerListener listener, Executor executor) {
        String lowUrl = lowQualityImgUrl;
        String highUrl = highQualityImgUrl;
        // Only BitmapLoadCallback listeners, which also receive a main color, get their URLs
        // passed through MainColorManager.processUrl.
        if (listener instanceof IImage.BitmapLoadCallback) {
            lowUrl = MainColorManager.processUrl(lowQualityImgUrl);
            highUrl = MainColorManager.processUrl(highQualityImgUrl);
        }
        // No view is given, so the size is 0x0 and no ResizeOptions are set, while forceRefresh
        // true still appends image parameters to the URL; forceStaticImage true builds custom
        // decode options.
        ImageRequestBuilder lowRequestBuilder = createBaseImageRequestBuilder(null, lowUrl, true, 2048.0F,
                useDownloadFile, blurRadius, true, false, 0.0F, null, null);
        ImageRequest lowResImageRequest = lowRequestBuilder == null ? null : lowRequestBuilder.build();
        ImageRequestBuilder requestBuilder = createBaseImageRequestBuilder(null, highUrl, true, 2048.0F,
                useDownloadFile, blurRadius, true, false, 0.0F, null, null);
        ImageRequest highResImageRequest = requestBuilder == null ? null : requestBuilder.build();

        // without a high-res request the low-res one becomes the only request
        ImageRequest mainRequest;
        ImageRequest secondaryRequest;
        if (highResImageRequest == null) {
            mainRequest = lowResImageRequest;
            secondaryRequest = null;
        } else {
            mainRequest = highResImageRequest;
            secondaryRequest = lowResImageRequest;
        }

        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        Supplier dataSourceSupplier;
        // A request with neither URL leaves mainRequest null and therefore no supplier yet.
        if (mainRequest != null) {
            dataSourceSupplier = imagePipeline.getDataSourceSupplier(mainRequest, null,
                    ImageRequest.RequestLevel.FULL_FETCH);
        } else {
            dataSourceSupplier = null;
        }
        // Suppliers are listed best first, so the high-res result is preferred and the low-res one
        // serves until it arrives.
        if (dataSourceSupplier != null && secondaryRequest != null) {
            List list = new ArrayList<>(2);
            list.add(dataSourceSupplier);
            list.add(imagePipeline.getDataSourceSupplier(secondaryRequest, null, ImageRequest.RequestLevel.FULL_FETCH));
            dataSourceSupplier = IncreasingQualityDataSourceSupplier.create(list);
        }
        // With no URL at all, callers still get a data source; it fails with a
        // NullPointerException cause, which reaches the listener through onFailureImpl.
        if (dataSourceSupplier == null) {
            dataSourceSupplier = DataSources.getFailedDataSourceSupplier(new NullPointerException("No image request was specified!"));
        }
        if (listener != null) {
            // onSubmit fires before the data source is obtained, with the same "no_id" the
            // subscriber uses for failures.
            listener.onSubmit("no_id", null);
        }
        DataSource dataSource = (DataSource) dataSourceSupplier.get();
        // A null executor means callbacks, copy delivery and color results run on Fresco's
        // UI-thread executor, which runs work at once when already on the main thread.
        Executor callbackExecutor = executor == null ? UiThreadImmediateExecutorService.getInstance() : executor;
        // The same executor both runs the subscriber's callbacks and is stored in it for
        // BitmapDeliverTask.
        dataSource.subscribe(new ImageDataSubscriber(this, listener, callbackExecutor), callbackExecutor);
        return dataSource;
    }

    @Override
    public void loadImage(DraweeView draweeView, String highQualityImgUrl) {
        loadImage(draweeView, highQualityImgUrl, null);
    }

    @Override
    public void loadImage(DraweeView draweeView, String highQualityImgUrl, NovaControllerListener listener) {
        // Single high-res request with URL size parameters, a 2048 max size for both tiers, no
        // blur, and static decoding.
        loadImageLowToHighRes(draweeView, null, highQualityImgUrl, true, 2048.0F, false, 0, true, false, 0.0F, null, null, listener, 2048.0F, false, 0.0F);
    }

    @Override
    public void loadAnimatedImage(DraweeView draweeView, String url, NovaControllerListener listener) {
        // forceStaticImage false lets animations play; whether size parameters go into the URL
        // follows animatedImageUriMutable.
        loadImageLowToHighRes(draweeView, null, url, animatedImageUriMutable, 2048.0F, false, 0,
                false, false, 0.0F, null, null, listener,
                2048.0F, false, 0.0F);
    }

    @Override
    public void loadBlurImage(DraweeView draweeView, String highQualityImgUrl, int blurRadius) {
        // Same as the plain view load, plus a blur postprocessor and no listener.
        loadImageLowToHighRes(draweeView, null, highQualityImgUrl, true, 2048.0F, false, blurRadius,
                true, false, 0.0F, null,
                null, null, 2048.0F, false, 0.0F);
    }

    @Override
    public DraweeController obtainController(String url, boolean isAnimated, IImageService.NormalControllerListener listener) {
        // forceRefresh is false, so the URL gets no size parameters; !isAnimated forces static
        // decoding for both tiers, and no view means no size, so the inner listener reports -1 for
        // width and height only when image info is missing.
        return obtainController(null, null, url, false, 2048.0F, false, 0, !isAnimated, false, 0.0F,
                null, null, new NovaControllerListener() {
                    @Override
                    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                        super.onFinalImageSet(id, imageInfo, animatable);
                        if (listener != null) {
                            listener.onFinalImageSet(animatable,
                                    imageInfo == null ? -1 : imageInfo.getWidth(),
                                    imageInfo == null ? -1 : imageInfo.getHeight());
                        }
                    }
                }, 2048.0F, !isAnimated, 0.0F);
    }

    @Override
    public DraweeController obtainController(DraweeView draweeView, @Nullable String lowQualityImgUrl, @Nullable String highQualityImgUrl, boolean forceRefresh, float highResBitmapLoadMaxSize, boolean cacheFileEnable, int blurRadius, boolean forceStaticImage, boolean useLastFrameForPreview, float longImageRatio, RectF viewPort, ScalingUtils.ScaleType scaleType, @Nullable NovaControllerListener novaControllerListener, float lowResBitmapLoadMaxSize, boolean lowResForceStaticImage, float lowResLongImageRatio) {
        // The view's layout size, or else its max size, becomes the requested size; unknown sides
        // stay 0.
        Pair<Integer, Integer> size = getViewSize(draweeView, 0, 0);
        return obtainControllerInternal(draweeView, size.first, size.second, lowQualityImgUrl, highQualityImgUrl, forceRefresh, highResBitmapLoadMaxSize, cacheFileEnable, blurRadius, forceStaticImage, useLastFrameForPreview, longImageRatio, viewPort, scaleType, novaControllerListener, lowResBitmapLoadMaxSize, lowResForceStaticImage, lowResLongImageRatio);
    }

    @Override
    public DraweeController obtainController(int reqWidth, int reqHeight, @Nullable String lowQualityImgUrl, @Nullable String highQualityImgUrl, boolean forceRefresh, float highResBitmapLoadMaxSize, boolean cacheFileEnable, int blurRadius, boolean forceStaticImage, boolean useLastFrameForPreview, float longImageRatio, RectF viewPort, ScalingUtils.ScaleType scaleType, @Nullable NovaControllerListener novaControllerListener, float lowResBitmapLoadMaxSize, boolean lowResForceStaticImage, float lowResLongImageRatio) {
        // Explicit sizes skip the view lookup entirely, and the reporter receives a null view.
        return obtainControllerInternal(null, reqWidth, reqHeight, lowQualityImgUrl, highQualityImgUrl, forceRefresh, highResBitmapLoadMaxSize, cacheFileEnable, blurRadius, forceStaticImage, useLastFrameForPreview, longImageRatio, viewPort, scaleType, novaControllerListener, lowResBitmapLoadMaxSize, lowResForceStaticImage, lowResLongImageRatio);
    }

    private DraweeController obtainControllerInternal(DraweeView draweeView, int reqWidth, int reqHeight, @Nullable String lowQualityImgUrl, @Nullable String highQualityImgUrl, boolean forceRefresh, float highResBitmapLoadMaxSize, boolean cacheFileEnable, int blurRadius, boolean forceStaticImage, boolean useLastFrameForPreview, float longImageRatio, RectF viewPort, ScalingUtils.ScaleType scaleType, @Nullable NovaControllerListener novaControllerListener, float lowResBitmapLoadMaxSize, boolean lowResForceStaticImage, float lowResLongImageRatio) {
        String lowUrl = lowQualityImgUrl;
        String highUrl = highQualityImgUrl;
        // As in the data-source path, only BitmapLoadCallback listeners get their URLs passed
        // through processUrl.
        if (novaControllerListener instanceof IImage.BitmapLoadCallback) {
            lowUrl = MainColorManager.processUrl(lowQualityImgUrl);
            highUrl = MainColorManager.processUrl(highQualityImgUrl);
        }
        // The low tier has its own max size, static flag and long-image ratio; the other arguments
        // are shared with the high tier.
        ImageRequestBuilder lowRequestBuilder = createBaseImageRequestBuilder(reqWidth, reqHeight, lowUrl, forceRefresh, lowResBitmapLoadMaxSize, cacheFileEnable, blurRadius, lowResForceStaticImage, useLastFrameForPreview, lowResLongImageRatio, viewPort, scaleType);
        ImageRequest lowResImageRequest = lowRequestBuilder == null ? null : lowRequestBuilder.build();
        ImageRequestBuilder requestBuilder = createBaseImageRequestBuilder(reqWidth, reqHeight, highUrl, forceRefresh, highResBitmapLoadMaxSize, cacheFileEnable, blurRadius, forceStaticImage, useLastFrameForPreview, longImageRatio, viewPort, scaleType);
        ImageRequest highResImageRequest = requestBuilder == null ? null : requestBuilder.build();
        // without a high-res request the low-res one becomes the only request
        if (highResImageRequest == null) {
            // After this swap, lowResImageRequest is null whenever only one URL produced a
            // request.
            highResImageRequest = lowResImageRequest;
            lowResImageRequest = null;
        }

        // Captured now, at build time, so onImageLoaded receives the stack of the code that built
        // the controller rather than that of the callback.
        String stackTrace = mImageDetectHelper.getStackTrace();
        // Every callback calls super and then forwards to the caller's listener when present;
        // onFinalImageSet also feeds the large-image reporter and, for BitmapLoadCallback
        // listeners, starts the main-color lookup.
        NovaControllerListener listener = new NovaControllerListener() {
            @Override
            public void onFinalImageSet(String id, ImageInfo info, Animatable animatable) {
                super.onFinalImageSet(id, info, animatable);
                mImageDetectHelper.onImageLoaded(draweeView, info, animatable, stackTrace);
                if (novaControllerListener != null) {
                    novaControllerListener.onFinalImageSet(id, info, animatable);
                }
                if (novaControllerListener instanceof IImage.BitmapLoadCallback) {
                    // Without a uri_source extra, no color is fetched and notifyFinalImageSet is never
                    // called.
                    Uri uri = (Uri) info.getExtras().get("uri_source");
                    if (uri != null) {
                        // This lookup passes the ImageInfo and no bitmap, and reports on the
                        // UI-thread executor.
                        MainColorManager.fetchMainColor(uri, info, null,
                                UiThreadImmediateExecutorService.getInstance(), new ResultCallback() {
                                    @Override
                                    public void onResult(@NonNull String result) {
                                        ImageMainColorInfo colorInfo = ImageMainColorInfo.parse(result);
                                        ((IImage.BitmapLoadCallback) novaControllerListener).notifyFinalImageSet(id, info, animatable, colorInfo);
                                        // The listener is notified whatever was parsed; success is
                                        // only logged when a left color is present.
                                        if (colorInfo.getLeftColor() != null) {
                                            MainColorLogger.logSuccess(uri.toString());
                                        }
                                    }

                                    @Override
                                    public void onCancel() {
                                        ((IImage.BitmapLoadCallback) novaControllerListener).notifyFinalImageSet(id, info, animatable, null);
                                    }
                                });
                    }
                }
            }

            @Override
            public void onBitmapSet(Bitmap bitmap, PlatformBitmapFactory bitmapFactory, ExecutorSupplier executorSupplier) {
                super.onBitmapSet(bitmap, bitmapFactory, executorSupplier);
                if (novaControllerListener != null) {
                    novaControllerListener.onBitmapSet(bitmap, bitmapFactory, executorSupplier);
                }
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                if (novaControllerListener != null) {
                    novaControllerListener.onFailure(id, throwable);
                }
            }

            @Override
            public void onFinalBitmapSet(Bitmap bitmap, PlatformBitmapFactory bitmapFactory, ExecutorSupplier executorSupplier) {
                super.onFinalBitmapSet(bitmap, bitmapFactory, executorSupplier);
                if (novaControllerListener != null) {
                    novaControllerListener.onFinalBitmapSet(bitmap, bitmapFactory, executorSupplier);
                }
            }

            @Override
            public void onIntermediateBitmapSet(Bitmap bitmap, PlatformBitmapFactory bitmapFactory, ExecutorSupplier executorSupplier) {
                super.onIntermediateBitmapSet(bitmap, bitmapFactory, executorSupplier);
                if (novaControllerListener != null) {
                    novaControllerListener.onIntermediateBitmapSet(bitmap, bitmapFactory, executorSupplier);
                }
            }

            @Override
            public void onIntermediateImageFailed(String id, Throwable throwable) {
                super.onIntermediateImageFailed(id, throwable);
                if (novaControllerListener != null) {
                    novaControllerListener.onIntermediateImageFailed(id, throwable);
                }
            }

            @Override
            public void onRelease(String id) {
                super.onRelease(id);
                if (novaControllerListener != null) {
                    novaControllerListener.onRelease(id);
                }
            }

            @Override
            public void onSubmit(String id, Object callerContext) {
                super.onSubmit(id, callerContext);
                if (novaControllerListener != null) {
                    novaControllerListener.onSubmit(id, callerContext);
                }
            }

            @Override
            public void onUpdateProgress(int progress) {
                super.onUpdateProgress(progress);
                if (novaControllerListener != null) {
                    novaControllerListener.onUpdateProgress(progress);
                }
            }

            @Override
            public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                super.onIntermediateImageSet(id, imageInfo);
                if (novaControllerListener != null) {
                    novaControllerListener.onIntermediateImageSet(id, imageInfo);
                }
            }
        };
        // A null low-res request makes Fresco load a single image; the wrapper replaces the
        // caller's listener on the controller.
        return Fresco.newDraweeControllerBuilder()
                .setLowResImageRequest(lowResImageRequest)
                .setImageRequest(highResImageRequest)
                .setControllerListener(listener)
                .build();
    }

    @Override
    public void loadImageLowToHighRes(@NonNull DraweeView draweeView, @Nullable String lowQualityImgUrl, @Nullable String highQualityImgUrl, boolean forceRefresh, float highResBitmapLoadMaxSize, boolean cacheFileEnable, int blurRadius, boolean forceStaticImage, boolean useLastFrameForPreview, float longImageRatio, RectF viewPort, ScalingUtils.ScaleType scaleType, @Nullable NovaControllerListener novaControllerListener, float lowResBitmapLoadMaxSize, boolean lowResForceStaticImage, float lowResLongImageRatio) {
        // The view must be non-null: its size is read and the new controller is set on it
        // directly.
        draweeView.setController(obtainController(draweeView, lowQualityImgUrl, highQualityImgUrl, forceRefresh, highResBitmapLoadMaxSize, cacheFileEnable, blurRadius, forceStaticImage, useLastFrameForPreview, longImageRatio, viewPort, scaleType, novaControllerListener, lowResBitmapLoadMaxSize, lowResForceStaticImage, lowResLongImageRatio));
    }

    @Override
    public void isInCache(String url, IImage.ImageCacheCallback imageCacheCallback) {
        // forceRefresh is false, so the URL is checked as given, with no size parameters appended.
        ImageRequestBuilder builder = createBaseImageRequestBuilder(null, url, false, 2048.0F, false, 0, false, false,
                3.0F, null, null);
        // For an empty url no builder exists, and the method returns without calling
        // imageCacheCallback.
        if (builder == null) {
            return;
        }
        ImageRequest request = builder.build();
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        // The memory check answers synchronously; otherwise the disk check answers later on the UI
        // thread, and a failed check reports false.
        if (imagePipeline.isInBitmapMemoryCache(request)) {
            imageCacheCallback.onResult(true);
        } else {
            imagePipeline.isInDiskCache(request).subscribe(new BaseDataSubscriber<Boolean>() {
                @Override
                protected void onNewResultImpl(DataSource<Boolean> dataSource) {
                    imageCacheCallback.onResult(dataSource.getResult());
                }

                @Override
                protected void onFailureImpl(DataSource<Boolean> dataSource) {
                    imageCacheCallback.onResult(false);
                }
            }, UiThreadImmediateExecutorService.getInstance());
        }
    }

    @Override
    public void clearDiskCache() {
        Fresco.getImagePipeline().clearDiskCaches();
    }

    @Override
    public void clearMemoryCache() {
        Fresco.getImagePipeline().clearMemoryCaches();
        // The main-color memory cache is cleared together with the pipeline's memory caches.
        MainColorManager.clearMemoryCache();
    }

    /**
     * Resolves a request size. Positive layout width and height win only as a pair; otherwise each
     * side still at 0 falls back to the view's max size, treating negative values or
     * Integer.MAX_VALUE as unknown. Example: layout 200 x WRAP_CONTENT, defaults 0, max width 300
     * and no max height gives 300x0. Non-zero defaults are never replaced by max sizes.
     */
    private Pair<Integer, Integer> getViewSize(DraweeView draweeView, int defaultWidth, int defaultHeight) {
        int width = defaultWidth;
        int height = defaultHeight;
        if (draweeView != null) {
            ViewGroup.LayoutParams layoutParams = draweeView.getLayoutParams();
            if (layoutParams != null && layoutParams.width > 0 && layoutParams.height > 0) {
                width = layoutParams.width;
                height = layoutParams.height;
            }
            // fall back to the view's max size, ignoring unset values
            if (width == 0) {
                width = draweeView.getMaxWidth();
                if (width < 0 || width >= Integer.MAX_VALUE) {
                    width = 0;
                }
            }
            if (height == 0) {
                height = draweeView.getMaxHeight();
                if (height < 0 || height >= Integer.MAX_VALUE) {
                    height = 0;
                }
            }
        }
        return new Pair<>(width, height);
    }

    @Override
    public ImageRequestBuilder createBaseImageRequestBuilder(DraweeView draweeView, String uriStr, boolean forceRefresh,
                                                             float resizeMaxSize, boolean useDownloadFile, int postBlurRadius,
                                                             boolean forceStaticImage, boolean useLastFrameForPreview,
                                                             float longImageRatio, RectF viewPort, ScalingUtils.ScaleType scaleType) {
        // With defaults of 0, sides that have neither a layout size nor a max size stay 0, which
        // later skips ResizeOptions.
        Pair<Integer, Integer> size = getViewSize(draweeView, 0, 0);
        return createBaseImageRequestBuilder(size.first, size.second, uriStr, forceRefresh,
                resizeMaxSize, useDownloadFile, postBlurRadius, forceStaticImage, useLastFrameForPreview,
                longImageRatio, viewPort, scaleType);
    }

    @Deprecated
    @Override
    public ImageRequestBuilder createBaseImageRequestBuilder(DraweeView draweeView, String uriStr, boolean forceRefresh,
                                                             float resizeMaxSize, boolean useDownloadFile, int postBlurRadius,
                                                             boolean forceStaticImage, boolean useLastFrameForPreview,
                                                             float longImageRatio, RectF viewPort, ScalingUtils.ScaleType scaleType,
                                                             int defaultWidth, int defaultHeight) {
        // The defaults apply when the layout gives no positive pair, and non-zero defaults block
        // the max-size fallback.
        Pair<Integer, Integer> size = getViewSize(draweeView, defaultWidth, defaultHeight);
        return createBaseImageRequestBuilder(size.first, size.second, uriStr, forceRefresh,
                resizeMaxSize, useDownloadFile, postBlurRadius, forceStaticImage, useLastFrameForPreview,
                longImageRatio, viewPort, scaleType);
    }

    /**
     * Builds every request in this class, in order: reads any size already in the URL, or appends
     * the requested size to it; parses biz_hq; applies the downscale ratio; sets resize, rotation,
     * local-thumbnail and blur options; and builds custom decode options with the pixel-format
     * choice. Returns null for an empty URL, which callers treat as no request.
     */
    @SuppressLint("LogNotTimber")
    @Override
    public ImageRequestBuilder createBaseImageRequestBuilder(int reqWidth, int reqHeight, String uriStr,
                                                             boolean forceRefresh, float resizeMaxSize,
                                                             boolean useDownloadFile, int postBlurRadius,
                                                             boolean forceStaticImage, boolean useLastFrameForPreview,
                                                             float longImageRatio, RectF viewPort, ScalingUtils.ScaleType scaleType) {
        if (TextUtils.isEmpty(uriStr)) {
            return null;
        }
        Uri uri = Uri.parse(uriStr);
        uri.getQueryParameter("webpunableparams");
        // A non-empty thumbnail parameter means the URL already carries its size, and then nothing
        // is appended.
        String thumbnailParams = uri.getQueryParameter("thumbnail");
        boolean testThumbnailPattern = !TextUtils.isEmpty(thumbnailParams);
        if (forceRefresh && !testThumbnailPattern) {
            // forceRefresh without a thumbnail parameter makes ImageUrlUtils add the requested
            // size to the URL, even when that size is 0x0.
            uri = ImageUrlUtils.appendImageParams(uri, reqWidth, reqHeight, 0, "z");
        } else if (testThumbnailPattern && thumbnailParams.contains("z")) {
            // Example: thumbnail=300z200 splits into "300" and "200", giving a request size of
            // 300x200 that replaces the view size; both parts must parse as integers.
            String[] sizeParams = thumbnailParams.split("z");
            reqWidth = Integer.parseInt(sizeParams[0]);
            reqHeight = Integer.parseInt(sizeParams[1]);
        }

        // 解析biz_hq参数
        int bizHq = parseBizHqParam(uri);

        // 图片尺寸降级（bizHq含尺寸保真位时保持原尺寸）
        Pair<Integer, Integer> downgradeSize = applyImageSizeDowngrade(reqWidth, reqHeight, bizHq, uri);
        // The downscale runs after the URL and view sizes are settled, so it scales whichever size
        // won, but the URL keeps the size from before the downscale.
        reqWidth = downgradeSize.first;
        reqHeight = downgradeSize.second;

        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
        // Resize options are set only when both sides are known.
        if (reqWidth > 0 && reqHeight > 0) {
            // resizeMaxSize caps the decoded bitmap; the load paths in this class pass 2048.
            builder.setResizeOptions(new ResizeOptions(reqWidth, reqHeight, resizeMaxSize));
        } else if (AppUtils.isDebuggable()) {
            // Debug builds warn about requests made without ResizeOptions, since they decode at
            // the image's own size.
            Log.w(TAG, "Missing size param for uri: " + uri);
        }
        // Rotation follows the image's EXIF orientation.
        builder.setRotationOptions(RotationOptions.autoRotate());
        if (!UriUtil.isNetworkUri(uri)) {
            // Non-network sources may show an embedded thumbnail before the full image decodes.
            builder.setLocalThumbnailPreviewsEnabled(true);
        }
        if (postBlurRadius > 0) {
            // Blur runs as a Fresco postprocessor on each decoded bitmap of this request.
            builder.setPostprocessor(new BlurCallback(postBlurRadius));
        }

        ImageDecodeOptions options = DECODE_OPTIONS;
        // 大图/静态图配置
        if (forceStaticImage || longImageRatio > 0) {
            // Custom options exist only when a still image is forced or longImageRatio is
            // positive, so only then can the RGB_565 downgrade apply; loadAnimatedImage passes
            // false and 0 and keeps DECODE_OPTIONS.
            ImageDecodeOptionsBuilder none = new ImageDecodeOptionsBuilder();
            // Starts from the shared defaults so only the fields set below differ.
            none.setFrom(options);
            none.setForceStaticImage(forceStaticImage);
            none.setUseLastFrameForPreview(useLastFrameForPreview);

            // 根据bizHq参数和降级配置应用像素格式降级
            applyPixelFormatQuality(none, bizHq, uri);

            options = none.build();
        }
        builder.setImageDecodeOptions(options);
        return builder;
    }

    @Override
    public void blur(Bitmap srcBmp, BlurCallback callback) {
        // Bitmaps that aren't ARGB_8888 go through the overload that also receives the pipeline's
        // bitmap factory.
        if (srcBmp.getConfig() != Bitmap.Config.ARGB_8888) {
            PlatformBitmapFactory systemBitmapFactory = Fresco.getImagePipelineFactory().getPlatformBitmapFactory();
            callback.process(srcBmp, systemBitmapFactory);
        } else {
            callback.process(srcBmp);
        }
    }

    @Override
    public void init(Context context, ImageConfig imageConfig) {
        // getMaxWidth and getMaxHeight become the memory cache's size override and divisor, and
        // isDownsampleEnabled becomes animatedImageUriMutable.
        init(context, imageConfig.getRootPath(), imageConfig.getSubPath(), imageConfig.getAllowedHosts(),
                imageConfig.getCdnHost(), imageConfig.getCdnPath(), imageConfig.getFallbackPath(), imageConfig.getMaxCacheSize(), imageConfig.getMaxWidth(), imageConfig.getMaxHeight(),
                imageConfig.getPipelineConfigurator(), imageConfig.isDownsampleEnabled(), imageConfig.getScale(), imageConfig.getBitmapConfig());
    }

    @Override
    public void init(Context context, String rootPath, String subPath, HashSet<String> allowedHosts, String cdnHost, @NonNull String cdnPath, @NonNull String fallbackPath) {
        // No disk cache cap, a computed memory cache, no downscale (ratio 1.0) and no pixel-format
        // downgrade.
        init(context, rootPath, subPath, allowedHosts, cdnHost, cdnPath, fallbackPath, 0, 0, 0, null, false, 1.0f, null);
    }

    private void init(Context context, final String rootPath, String subPath, final HashSet<String> allowedHosts, final String cdnHost, @NonNull final String cdnPath, @NonNull final String fallbackPath, final long maxCacheSize, final int maxWidth, final int maxHeight, @Nullable Function1<ImagePipelineConfig.Builder, Unit> configurator, boolean animatedImageUriMutable, float scaleRatio, Bitmap.Config bitmapConfig) {
        // Fallbacks: "ImageCache" for the cache folder, an empty string for the CDN path key, and
        // a fixed separator string when fallbackPath is empty.
        final String actualSubPath = TextUtils.isEmpty(subPath) ? "ImageCache" : subPath;
        final String safeParamKey = cdnPath == null ? "" : cdnPath;
        final String actualSeparator = TextUtils.isEmpty(fallbackPath) ? "#illegal$separator#" : fallbackPath;
        // These fields are written before Fresco is set up and read by every later request
        // builder.
        this.scaleRatio = scaleRatio;
        this.bitmapConfig = bitmapConfig;
        this.animatedImageUriMutable = animatedImageUriMutable;

        DiskCacheConfig.Builder diskCacheConfigBuilder = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPathSupplier(new Supplier<File>() {
                    @Override
                    public File get() {
                        // The disk cache root is rootPath; actualSubPath names the folder under
                        // it.
                        return new File(rootPath);
                    }
                })
                .setBaseDirectoryName(actualSubPath)
                .setCacheEventListener(new BaseCacheEventListener() {
                    @Override
                    public void onCleared() {
                        // Clearing the disk cache also drops fetched main colors, keeping the two
                        // caches in step.
                        MainColorManager.clearFetchCache();
                    }

                    @Override
                    public void onEviction(CacheEvent cacheEvent) {
                        // Each evicted disk entry also evicts the color stored under the same
                        // resource id.
                        MainColorManager.evictColor(cacheEvent.getResourceId());
                    }
                });
        // Example: 5 MB is the normal limit and, being under 10 MB, also the low-disk limit, while
        // the very-low limit keeps Fresco's default; 1 MB sets all three; 0 or less keeps every
        // default.
        if (maxCacheSize > 0) {
            diskCacheConfigBuilder.setMaxCacheSize(maxCacheSize);
            if (maxCacheSize < LOW_DISK_CACHE_SIZE) {
                diskCacheConfigBuilder.setMaxCacheSizeOnLowDiskSpace(maxCacheSize);
            }
            if (maxCacheSize < MIN_DISK_CACHE_SIZE) {
                diskCacheConfigBuilder.setMaxCacheSizeOnVeryLowDiskSpace(maxCacheSize);
            }
        }

        MainColorManager mainColorManager = MainColorManager.INSTANCE;
        // Main color is wired only when enabled; it shares the disk root, the trimmable list and a
        // key factory built from the same host and path settings as the pipeline's.
        if (mainColorManager.isEnabled()) {
            mainColorManager.setCacheFilePath(rootPath);
            mainColorManager.setTrimmableRegistry(new MemoryTrimmableRegistry() {
                @Override
                public void registerMemoryTrimmable(MemoryTrimmable trimmable) {
                    sMemoryTrimmables.add(trimmable);
                }

                @Override
                public void unregisterMemoryTrimmable(MemoryTrimmable trimmable) {
                    sMemoryTrimmables.remove(trimmable);
                }
            });
            mainColorManager.setCacheKeyFactory(new CacheKeyFactory(allowedHosts, cdnHost, safeParamKey, actualSeparator));
        }

        // Downsampling is always on; cache keys and request logging share allowedHosts, cdnHost,
        // the path key and the separator; network fetches go through the app network service's
        // OkHttp client.
        ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(context)
                .setMainDiskCacheConfig(diskCacheConfigBuilder.build())
                .setDownsampleEnabled(true)
                .setCacheKeyFactory(new UrlCacheKeyFactory(allowedHosts, cdnHost, safeParamKey, actualSeparator))
                .setNetworkFetcher(new OkHttpNetworkFetcher(ServiceFacade.get(INetworkService.class).getOkHttpClient()))
                .setMemoryTrimmableRegistry(new MemoryTrimmableRegistry() {
                    @Override
                    public void registerMemoryTrimmable(MemoryTrimmable trimmable) {
                        sMemoryTrimmables.add(trimmable);
                    }

                    @Override
                    public void unregisterMemoryTrimmable(MemoryTrimmable trimmable) {
                        sMemoryTrimmables.remove(trimmable);
                    }
                })
                .setBitmapMemoryCacheParamsSupplier(new Supplier<MemoryCacheParams>() {
                    // Bitmap memory cache size in bytes. A positive maxWidth is used as-is;
                    // otherwise the app's memory class decides: under 32 MB gives 2 MB, under 64
                    // MB gives 4 MB, and above that the total is divided by maxHeight, or by 8
                    // when getProcess() is 3 and 6 otherwise. Example: memory class 256 is
                    // 268,435,456 bytes, divided by 6 gives 44,739,242.
                    private int computeMemoryCacheSize() {
                        if (maxWidth > 0) {
                            return maxWidth;
                        }

                        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                        int memoryClass = am.getMemoryClass(); // Use raw memory class, normally 'am.getLargeMemoryClass()' works
                        int totalMemorySize = Math.min(memoryClass * 1024 * 1024, Integer.MAX_VALUE);

                        if (totalMemorySize < MIN_MEMORY_CACHE_BASELINE) {
                            return 2 * 1024 * 1024;
                        }

                        if (totalMemorySize < LOW_MEMORY_CACHE_BASELINE) {
                            return 4 * 1024 * 1024;
                        }

                        int div = maxHeight;
                        if (div <= 0) {
                            div = ApplicationWrapper.getInstance().getProcess() == 3 ? 8 : 6;
                        }
                        return totalMemorySize / div;
                    }

                    @Override
                    public MemoryCacheParams get() {
                        // At most 100 cached bitmaps; the eviction queue size, eviction queue
                        // entries and single-entry size are left unbounded.
                        return new MemoryCacheParams(computeMemoryCacheSize(),
                                100,
                                Integer.MAX_VALUE,
                                Integer.MAX_VALUE,
                                Integer.MAX_VALUE);
                    }
                });

        // Requests are logged both by Fresco's logging listener and by ImageRequestListener, which
        // shares the cache key settings.
        HashSet<RequestListener> listeners = new HashSet<>();
        listeners.add(new RequestLoggingListener());
        listeners.add(new ImageRequestListener(allowedHosts, cdnHost, safeParamKey, actualSeparator));
        builder.setRequestListeners(listeners);
        // Cache hits and misses go to CacheHitReporter.
        builder.setImageCacheStatsTracker(new CacheHitReporter());
        // Pictures must load on hosts where the pipeline's native libraries can't be loaded:
        // encoded bytes stay in Java heap buffers, and decoding and transcoding run in Java.
        builder.experiment().setNativeCodeDisabled(true)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER);
        // The configurator runs last, so it can override any setting above, including the
        // experiment flags.
        if (configurator != null) {
            configurator.invoke(builder);
        }

        // load native libraries through ReLinker
        if (!NativeLoader.isInitialized()) {
            // Only the first init installs the delegate; loadLibrary returns true after ReLinker
            // loads the library, and getLibraryPath returns null.
            NativeLoader.init(new NativeLoaderDelegate() {
                @Override
                public boolean loadLibrary(String libName, int flag) {
                    ReLinker.loadLibrary(ApplicationWrapper.getInstance(), libName);
                    return true;
                }

                @Override
                public String getLibraryPath(String s) {
                    return null;
                }

                @Override
                public int getSoSourcesVersion() {
                    return 0;
                }
            });
        }
        // Fresco is initialized only after every setting, including the configurator's, has been
        // applied.
        Fresco.initialize(context, builder.build());

        FLogDefaultLoggingDelegate.getInstance().setApplicationTag(TAG);
    }

    /**
     * Network fetcher that runs pipeline downloads as OkHttp calls from the app network service,
     * records submit, response and completion times for the pipeline's extras, and caches a
     * main-color header when main color is enabled.
     */
    private static class OkHttpNetworkFetcher extends BaseNetworkFetcher<FetchTimingState> {

        /**
         * Used only to run call.cancel() when cancellation is requested on the main thread.
         */
        private Executor executor;

        OkHttpNetworkFetcher(Executor executor) {
            this.executor = executor;
        }

        OkHttpNetworkFetcher(OkHttpClient okHttpClient) {
            // Cancellation work runs on the OkHttp client's dispatcher pool.
            this(okHttpClient.dispatcher().executorService());
        }

        @Override
        public FetchTimingState createFetchState(
                Consumer<EncodedImage> consumer,
                ProducerContext context) {
            return new FetchTimingState(consumer, context);
        }

        @Override
        public void fetch(final FetchTimingState fetchState, final NetworkFetcher.Callback callback) {
            // submitTime starts the queue_time and total_time measurements reported by
            // getExtraMap.
            fetchState.submitTime = SystemClock.elapsedRealtime();
            try {
                // An offline device fails at once, without building a call.
                if (!DeviceInfoUtils.isConnectedToNetwork()) {
                    callback.onFailure(new IOException("Fetch disabled"));
                    return;
                }
                final Uri uri = fetchState.getUri();
                INetworkService networkService = ServiceFacade.get(INetworkService.class);
                final Call call = networkService.getImageCall(uri.toString());
                enqueueCall(fetchState, callback, call);
            } catch (Exception ex) {
                // Exceptions while building or enqueueing the call are reported as fetch failures.
                callback.onFailure(ex);
            }
        }

        void enqueueCall(final FetchTimingState fetchState, final NetworkFetcher.Callback callback, final Call call) {
            fetchState.getContext().addCallbacks(new BaseProducerContextCallbacks() {
                @Override
                public void onCancellationRequested() {
                    // Off the main thread the call is cancelled directly; on the main thread the
                    // cancel is posted to the executor, keeping it off the UI thread.
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        call.cancel();
                    } else {
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                call.cancel();
                            }
                        });
                    }
                }
            });
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // responseTime marks the arrival of headers; fetch_time runs from here to
                    // onFetchCompletion.
                    fetchState.responseTime = SystemClock.elapsedRealtime();
                    final ResponseBody body = response.body();
                    try {
                        // Non-2xx responses fail, and handleFailure turns them into a cancellation
                        // if the call was cancelled.
                        if (!response.isSuccessful()) {
                            handleFailure(call, new IOException("Unexpected HTTP code " + response), callback);
                            return;
                        }

                        String contentType = response.header("Content-Type");
                        // A text Content-Type is rejected; a missing header lets the body through.
                        if (contentType != null && contentType.toLowerCase().startsWith("text")) {
                            handleFailure(call, new IOException("Unexpected Content-Type " + response), callback);
                            return;
                        }

                        // With main color enabled, this response header's value is cached under
                        // the request URL; without the header, the response's CDN headers are
                        // logged.
                        if (MainColorManager.INSTANCE.isEnabled()) {
                            String mainColor = response.header("X-Nos-Meta-N-M-Cl");
                            if (mainColor != null) {
                                MainColorManager.logError("fetch image mainColor: " + mainColor + " url: " + fetchState.getUri().toString());
                                MainColorManager.cacheMainColor(fetchState.getUri().toString(), mainColor);
                            } else {
                                MainColorManager.logCdnHeaders(response, fetchState.getUri().toString());
                            }
                        }

                        // The body length is cast to int and is -1 when unknown; the body is
                        // closed in finally after the callback has read the stream.
                        callback.onResponse(body.byteStream(), (int) body.contentLength());
                    } catch (Exception e) {
                        handleFailure(call, e, callback);
                    } finally {
                        try {
                            body.close();
                        } catch (Exception e) {
                            FLog.w("OkHttpNetworkFetcher", "Exception when closing response body", e);
                        }
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    handleFailure(call, e, callback);
                }
            });
        }

        /**
         * A cancelled call reports cancellation rather than failure, so errors raised by
         * call.cancel() don't count as failed fetches.
         */
        private void handleFailure(final Call call, final Exception e, final NetworkFetcher.Callback callback) {
            if (call.isCanceled()) {
                callback.onCancellation();
            } else {
                callback.onFailure(e);
            }
        }

        @Override
        public Map<String, String> getExtraMap(FetchTimingState fetchTimingState, int byteSize) {
            Map<String, String> extraMap = new HashMap<>(4);
            extraMap.put("queue_time", Long.toString(fetchTimingState.responseTime - fetchTimingState.submitTime));
            extraMap.put("fetch_time", Long.toString(fetchTimingState.completeTime - fetchTimingState.responseTime));
            extraMap.put("total_time", Long.toString(fetchTimingState.completeTime - fetchTimingState.submitTime));
            extraMap.put("image_size", Integer.toString(byteSize));
            return extraMap;
        }

        @Override
        public void onFetchCompletion(FetchTimingState fetchState, int byteSize) {
            // completeTime closes fetch_time and total_time, since it is set before getExtraMap
            // reads it.
            fetchState.completeTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Per-request fetch state that adds the three timestamps used by getExtraMap.
     */
    private static class FetchTimingState extends FetchState {
        long submitTime;
        long responseTime;
        long completeTime;

        FetchTimingState(Consumer<EncodedImage> consumer, ProducerContext context) {
            super(consumer, context);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // NO-OP
    }

    @Override
    public void onLowMemory() {
        // NO-OP
    }

    // 解析biz_hq参数
    private int parseBizHqParam(Uri uri) {
        // Returns biz_hq as an int, or 0 when it is missing or not a number, which sets no flag
        // bits. Example: biz_hq=3 returns 3; biz_hq=abc logs a warning and returns 0.
        String bizHqStr = uri.getQueryParameter("biz_hq");
        if (TextUtils.isEmpty(bizHqStr)) {
            return 0;
        }
        try {
            return Integer.parseInt(bizHqStr);
        } catch (NumberFormatException e) {
            Log.w(TAG, "Invalid biz_hq parameter: " + bizHqStr, e);
            return 0;
        }
    }

    // bizHq含比特1(值为2): 尺寸保真，跳过降级
    // 否则: 默认行为，支持尺寸降级
    private Pair<Integer, Integer> applyImageSizeDowngrade(int reqWidth, int reqHeight, int bizHq, Uri uri) {
        // 检查bizHq的比特1 (值为2)
        boolean isSizeHighQuality = ImageUrlUtils.hasFlagBit1(bizHq);

        // When ImageUrlUtils.hasFlagBit1 reports the flag, the size is returned unchanged,
        // whatever scaleRatio is.
        if (isSizeHighQuality) {
            // 尺寸保真模式，跳过降级
            Log.d(TAG, String.format(
                    "尺寸保真 - 跳过降级, 保持: %dx%d, bizHq=%d (BIZ_HQ_SIZE=%d), uri: %s",
                    reqWidth, reqHeight, bizHq, 2, uri
            ));
            return new Pair<>(reqWidth, reqHeight);
        }

        // 应用scaleRatio降级
        if (scaleRatio < 1.0f && reqWidth > 0 && reqHeight > 0) {
            // Example: 400x300 at scaleRatio 0.5 becomes 200x150; Math.max keeps each side at
            // least 1, so 1x1 stays 1x1. Unknown sizes (0) and ratios of 1 or more skip this
            // block.
            int newWidth = Math.max(1, (int)(reqWidth * scaleRatio));
            int newHeight = Math.max(1, (int)(reqHeight * scaleRatio));

            Log.d(TAG, String.format(
                    "图片尺寸降级 - 原始: %dx%d, 缩放比例: %.2f, 降级后: %dx%d, bizHq=%d, uri: %s",
                    reqWidth, reqHeight, scaleRatio, newWidth, newHeight, bizHq, uri
            ));

            return new Pair<>(newWidth, newHeight);
        }

        return new Pair<>(reqWidth, reqHeight);
    }

    // 像素格式质量应用方法
    // bizHq含比特0(值为1): 像素格式保真, 使用ARGB_8888
    // 否则: 配置了bitmapConfig时使用降级格式(RGB_565)
    private void applyPixelFormatQuality(ImageDecodeOptionsBuilder builder, int bizHq, Uri uri) {
        // 检查bizHq的比特0 (值为1)
        boolean isPixelHighQuality = ImageUrlUtils.hasFlagBit0(bizHq);

        // With the fidelity flag set nothing is changed, so the decode options keep whatever
        // bitmap config they copied from DECODE_OPTIONS.
        if (isPixelHighQuality) {
            // 像素格式保真
            // 不需要额外设置，使用默认的ARGB_8888
            Log.d(TAG, String.format(
                    "像素格式保真 - 使用ARGB_8888, uri: %s",
                    uri
            ));
        } else {
            // 应用像素格式降级
            if (bitmapConfig != null) {
                // Any non-null bitmapConfig leads to RGB_565, whatever config value was passed to
                // init.
                builder.setBitmapConfig(Bitmap.Config.RGB_565);
                Log.d(TAG, String.format(
                        "像素格式降级 - 使用rgb565, uri: %s",
                        uri
                ));
            }
        }
    }
}
